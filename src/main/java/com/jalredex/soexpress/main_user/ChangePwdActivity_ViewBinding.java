/*
 * Looks up ChangePwdActivity's views by id, stores them in its fields, and sends clicks on four of
 * them (back arrow, title, save button and the eye container) to target.onViewClicked through
 * debouncing listeners. The constructor must run after the activity's layout is set, since
 * findRequiredView throws for any id it cannot find. unbind clears every field and detaches the
 * four listeners, and throws on a second call.
 */
package com.jalredex.soexpress.main_user;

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

/**
 * Binds ChangePwdActivity's views and routes four clicks to its onViewClicked.
 */
public class ChangePwdActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as released.
   */
  private ChangePwdActivity target;

  /**
   * The four View fields keep the clickable views so unbind can still remove their listeners after
   * the target's fields are nulled.
   */
  private View BackivView;

  private View TitletvView;

  private View SavebtnView;

  private View eyeView;

  /**
   * Searches from the window's decor view, so ids are found anywhere in the activity's content.
   */
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'Backiv' and method 'onViewClicked'");
    target.Backiv = Utils.castView(view, R.id.iv_back, "field 'Backiv'", ImageView.class);
    BackivView = view;
    // DebouncingOnClickListener ignores a repeat click that lands before the main thread
    // re-enables clicks, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'Titletv' and method 'onViewClicked'");
    target.Titletv = Utils.castView(view, R.id.tv_title, "field 'Titletv'", TextView.class);
    TitletvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two password inputs are bound to ids et_phone and et_verfycode; views bound with
    // findRequiredViewAsType get no click listener.
    target.OldPwdet = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'OldPwdet'", EditText.class);
    target.NewPwdet = Utils.findRequiredViewAsType(source, R.id.et_verfycode, "field 'NewPwdet'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'Savebtn' and method 'onViewClicked'");
    target.Savebtn = Utils.castView(view, R.id.btn_save, "field 'Savebtn'", Button.class);
    SavebtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.Eyeiv = Utils.findRequiredViewAsType(source, R.id.iv_eye, "field 'Eyeiv'", ImageView.class);
    target.tvChangPwd = Utils.findRequiredViewAsType(source, R.id.tv_changPwd, "field 'tvChangPwd'", TextView.class);
    target.tvOldPwd = Utils.findRequiredViewAsType(source, R.id.tv_view, "field 'tvOldPwd'", TextView.class);
    target.llOldPwd = Utils.findRequiredViewAsType(source, R.id.ll_layout, "field 'llOldPwd'", LinearLayout.class);
    // The eye RelativeLayout, not Eyeiv, is the view that receives the click listener.
    view = Utils.findRequiredView(source, R.id.eye, "field 'eye' and method 'onViewClicked'");
    target.eye = Utils.castView(view, R.id.eye, "field 'eye'", RelativeLayout.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePwdActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Backiv = null;
    target.Titletv = null;
    target.OldPwdet = null;
    target.NewPwdet = null;
    target.Savebtn = null;
    target.Eyeiv = null;
    target.tvChangPwd = null;
    target.tvOldPwd = null;
    target.llOldPwd = null;
    target.eye = null;

    // Removing the listeners drops the references the views hold to the activity through them.
    BackivView.setOnClickListener(null);
    BackivView = null;
    TitletvView.setOnClickListener(null);
    TitletvView = null;
    SavebtnView.setOnClickListener(null);
    SavebtnView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
  }
}
