/*
 * Lists coupons in one of three row layouts, chosen from each coupon's usage type and the
 * adapter-wide status flag. getItemViewType maps a coupon to a view type code, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder picks its filling code by holder
 * class. Usage type 1 rows use holder1 while status is 0 and holder3 otherwise; usage type 0 rows
 * use holder2, which shows discount and validity with its button hidden. The whole bind runs
 * inside one try block, so an exception from a bad field skips the rest of that row's updates and
 * is only printed.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.AllCouponEntity;

import java.util.List;

public class InvalidAllCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for string resources while binding; the inflaters take the parent's context instead.
     */
    private Context mContext;
    /**
     * Held by reference and never null-checked, so getItemCount needs a non-null list.
     */
    private List<AllCouponEntity> allCouponEntities;

    public InvalidAllCouponAdapter(Context context, List<AllCouponEntity> entities) {
        mContext = context;
        allCouponEntities = entities;
    }

    /**
     * Read only by getItemViewType, so it affects only usage type 1 rows. setStatus does not
     * notify the adapter, so rows already on screen keep their layout until the caller refreshes.
     */
    private int status = 0;

    @Override
    public int getItemCount() {
        return allCouponEntities.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, usage type 1 gives 11 with status 0 and 33 with status 2, while usage type
        // 0 gives 22 whatever the status. Any other usage type falls through to the superclass
        // result, which onCreateViewHolder handles with its fallback.
        if (allCouponEntities.get(position).getUsageType() == 1) {
            if (status == 0) {
                return 11;
            } else {
                return 33;
            }
        } else if (allCouponEntities.get(position).getUsageType() == 0) {
            return 22;

        }
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // These three codes are produced only by getItemViewType and compared only here.
        if (viewType == 11) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invalidnewcoupon1, viewGroup, false);
            return new couponHolder1(itemView);

        } else if (viewType == 22) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invalidnewcoupon2, viewGroup, false);
            return new couponHolder2(itemView);

        }else if (viewType == 33) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invalidnewcoupon3, viewGroup, false);
            return new couponHolder3(itemView);
        }
        // Fallback for any other view type: it builds a holder1 row, so such coupons are bound
        // like usage type 1 with status 0.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_invalidnewcoupon1, viewGroup, false);
        return new couponHolder1(itemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        AllCouponEntity allCouponEntity = allCouponEntities.get(position);
        // Branching on the holder class rather than the view type keeps binding in step with
        // whichever holder onCreateViewHolder built, including the fallback.
        try {
            if (viewHolder instanceof couponHolder1) {
                ((couponHolder1) viewHolder).tvName.setText(allCouponEntity.getCouponName());
                ((couponHolder1) viewHolder).tvName.setText(allCouponEntity.getCouponName());
                if (allCouponEntity.getMerchantName() != null && !TextUtils.isEmpty(allCouponEntity.getMerchantName())) {
                    ((couponHolder1) viewHolder).tvMName.setVisibility(View.VISIBLE);
                    ((couponHolder1) viewHolder).tvMName.setText("(" + allCouponEntity.getMerchantName() + ")");
                } else {
                    ((couponHolder1) viewHolder).tvMName.setVisibility(View.GONE);
                }
                // The hours line shows only when the start and end weekdays and the open and close
                // times are all non-empty. Otherwise it is hidden, so a reused row does not keep
                // old hours.
                if (allCouponEntity.getOpenStartWeekStr() != null && !TextUtils.isEmpty(allCouponEntity.getOpenStartWeekStr()) && allCouponEntity.getOpenEndWeekStr() != null && !TextUtils.isEmpty(allCouponEntity.getOpenEndWeekStr())
                        && allCouponEntity.getOpenTime() != null && !TextUtils.isEmpty(allCouponEntity.getOpenTime())
                        && allCouponEntity.getCloseTime() != null && !TextUtils.isEmpty(allCouponEntity.getCloseTime())) {
                    String week = allCouponEntity.getOpenStartWeekStr() + mContext.getString(R.string.to) + allCouponEntity.getOpenEndWeekStr();
                    // substring(0, 5) keeps the first five characters: open "09:00:00" and close
                    // "21:30:00" give "09:00-21:30", placed after the weekday range joined by the
                    // R.string.to text. A time shorter than five characters throws, and the catch
                    // ends the bind.
                    String time = (allCouponEntity.getOpenTime().substring(0, 5) + "-" + allCouponEntity.getCloseTime().substring(0, 5));
                    ((couponHolder1) viewHolder).tvTime.setVisibility(View.VISIBLE);
                    ((couponHolder1) viewHolder).tvTime.setText(week + " " + time);

                } else {
                    ((couponHolder1) viewHolder).tvTime.setVisibility(View.GONE);
                }
                // Only the start string is checked, yet the end string must also be non-null and
                // at least ten characters long. substring(0, 10) keeps the date part of a
                // "yyyy-MM-dd HH:mm:ss" value. A null or empty start shows the permanent-validity
                // text instead.
                if (allCouponEntity.getStartTimeStr() != null && !allCouponEntity.getStartTimeStr().isEmpty()) {
                    String start = allCouponEntity.getStartTimeStr().substring(0, 10);
                    String end = allCouponEntity.getEndTimeStr().substring(0, 10);
                    ((couponHolder1) viewHolder).tvValidity.setText(mContext.getString(R.string.valid_period_xxx_to_xxx, start, end));
                } else {

                    ((couponHolder1) viewHolder).tvValidity.setText(mContext.getString(R.string.valid_period_) + mContext.getString(R.string.valid_permanently));
                }
                // Both branches set the label and the background, so a reused row never keeps the
                // other state. A non-empty comment id gives the evaluated label.
                if (allCouponEntity.getMerchantCommentId() != null && !TextUtils.isEmpty(allCouponEntity.getMerchantCommentId())){
                    ((couponHolder1)viewHolder).btnUse.setText(R.string.evaluated);
                    ((couponHolder1)viewHolder).btnUse.setBackgroundResource(R.drawable.shape_login444);
                }else{
                    ((couponHolder1)viewHolder).btnUse.setText(R.string.evaluation);
                    ((couponHolder1)viewHolder).btnUse.setBackgroundResource(R.drawable.shape_login11);
                }

                ((couponHolder1)viewHolder).btnUse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });


            } else if (viewHolder instanceof couponHolder2) {

                ((couponHolder2) viewHolder).tvName.setText(allCouponEntity.getDiscount() + mContext.getString(R.string.discount));
                ((couponHolder2) viewHolder).tvMName.setText(allCouponEntity.getCouponName());
                // Same validity rule as the holder1 branch: only the start is checked before both
                // strings are cut to ten characters.
                if (allCouponEntity.getStartTimeStr() != null && !TextUtils.isEmpty(allCouponEntity.getStartTimeStr())) {
                    String start = allCouponEntity.getStartTimeStr().substring(0, 10);
                    String end = allCouponEntity.getEndTimeStr().substring(0, 10);
                    ((couponHolder2) viewHolder).tvValidity.setText(mContext.getString(R.string.valid_period_xxx_to_xxx, start, end));
                } else {
                    ((couponHolder2) viewHolder).tvValidity.setText(mContext.getString(R.string.valid_period_) + mContext.getString(R.string.valid_permanently));
                }


                ((couponHolder2) viewHolder).btnUse.setVisibility(View.GONE);
            }else if (viewHolder instanceof couponHolder3) {
                ((couponHolder3) viewHolder).tvName.setText(allCouponEntity.getCouponName());
                ((couponHolder3) viewHolder).tvName.setText(allCouponEntity.getCouponName());
                // Repeats holder1's merchant, hours and validity rules, but this holder has no
                // button to set.
                if (allCouponEntity.getMerchantName() != null && !TextUtils.isEmpty(allCouponEntity.getMerchantName())) {
                    ((couponHolder3) viewHolder).tvMName.setVisibility(View.VISIBLE);
                    ((couponHolder3) viewHolder).tvMName.setText("(" + allCouponEntity.getMerchantName() + ")");
                } else {
                    ((couponHolder3) viewHolder).tvMName.setVisibility(View.GONE);
                }
                if (allCouponEntity.getOpenStartWeekStr() != null && !TextUtils.isEmpty(allCouponEntity.getOpenStartWeekStr()) && allCouponEntity.getOpenEndWeekStr() != null && !TextUtils.isEmpty(allCouponEntity.getOpenEndWeekStr())
                        && allCouponEntity.getOpenTime() != null && !TextUtils.isEmpty(allCouponEntity.getOpenTime())
                        && allCouponEntity.getCloseTime() != null && !TextUtils.isEmpty(allCouponEntity.getCloseTime())) {
                    String week = allCouponEntity.getOpenStartWeekStr() + mContext.getString(R.string.to) + allCouponEntity.getOpenEndWeekStr();
                    String time = (allCouponEntity.getOpenTime().substring(0, 5) + "-" + allCouponEntity.getCloseTime().substring(0, 5));
                    ((couponHolder3) viewHolder).tvTime.setVisibility(View.VISIBLE);
                    ((couponHolder3) viewHolder).tvTime.setText(week + " " + time);

                } else {
                    ((couponHolder3) viewHolder).tvTime.setVisibility(View.GONE);
                }
                if (allCouponEntity.getStartTimeStr() != null && !allCouponEntity.getStartTimeStr().isEmpty()) {
                    String start = allCouponEntity.getStartTimeStr().substring(0, 10);
                    String end = allCouponEntity.getEndTimeStr().substring(0, 10);
                    ((couponHolder3) viewHolder).tvValidity.setText(mContext.getString(R.string.valid_period_xxx_to_xxx, start, end));
                } else {

                    ((couponHolder3) viewHolder).tvValidity.setText(mContext.getString(R.string.valid_period_) + mContext.getString(R.string.valid_permanently));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any int is accepted, but only zero versus non-zero matters, because getItemViewType compares
     * it with 0 alone.
     */
    public void setStatus(int status) {
        this.status = status;

    }

    /**
     * Views of item_invalidnewcoupon1; btnUse is looked up by R.id.btn_get.
     */
    class couponHolder1 extends RecyclerView.ViewHolder {
        TextView tvLine, tvName, tvTime, tvValidity, tvMinBuy, tvMName;
        Button btnUse;
        LinearLayout liRoot, liCommen;

        public couponHolder1(View view) {
            super(view);
            tvLine = view.findViewById(R.id.tv_line);
            tvName = view.findViewById(R.id.tv_name);
            tvMName = view.findViewById(R.id.tv_mname);
            tvTime = view.findViewById(R.id.tv_time);
            tvValidity = view.findViewById(R.id.tv_validity);
            btnUse = view.findViewById(R.id.btn_get);
            liCommen = view.findViewById(R.id.li_commen);
            liRoot = view.findViewById(R.id.li_root);

        }
    }

    /**
     * Views of item_invalidnewcoupon2, whose button the bind always hides.
     */
    class couponHolder2 extends RecyclerView.ViewHolder {
        TextView tvName, tvValidity, tvMName;
        Button btnUse;

        public couponHolder2(View view) {
            super(view);

            tvName = view.findViewById(R.id.tv_name);
            tvMName = view.findViewById(R.id.tv_mname);
            tvValidity = view.findViewById(R.id.tv_validity);
            btnUse = view.findViewById(R.id.btn_get);


        }
    }

    /**
     * Views of item_invalidnewcoupon3. It has no button field, so its bind branch sets no button
     * state.
     */
    class couponHolder3 extends RecyclerView.ViewHolder {
        TextView tvName, tvValidity, tvMName,tvMinBuy,tvTime;

        public couponHolder3(View view) {
            super(view);

            tvName = view.findViewById(R.id.tv_name);
            tvMName = view.findViewById(R.id.tv_mname);
            tvTime = view.findViewById(R.id.tv_time);
            tvValidity = view.findViewById(R.id.tv_validity);


        }
    }
}
