/*
 * Attaches a RegistSetPwdActivity to its layout by looking up ten views by id and assigning them
 * to the activity's fields. Four of them get a debounced click listener that calls the activity's
 * onClick: the back icon, the title, the eye icon and the done button. Those four views are also
 * kept in fields here, so unbind can detach their listeners after clearing the activity's fields.
 * unbind may run only once.
 */
package com.jalredex.soexpress.main.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class RegistSetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null is what makes a second unbind call throw.
   */
  private RegistSetPwdActivity target;

  private View view2131296655;

  private View view2131297206;

  private View view2131296667;

  private View view2131296418;

  /**
   * Uses the window decor view as the root, so ids are resolved across the whole window.
   */
  public RegistSetPwdActivity_ViewBinding(RegistSetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegistSetPwdActivity_ViewBinding(final RegistSetPwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296655 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view2131297206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    // Here the icon itself is clickable, matching the iv_eye case in the activity's onClick, while
    // reEye is only looked up.
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'ivEye' and method 'onClick'");
    target.ivEye = Utils.castView(view, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    view2131296667 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.reEye = Utils.findRequiredViewAsType(source, R.id.re_eye, "field 'reEye'", RelativeLayout.class);
    // The activity's text watcher manages btnDone's enabled state, and a disabled button delivers
    // no clicks to this listener.
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegistSetPwdActivity target = this.target;
    // Without this guard a second call would go on to call setOnClickListener on fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvCommit = null;
    target.ivShare = null;
    target.liTbar = null;
    target.tvPhone = null;
    target.etPwd = null;
    target.ivEye = null;
    target.reEye = null;
    target.btnDone = null;

    // Detaching the listeners releases the reference to the activity that each anonymous listener
    // holds.
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131297206.setOnClickListener(null);
    view2131297206 = null;
    view2131296667.setOnClickListener(null);
    view2131296667 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
  }
}
