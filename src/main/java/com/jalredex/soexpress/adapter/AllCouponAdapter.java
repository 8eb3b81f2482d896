/*
 * Shows a list of coupons, each with discount text, name, validity period and a use button, and
 * reports button taps through OnUserCouponListener with the tapped coupon entity. The list is held
 * by reference and read on every count and bind, so callers must call the usual notify methods
 * after changing it.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.AllCouponEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠卷
 *
 */
public class AllCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<AllCouponEntity> allCouponEntities;
    private OnUserCouponListener onUserCouponListener;
    private List<Integer> booleanList = new ArrayList<>();

    public AllCouponAdapter(Context context, List<AllCouponEntity> allCouponEntities, List<Integer> booleanList) {
        this.mContext = context;
        this.allCouponEntities = allCouponEntities;
        this.booleanList = booleanList;
    }

    public OnUserCouponListener getOnUserCouponListener() {
        return onUserCouponListener;
    }

    public void setOnUserCouponListener(OnUserCouponListener onUserCouponListener) {
        this.onUserCouponListener = onUserCouponListener;
    }

    @Override
    public int getItemCount() {
        // The coupon list passed to the constructor must not be null, or this call throws.
        return allCouponEntities.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_newcoupon2, parent, false);
        return new couponHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final AllCouponEntity allCouponEntity = allCouponEntities.get(position);
        if (holder instanceof couponHolder) {
            couponHolder couponHolder = (AllCouponAdapter.couponHolder) holder;
            // The discount value and the localized discount string are joined directly, with no
            // separator between them.
            couponHolder.tvName.setText(allCouponEntity.getDiscount() + mContext.getString(R.string.discount));
            couponHolder.tvMName.setText(allCouponEntity.getCouponName());
            // Limit type 1 shows a from-to period built from the first ten characters of the start
            // and end time strings, so each string must have at least ten characters or substring
            // throws. Any other limit type shows the period as permanent.
            if (allCouponEntity.getLimitType() == 1) {
                final String begin = allCouponEntity.getStartTimeStr().substring(0, 10);
                final String over = allCouponEntity.getEndTimeStr().substring(0, 10);
                couponHolder.tvValidity.setText(mContext.getString(R.string.valid_period_xxx_to_xxx, begin, over));
            } else {
                couponHolder.tvValidity.setText(mContext.getString(R.string.valid_period_) + mContext.getString(R.string.valid_permanently));
            }

            // A new listener is set on every bind, so the captured entity always matches the
            // coupon the row currently shows.
            couponHolder.btnUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onUserCouponListener != null) {
                        onUserCouponListener.onUse(allCouponEntity);
                    }
                }
            });

        }
    }

    public interface OnUserCouponListener {

        void onUse(AllCouponEntity allCouponEntity);

    }

    /**
     * Holds the views of item_newcoupon2; the use button is the view with id btn_get.
     */
    class couponHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvMName;
        public TextView tvValidity;

        public Button btnUse;
        public View rootView;

        public couponHolder(View view) {
            super(view);
            this.rootView = view;
            tvName = view.findViewById(R.id.tv_name);
            tvMName = view.findViewById(R.id.tv_mname);
            tvValidity = view.findViewById(R.id.tv_validity);
            btnUse = view.findViewById(R.id.btn_get);

        }
    }
}
