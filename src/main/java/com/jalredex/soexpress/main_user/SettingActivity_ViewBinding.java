/*
 * Connects SettingActivity's annotated fields and its onViewClicked handler to the inflated views,
 * and undoes both on unbind. The constructor finds each required view by ID and casts it to the
 * field type. For the six clickable IDs it also keeps the view and attaches a
 * DebouncingOnClickListener that forwards to onViewClicked. unbind nulls the activity's fields,
 * then detaches those listeners, and throws if called a second time.
 */
package com.jalredex.soexpress.main_user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which is how a second call to unbind is detected.
   */
  private SettingActivity target;

  /**
   * These six View fields keep the clickable views so unbind can remove their listeners after the
   * activity's own fields have been nulled.
   */
  private View backivView;

  private View titletvView;

  private View liChangepwdView;

  private View liChangecountView;

  private View liDelcountView;

  private View llChangeLanguageView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // This form searches the window's decor view, so setContentView must already have run, as
    // SettingActivity.onCreate ensures.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the ID is absent from source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.backiv, "field 'backiv' and method 'onViewClicked'");
    target.backiv = Utils.castView(view, R.id.backiv, "field 'backiv'", ImageView.class);
    backivView = view;
    // Every clickable view forwards to the same onViewClicked, which tells the views apart by ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.titletv, "field 'titletv' and method 'onViewClicked'");
    target.titletv = Utils.castView(view, R.id.titletv, "field 'titletv'", TextView.class);
    titletvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_changepwd, "field 'liChangepwd' and method 'onViewClicked'");
    target.liChangepwd = Utils.castView(view, R.id.li_changepwd, "field 'liChangepwd'", LinearLayout.class);
    liChangepwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in one step by findRequiredViewAsType.
    target.switchNotification = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'switchNotification'", Switch.class);
    target.liNotifycation = Utils.findRequiredViewAsType(source, R.id.li_notifycation, "field 'liNotifycation'", LinearLayout.class);
    target.switchFloatBall = Utils.findRequiredViewAsType(source, R.id.switch2, "field 'switchFloatBall'", Switch.class);
    target.liFloatball = Utils.findRequiredViewAsType(source, R.id.li_floatball, "field 'liFloatball'", LinearLayout.class);
    target.switchOnlyLaunch = Utils.findRequiredViewAsType(source, R.id.switch3, "field 'switchOnlyLaunch'", Switch.class);
    target.liOnlyluanch = Utils.findRequiredViewAsType(source, R.id.li_onlyluanch, "field 'liOnlyluanch'", LinearLayout.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tvTips'", TextView.class);
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    target.tvChangePassword = Utils.findRequiredViewAsType(source, R.id.tv_changePassword, "field 'tvChangePassword'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.li_changecount, "field 'liChangecount' and method 'onViewClicked'");
    target.liChangecount = Utils.castView(view, R.id.li_changecount, "field 'liChangecount'", LinearLayout.class);
    liChangecountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_delcount, "field 'liDelcount' and method 'onViewClicked'");
    target.liDelcount = Utils.castView(view, R.id.li_delcount, "field 'liDelcount'", LinearLayout.class);
    liDelcountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mCurrentLanguage = Utils.findRequiredViewAsType(source, R.id.tv_current_language, "field 'mCurrentLanguage'", TextView.class);
    // This view has no field in the activity; only its click handler is bound, so unbind clears
    // its listener but has no target field to null.
    view = Utils.findRequiredView(source, R.id.ll_change_language, "method 'onViewClicked'");
    llChangeLanguageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // target acts as the bound flag: it stays non-null until the first unbind, so a repeat call
    // fails here before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backiv = null;
    target.titletv = null;
    target.liChangepwd = null;
    target.switchNotification = null;
    target.liNotifycation = null;
    target.switchFloatBall = null;
    target.liFloatball = null;
    target.switchOnlyLaunch = null;
    target.liOnlyluanch = null;
    target.tvTips = null;
    target.tvCommit = null;
    target.tvChangePassword = null;
    target.ivShare = null;
    target.liTbar = null;
    target.liChangecount = null;
    target.liDelcount = null;
    target.mCurrentLanguage = null;

    // Removing the listeners stops the views from calling back into the activity after its fields
    // have been cleared.
    backivView.setOnClickListener(null);
    backivView = null;
    titletvView.setOnClickListener(null);
    titletvView = null;
    liChangepwdView.setOnClickListener(null);
    liChangepwdView = null;
    liChangecountView.setOnClickListener(null);
    liChangecountView = null;
    liDelcountView.setOnClickListener(null);
    liDelcountView = null;
    llChangeLanguageView.setOnClickListener(null);
    llChangeLanguageView = null;
  }
}
