/*
 * Looks up the pay-result screen's views by id, stores them in the activity's fields, and sends
 * taps on the back icon, the title text and the back button to the activity's single onViewClicked
 * handler through debouncing listeners. The constructor fills the fields. unbind undoes this by
 * nulling every bound field and detaching the three listeners, and it can run only once per
 * binding.
 */
package com.jalredex.soexpress.main_recharge;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class PayResultActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private PayResultActivity target;
    /**
     * The clickable views are also held here because unbind nulls the target's fields before it
     * removes the listeners.
     */
    private View view7f09018f;
    private View view7f090099;
    private View view7f0903b6;

    public PayResultActivity_ViewBinding(PayResultActivity target) {
        // Uses the activity window's decor view as the search root, so any view in the content
        // hierarchy can be found.
        this(target, target.getWindow().getDecorView());
    }

    public PayResultActivity_ViewBinding(final PayResultActivity target, View source) {
        this.target = target;
        // findRequiredView throws, naming this description, when the id is not in the layout, so a
        // missing view fails here rather than later as a null field.
        View view = Utils.findRequiredView(source, R.id.Backiv, "field 'Backiv' and method 'onViewClicked'");
        target.Backiv = Utils.castView(view, R.id.Backiv, "field 'Backiv'", ImageView.class);
        this.view7f09018f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        // The title text shares the same handler. onViewClicked receives no view, so the activity
        // cannot tell which of the three views was tapped.
        View view2 = Utils.findRequiredView(source, R.id.tv_title, "field 'Titletv' and method 'onViewClicked'");
        target.Titletv = Utils.castView(view2, R.id.tv_title, "field 'Titletv'", TextView.class);
        this.view7f0903b6 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.paylog = Utils.findRequiredViewAsType(source, R.id.paylog, "field 'paylog'", ImageView.class);
        View view3 = Utils.findRequiredView(source, R.id.btn_back, "field 'Backbtn' and method 'onViewClicked'");
        target.Backbtn = Utils.castView(view3, R.id.btn_back, "field 'Backbtn'", Button.class);
        this.view7f090099 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    }

    @Override
    public void unbind() {
        PayResultActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target before the fields are cleared means a repeated unbind hits the check
        // above.
        this.target = null;
        target.Backiv = null;
        target.Titletv = null;
        target.paylog = null;
        target.Backbtn = null;
        target.tvResult = null;
        this.view7f09018f.setOnClickListener(null);
        this.view7f09018f = null;
        this.view7f0903b6.setOnClickListener(null);
        this.view7f0903b6 = null;
        this.view7f090099.setOnClickListener(null);
        this.view7f090099 = null;
    }
}
