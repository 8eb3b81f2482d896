/*
 * Assigns StartLoginActivity's fields from its layout and forwards clicks on the e-mail, WeChat
 * and phone login icons, the logo, and the protocol and privacy texts to the activity's single
 * onClick. Views without a handler, the containers and the second logo, are only assigned. unbind
 * clears every field and detaches each listener, and it throws if called twice.
 */
package com.jalredex.soexpress.main.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

/**
 * Binds StartLoginActivity's views and routes six clicks to its onClick.
 */
public class StartLoginActivity_ViewBinding implements Unbinder {
  private StartLoginActivity target;

  /**
   * These six view references exist only so unbind can detach their click listeners; the
   * activity's own fields are nulled separately.
   */
  private View loginbyemailView;

  private View loginbywxView;

  private View loginbyphoneView;

  private View ivLogoView;

  private View tvProtocolView;

  private View tvPrivacyView;

  public StartLoginActivity_ViewBinding(StartLoginActivity target) {
    // The decor view is the search root, so binding must follow setContentView or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public StartLoginActivity_ViewBinding(final StartLoginActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception that findRequiredView throws when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.loginbyemail, "field 'loginbyemail' and method 'onClick'");
    target.loginbyemail = Utils.castView(view, R.id.loginbyemail, "field 'loginbyemail'", ImageView.class);
    loginbyemailView = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginbywx, "field 'loginbywx' and method 'onClick'");
    target.loginbywx = Utils.castView(view, R.id.loginbywx, "field 'loginbywx'", ImageView.class);
    loginbywxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.loginbyphone, "field 'loginbyphone' and method 'onClick'");
    target.loginbyphone = Utils.castView(view, R.id.loginbyphone, "field 'loginbyphone'", ImageView.class);
    loginbyphoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // reWechatLogin and liChosse get no listener, so unbind only nulls them.
    target.reWechatLogin = Utils.findRequiredViewAsType(source, R.id.re_wechat_login, "field 'reWechatLogin'", RelativeLayout.class);
    target.liChosse = Utils.findRequiredViewAsType(source, R.id.li_chosse, "field 'liChosse'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_logo, "field 'ivLogo' and method 'onClick'");
    // ivLogo is held as a plain View, so no cast is needed; ivLogo1 below is the same.
    target.ivLogo = view;
    ivLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivLogo1 = Utils.findRequiredView(source, R.id.iv_logo1, "field 'ivLogo1'");
    view = Utils.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol' and method 'onClick'");
    target.tvProtocol = Utils.castView(view, R.id.tv_protocol, "field 'tvProtocol'", TextView.class);
    tvProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_privacy, "field 'tvPrivacy' and method 'onClick'");
    target.tvPrivacy = Utils.castView(view, R.id.tv_privacy, "field 'tvPrivacy'", TextView.class);
    tvPrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // If this view is missing, the throw comes after the earlier fields and listeners are already
    // set.
    target.liPro = Utils.findRequiredViewAsType(source, R.id.li_pro, "field 'liPro'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StartLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the check above.
    this.target = null;

    // Nulling the fields lets the activity drop its view references once unbound.
    target.loginbyemail = null;
    target.loginbywx = null;
    target.loginbyphone = null;
    target.reWechatLogin = null;
    target.liChosse = null;
    target.ivLogo = null;
    target.ivLogo1 = null;
    target.tvProtocol = null;
    target.tvPrivacy = null;
    target.liPro = null;

    // Removing each listener ends the reference, held by the anonymous class, from the view back
    // to target.
    loginbyemailView.setOnClickListener(null);
    loginbyemailView = null;
    loginbywxView.setOnClickListener(null);
    loginbywxView = null;
    loginbyphoneView.setOnClickListener(null);
    loginbyphoneView = null;
    ivLogoView.setOnClickListener(null);
    ivLogoView = null;
    tvProtocolView.setOnClickListener(null);
    tvProtocolView = null;
    tvPrivacyView.setOnClickListener(null);
    tvPrivacyView = null;
  }
}
