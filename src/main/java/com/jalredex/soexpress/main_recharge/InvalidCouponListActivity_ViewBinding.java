/*
 * Connects the views of InvalidCouponListActivity's layout to the activity's fields through
 * ButterKnife's Utils, and sends clicks on the back icon and on the title to the activity's
 * onViewClicked. The constructor looks up each required view under the source view and casts it to
 * the field's type. The two clickable views are also kept in this object so that unbind can detach
 * their listeners. unbind empties every bound field and may run only once per binding.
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

import com.flyco.tablayout.NewSlidingTabLayout;
import com.jalredex.soexpress.R;

public class InvalidCouponListActivity_ViewBinding implements Unbinder {
    /**
     * Activity whose fields are filled; null after unbind, which is how a repeated unbind is
     * detected.
     */
    private InvalidCouponListActivity target;

    /**
     * Back icon, kept only so unbind can remove its click listener.
     */
    private View view2131296655;
    /**
     * Title view, kept for the same reason as the back icon.
     */
    private View view2131297206;

    public InvalidCouponListActivity_ViewBinding(InvalidCouponListActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    public InvalidCouponListActivity_ViewBinding(final InvalidCouponListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception naming this field and method if the layout has
        // no view with this id.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131296655 = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
        // click is still being handled.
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
        // The remaining views are bound as fields only and get no click handling.
        target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
        target.tabClass = Utils.findRequiredViewAsType(source, R.id.tab_class, "field 'tabClass'", NewSlidingTabLayout.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.reNodata = Utils.findRequiredViewAsType(source, R.id.re_nodata, "field 'reNodata'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        InvalidCouponListActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitle = null;
        target.liTbar = null;
        target.tabClass = null;
        target.recycler = null;
        target.reNodata = null;

        // Removing the listeners drops their references to the activity, so the views no longer
        // keep it reachable.
        view2131296655.setOnClickListener(null);
        view2131296655 = null;
        view2131297206.setOnClickListener(null);
        view2131297206 = null;
    }
}
