/*
 * Binds the recharge fragment's title, toolbar, list, arrow images and coupon text to its fields
 * by id. Taps on the two option rows are forwarded to the fragment's onClick with the tapped view,
 * so onClick can branch on its id. unbind reverses this once, nulling every field and detaching
 * both listeners, and calling it again throws.
 */
package com.jalredex.soexpress.main_recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class RechargeFragment_ViewBinding implements Unbinder {
    private RechargeFragment target;
    private View view7f0901c0;
    private View view7f0901c1;

    /**
     * This is the only constructor, so the caller must supply the inflated layout as source, as
     * RechargeFragment.onCreateView does through ButterKnife.bind.
     */
    public RechargeFragment_ViewBinding(final RechargeFragment target, View source) {
        this.target = target;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
        target.rc = Utils.findRequiredViewAsType(source, R.id.rc, "field 'rc'", RecyclerView.class);
        // castView checks the found view against the requested class and throws if the layout uses
        // a different type for this id.
        target.ivCardPayArrow = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'ivCardPayArrow'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.li1, "field 'liCardPay' and method 'onClick'");
        target.liCardPay = Utils.castView(view, R.id.li1, "field 'liCardPay'", LinearLayout.class);
        this.view7f0901c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passing v on lets the shared onClick tell the card-pay row from the coupon row.
                target.onClick(v);
            }
        });
        target.ivCouponArrow = Utils.findRequiredViewAsType(source, R.id.tv_coupon, "field 'ivCouponArrow'", ImageView.class);
        target.tvCurcoupn = Utils.findRequiredViewAsType(source, R.id.tv_curcoupn, "field 'tvCurcoupn'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.li2, "field 'liCoupon' and method 'onClick'");
        target.liCoupon = Utils.castView(view2, R.id.li2, "field 'liCoupon'", LinearLayout.class);
        this.view7f0901c1 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        RechargeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a second unbind is rejected by the null check above.
        this.target = null;
        target.tvTitle = null;
        target.liTbar = null;
        target.rc = null;
        target.ivCardPayArrow = null;
        target.liCardPay = null;
        target.ivCouponArrow = null;
        target.tvCurcoupn = null;
        target.liCoupon = null;
        // The row views are held here because the target's liCardPay and liCoupon fields were
        // already nulled above.
        this.view7f0901c0.setOnClickListener(null);
        this.view7f0901c0 = null;
        this.view7f0901c1.setOnClickListener(null);
        this.view7f0901c1 = null;
    }
}
