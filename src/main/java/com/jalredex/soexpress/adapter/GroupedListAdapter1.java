/*
 * Shows checked coupons under group headers: each CheckedCoupon supplies a header string and a
 * list of AllCouponEntity rows. Each child row shows name, merchant, coupon number and, when
 * present, use time. It also holds a hidden user-phone line that a tap on the row expands or
 * collapses. The expanded state lives only in the phone view's tag, which onBindChildViewHolder
 * writes and the click listener reads, so every bind resets it and it is not kept with the data.
 * update swaps the whole list and redraws it.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.view.View;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.AllCouponEntity;
import com.jalredex.soexpress.entity.CheckedCoupon;
import com.jalredex.soexpress.utils.AnimationUtils;
import com.jalredex.soexpress.utils.RegexUtils;

import java.util.List;

public class GroupedListAdapter1 extends GroupedRecyclerViewAdapter {

    private List<CheckedCoupon> checkedCoupons;


    public void update(List<CheckedCoupon> group) {
        checkedCoupons = group;
        notifyDataChanged();
    }

    public GroupedListAdapter1(Context context, List<CheckedCoupon> groups) {
        super(context);

        checkedCoupons = groups;
    }

    @Override
    public int getGroupCount() {
        return checkedCoupons == null ? 0 : checkedCoupons.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with a null coupon list shows its header and no rows.
        List<AllCouponEntity> coupons = checkedCoupons.get(groupPosition).getList();
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.item_historyparent1;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return 0;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_newcoupon3;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        String groupStr = checkedCoupons.get(groupPosition).getGroupStr();
        // Any exception while setting the header text is printed and ignored, so binding goes on.
        try {
            holder.setText(R.id.tv_mounth, groupStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {

    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        AllCouponEntity allCouponEntity = checkedCoupons.get(groupPosition).getList().get(childPosition);
        holder.setText(R.id.tv_name, allCouponEntity.getCouponName());
        holder.setText(R.id.tv_mname, "(" + allCouponEntity.getMerchantName() + ")");

        holder.setText(R.id.tv_minbuy, "券码:" + allCouponEntity.getCouponNo());
        // INVISIBLE rather than GONE keeps the validity line's space in the layout when a coupon
        // has no use time.
        if (allCouponEntity.getUseTime() != null) {
            holder.setText(R.id.tv_validity, "校验时间:" + allCouponEntity.getUseTime());
            holder.get(R.id.tv_validity).setVisibility(View.VISIBLE);

        } else {
            holder.get(R.id.tv_validity).setVisibility(View.INVISIBLE);
        }
        // Every bind starts collapsed, because a recycled view may still show the phone line and
        // its arrow from an earlier row.
        holder.get(R.id.tv_userPhone).setVisibility(View.GONE);
        holder.setImageResource(R.id.iv_zhanwei, R.mipmap.iv_zhankai);
        // Tag "0": collapsed with a phone, "1": expanded, "3": no phone
        if (checkedCoupons.get(groupPosition).getList().get(childPosition).getUserPhone() != null) {

            holder.get(R.id.tv_userPhone).setTag("0");
            // The raw phone passes through RegexUtils.getPhone before display. The text is set
            // while the view is still GONE, so it is ready when the row expands.
            holder.setText(R.id.tv_userPhone, "使用客户" + RegexUtils.getPhone(checkedCoupons.get(groupPosition).getList().get(childPosition).getUserPhone()));
        } else {
            holder.get(R.id.tv_userPhone).setTag("3");

            holder.setText(R.id.tv_userPhone, "");


        }
        // Each bind attaches a new listener that reads the tag from the holder's view at click
        // time, so it acts on whatever row was bound last. Tag "3" matches neither branch, so rows
        // without a phone ignore taps.
        holder.get(R.id.item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.get(R.id.tv_userPhone).getTag().equals("0")) {
                    holder.get(R.id.tv_userPhone).setTag("1");
                    holder.get(R.id.tv_userPhone).setVisibility(View.VISIBLE);
                    holder.setImageResource(R.id.iv_zhanwei, R.mipmap.iv_zhankai2);
                    AnimationUtils.visibleAnimator(holder.get(R.id.tv_userPhone));
                } else if (holder.get(R.id.tv_userPhone).getTag().equals("1")) {
                    holder.setImageResource(R.id.iv_zhanwei, R.mipmap.iv_zhankai);
                    holder.get(R.id.tv_userPhone).setTag("0");
                    holder.get(R.id.tv_userPhone).setVisibility(View.GONE);
                    AnimationUtils.invisibleAnimator(holder.get(R.id.tv_userPhone));
                }
            }
        });


    }
}
