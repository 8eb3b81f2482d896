/*
 * Binds CouponListActivity's views into its fields by id and routes clicks on the back arrow, the
 * title and tv_more to its onViewClicked; unbind clears the fields and all three listeners. The
 * clickable views are stored here as well so their listeners can be detached.
 */
package com.jalredex.soexpress.main_recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class CouponListActivity_ViewBinding implements Unbinder {
    private CouponListActivity target;

    private View view2131296655;
    private View view2131297206;
    private View view2131297169;

    public CouponListActivity_ViewBinding(CouponListActivity target) {
        // The decor view serves as the root, so setContentView must run before binding, as it does
        // in CouponListActivity.onCreate.
        this(target, target.getWindow().getDecorView());
    }

    public CouponListActivity_ViewBinding(final CouponListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout; the description string is
        // used in that error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131296655 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
        target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        view2131297206 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // liTbar and recycler get no listeners, so unbind only nulls their fields.
        target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_more, "field 'tvMore' and method 'onViewClicked'");
        target.tvMore = Utils.castView(view, R.id.tv_more, "field 'tvMore'", TextView.class);
        view2131297169 = view;
        // The debouncing listener suppresses a repeat click delivered before the previous one is
        // handled, which keeps one burst of taps on tv_more from starting
        // InvalidCouponListActivity twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.reNodata = Utils.findRequiredViewAsType(source, R.id.re_nodata, "field 'reNodata'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CouponListActivity target = this.target;
        // Calling unbind a second time throws, because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.liTbar = null;
        target.recycler = null;
        target.tvMore = null;
        target.reNodata = null;

        // Removing the listeners releases their references to the activity held through target.
        view2131296655.setOnClickListener(null);
        view2131296655 = null;
        view2131297206.setOnClickListener(null);
        view2131297206 = null;
        view2131297169.setOnClickListener(null);
        view2131297169 = null;
    }
}
