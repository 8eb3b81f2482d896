/*
 * Binds LoginByCodeActivity's fields to views found under a root view, and sends clicks on the
 * back icon, the title, the password-login link and the get-code button to the activity's onClick.
 * The constructor does every lookup and all listener wiring at once; unbind reverses it by nulling
 * the activity's fields and removing the four click listeners. The four clickable views are kept
 * in fields of their own, so unbind can still reach them after the activity's references are
 * cleared.
 */
package com.jalredex.soexpress.main.auth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.weight.VerfycodeEdittext.VerificationCodeEditText;

public class LoginByCodeActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null target marks the binding as already released.
   */
  private LoginByCodeActivity target;

  private View view7f09018f;

  private View view7f0903b6;

  private View view7f09038d;

  private View view7f0900a4;

  @UiThread
  public LoginByCodeActivity_ViewBinding(LoginByCodeActivity target) {
    // Uses the window's decor view as the root, so every id must be found somewhere in the
    // activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginByCodeActivity_ViewBinding(final LoginByCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in its message, and
    // castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view7f09018f = view;
    // DebouncingOnClickListener drops clicks that come in quick succession before it calls
    // target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view7f0903b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views have no click handler, so only the typed lookup is needed.
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.etVerfycode = Utils.findRequiredViewAsType(source, R.id.et_verfycode, "field 'etVerfycode'", VerificationCodeEditText.class);
    view = Utils.findRequiredView(source, R.id.tv_loginbypwd, "field 'tvLoginbypwd' and method 'onClick'");
    target.tvLoginbypwd = Utils.castView(view, R.id.tv_loginbypwd, "field 'tvLoginbypwd'", TextView.class);
    view7f09038d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_getcode, "field 'btnGetcode' and method 'onClick'");
    target.btnGetcode = Utils.castView(view, R.id.btn_getcode, "field 'btnGetcode'", Button.class);
    view7f0900a4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginByCodeActivity target = this.target;
    // A second call to unbind fails fast instead of reaching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvCommit = null;
    target.ivShare = null;
    target.liTbar = null;
    target.tvPhone = null;
    target.etVerfycode = null;
    target.tvLoginbypwd = null;
    target.btnGetcode = null;

    // Removing the listeners stops these views from holding the old activity through the anonymous
    // listeners.
    view7f09018f.setOnClickListener(null);
    view7f09018f = null;
    view7f0903b6.setOnClickListener(null);
    view7f0903b6 = null;
    view7f09038d.setOnClickListener(null);
    view7f09038d = null;
    view7f0900a4.setOnClickListener(null);
    view7f0900a4 = null;
  }
}
