/*
 * Connects a LoginByPwdActivity to the views of its layout and later disconnects it. The
 * constructor looks up eleven views by id in the source view and stores them in the activity's
 * fields. Five of them get a debounced click listener that forwards to the activity's single
 * onClick handler: the back icon, the title, the eye container, the code-login text and the login
 * button. Those five views are also kept in fields of their own here. unbind may run once after
 * binding; it clears the activity's fields and then detaches those listeners.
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

public class LoginByPwdActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets this to null, and that null is how a second unbind call is
   * detected.
   */
  private LoginByPwdActivity target;

  /**
   * Views that have click listeners are kept here so unbind can still remove the listeners after
   * it has already nulled the activity's own fields.
   */
  private View view2131296655;

  private View view2131297206;

  private View view2131296905;

  private View view2131297164;

  private View view2131296424;

  /**
   * Binds against the activity's window decor view, so every id is searched in the whole window's
   * view tree.
   */
  public LoginByPwdActivity_ViewBinding(LoginByPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginByPwdActivity_ViewBinding(final LoginByPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the layout has no view with this id;
    // castView then checks that it is an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296655 = view;
    // Clicks are debounced and routed to the activity's shared onClick, which tells the views
    // apart by their id.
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
    // These six views get no click listener, so each one is looked up and type-checked in a single
    // call.
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
    target.ivEye = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'ivEye'", ImageView.class);
    // Here the click is attached to the reEye container, not to the ivEye icon inside it.
    view = Utils.findRequiredView(source, R.id.re_eye, "field 'reEye' and method 'onClick'");
    target.reEye = Utils.castView(view, R.id.re_eye, "field 'reEye'", RelativeLayout.class);
    view2131296905 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_loginbycode, "field 'tvLoginbycode' and method 'onClick'");
    target.tvLoginbycode = Utils.castView(view, R.id.tv_loginbycode, "field 'tvLoginbycode'", TextView.class);
    view2131297164 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClick'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    view2131296424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local so the field can be nulled before anything else; a second call
    // then reads null and throws.
    LoginByPwdActivity target = this.target;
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
    target.tvLoginbycode = null;
    target.btnLogin = null;

    // Removing the listeners lets these views drop the anonymous listeners, each of which holds a
    // reference to the activity.
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131297206.setOnClickListener(null);
    view2131297206 = null;
    view2131296905.setOnClickListener(null);
    view2131296905 = null;
    view2131297164.setOnClickListener(null);
    view2131297164 = null;
    view2131296424.setOnClickListener(null);
    view2131296424 = null;
  }
}
