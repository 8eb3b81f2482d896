/*
 * Connects the views of PayHistoryActivity's layout to its fields through ButterKnife's Utils.
 * Clicks on the back icon and on the title both call the activity's onBackivClicked, which takes
 * no view argument. The two clickable views are kept here so that unbind can remove their
 * listeners. unbind clears every bound field and may run only once.
 */
package com.jalredex.soexpress.main_recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.jalredex.soexpress.R;

public class PayHistoryActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity; null once unbind has run.
     */
    private PayHistoryActivity target;

    /**
     * Back icon, stored to remove its listener in unbind.
     */
    private View view2131296655;
    /**
     * Title view, stored to remove its listener in unbind.
     */
    private View view2131297206;

    public PayHistoryActivity_ViewBinding(PayHistoryActivity target) {
        // Uses the window's decor view as the search root, so the layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public PayHistoryActivity_ViewBinding(final PayHistoryActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'Backiv' and method 'onBackivClicked'");
        target.Backiv = Utils.castView(view, R.id.iv_back, "field 'Backiv'", ImageView.class);
        view2131296655 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is ignored; both views lead to the same handler.
                target.onBackivClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'Titletv' and method 'onBackivClicked'");
        target.Titletv = Utils.castView(view, R.id.tv_title, "field 'Titletv'", TextView.class);
        view2131297206 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBackivClicked();
            }
        });
        // The empty label, list and refresh layout are bound as fields only; a missing id makes
        // the constructor throw.
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        PayHistoryActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Backiv = null;
        target.Titletv = null;
        target.tvEmpty = null;
        target.recycler = null;
        target.refreshLayout = null;

        // Detaching the listeners stops the views from keeping the activity reachable.
        view2131296655.setOnClickListener(null);
        view2131296655 = null;
        view2131297206.setOnClickListener(null);
        view2131297206 = null;
    }
}
