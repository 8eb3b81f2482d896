/*
 * Binds CouponActivity's layout views into its fields by id and routes clicks on the back arrow
 * and the title to its onViewClicked; unbind reverses both steps. The two views that carry
 * listeners are also kept in fields here so unbind can detach them later.
 */
package com.jalredex.soexpress.main_recharge;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class CouponActivity_ViewBinding implements Unbinder {
    private CouponActivity target;

    private View view2131296655;
    private View view2131297206;

    /**
     * The window's decor view is used as the root, so the content layout must already be set, as
     * CouponActivity does by calling setContentView before ButterKnife.bind.
     */
    public CouponActivity_ViewBinding(CouponActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CouponActivity_ViewBinding(final CouponActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the string names the field
        // and method in that error message.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'Backiv' and method 'onViewClicked'");
        target.Backiv = Utils.castView(view, R.id.iv_back, "field 'Backiv'", ImageView.class);
        view2131296655 = view;
        // DebouncingOnClickListener suppresses a repeat click that arrives before the main thread
        // has handled the previous one, so one burst of taps does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'Titletv' and method 'onViewClicked'");
        target.Titletv = Utils.castView(view, R.id.tv_title, "field 'Titletv'", TextView.class);
        view2131297206 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rc, "field 'recyclerView'", RecyclerView.class);
        target.liDontUse = Utils.findRequiredViewAsType(source, R.id.li2, "field 'liDontUse'", LinearLayout.class);
        target.cbDontUse = Utils.findRequiredViewAsType(source, R.id.cb1, "field 'cbDontUse'", CheckBox.class);
        target.reNodata = Utils.findRequiredViewAsType(source, R.id.re_nodata, "field 'reNodata'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CouponActivity target = this.target;
        // A second unbind throws, because the first call has already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Backiv = null;
        target.Titletv = null;
        target.recyclerView = null;
        target.liDontUse = null;
        target.cbDontUse = null;
        target.reNodata = null;

        // Detaching the listeners drops their references to the activity, which they reach through
        // target.
        view2131296655.setOnClickListener(null);
        view2131296655 = null;
        view2131297206.setOnClickListener(null);
        view2131297206 = null;
    }
}
