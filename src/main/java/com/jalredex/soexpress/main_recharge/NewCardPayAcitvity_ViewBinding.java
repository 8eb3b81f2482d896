/*
 * Connects the views of NewCardPayAcitvity's layout to its fields through ButterKnife's Utils. It
 * routes clicks on the back icon and the save button to the activity's onViewClicked, which uses
 * the view id to tell them apart. The two clickable views are kept here so that unbind can remove
 * their listeners. unbind clears the activity's fields and may run only once.
 */
package com.jalredex.soexpress.main_recharge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class NewCardPayAcitvity_ViewBinding implements Unbinder {
    /**
     * Bound activity; set to null by unbind so that a second call can be detected.
     */
    private NewCardPayAcitvity target;

    /**
     * Back icon, stored only to remove its listener in unbind.
     */
    private View view2131296655;
    /**
     * Save button, stored only to remove its listener in unbind.
     */
    private View view2131296428;

    public NewCardPayAcitvity_ViewBinding(NewCardPayAcitvity target) {
        // Searches from the window's decor view, so setContentView must have run first.
        this(target, target.getWindow().getDecorView());
    }

    public NewCardPayAcitvity_ViewBinding(final NewCardPayAcitvity target, View source) {
        this.target = target;

        View view;
        // The title is bound as a field only and has no click handling.
        target.Titletv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'Titletv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
        target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
        view2131296655 = view;
        // Both click listeners pass the clicked view on, so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_save, "field 'Savebtn' and method 'onViewClicked'");
        target.Savebtn = Utils.castView(view, R.id.btn_save, "field 'Savebtn'", Button.class);
        view2131296428 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The card number field; a missing id here makes the constructor throw.
        target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
    }

    @Override
    public void unbind() {
        NewCardPayAcitvity target = this.target;
        // Calling unbind twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.Titletv = null;
        target.ivBack = null;
        target.Savebtn = null;
        target.etNum = null;

        // Detaching the listeners releases their references to the activity.
        view2131296655.setOnClickListener(null);
        view2131296655 = null;
        view2131296428.setOnClickListener(null);
        view2131296428 = null;
    }
}
