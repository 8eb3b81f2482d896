/*
 * Connects WXPayEntryActivity's view fields and click handler to views under a given root. Each
 * field is looked up by id and cast to its declared type, and the three clickable views forward
 * their clicks to onViewClicked. The clickable views are kept in fields so that unbind can detach
 * their listeners. unbind clears the activity's view fields and the listeners, and a second call
 * throws.
 */
package com.jalredex.soexpress.wxapi;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class WXPayEntryActivity_ViewBinding implements Unbinder {
    private WXPayEntryActivity target;

    private View backivClickView;
    private View titletvClickView;
    private View backbtnClickView;

    public WXPayEntryActivity_ViewBinding(WXPayEntryActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must already be
        // set.
        this(target, target.getWindow().getDecorView());
    }

    public WXPayEntryActivity_ViewBinding(final WXPayEntryActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is not found, and the quoted description names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'Backiv' and method 'onViewClicked'");
        target.Backiv = Utils.castView(view, R.id.iv_back, "field 'Backiv'", ImageView.class);
        backivClickView = view;
        // DebouncingOnClickListener drops a click that arrives while a previous debounced click is
        // still pending, so rapid taps reach onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_title, "field 'Titletv' and method 'onViewClicked'");
        target.Titletv = Utils.castView(view, R.id.tv_title, "field 'Titletv'", TextView.class);
        titletvClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views without click handlers are found and cast in a single step.
        target.Tbarli = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'Tbarli'", LinearLayout.class);
        target.paylog = Utils.findRequiredViewAsType(source, R.id.paylog, "field 'paylog'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "field 'Backbtn' and method 'onViewClicked'");
        target.Backbtn = Utils.castView(view, R.id.btn_back, "field 'Backbtn'", Button.class);
        backbtnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    }

    @Override
    public void unbind() {
        WXPayEntryActivity target = this.target;
        // Clearing target first makes a repeated call fail at this check instead of reaching the
        // click views that were already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Backiv = null;
        target.Titletv = null;
        target.Tbarli = null;
        target.paylog = null;
        target.Backbtn = null;
        target.tvResult = null;

        // Removing the listeners drops the anonymous listeners' references to the activity along
        // with the stored views.
        backivClickView.setOnClickListener(null);
        backivClickView = null;
        titletvClickView.setOnClickListener(null);
        titletvClickView = null;
        backbtnClickView.setOnClickListener(null);
        backbtnClickView = null;
    }
}
