/*
 * Assigns CheckVerfyCodeActivity's fields from its layout and sends clicks on the back icon, the
 * title and the get-code button to the activity's single onClick, which tells them apart by view.
 * unbind reverses this: it nulls the activity's fields and detaches the three listeners, and it
 * may run only once.
 */
package com.jalredex.soexpress.main.auth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.jalredex.soexpress.weight.VerfycodeEdittext.VerificationCodeEditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

/**
 * Binds CheckVerfyCodeActivity's views and routes three clicks to its onClick.
 */
public class CheckVerfyCodeActivity_ViewBinding implements Unbinder {
  private CheckVerfyCodeActivity target;

  /**
   * Kept, like tvTitleView and btnGetcodeView, only so unbind can remove the click listeners
   * later.
   */
  private View ivBackView;

  private View tvTitleView;

  private View btnGetcodeView;

  public CheckVerfyCodeActivity_ViewBinding(CheckVerfyCodeActivity target) {
    // Searches the activity's whole window through its decor view, so the content view must be set
    // before binding.
    this(target, target.getWindow().getDecorView());
  }

  public CheckVerfyCodeActivity_ViewBinding(final CheckVerfyCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing from the layout, and
    // castView does the same if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views that take no clicks are looked up and cast in one step.
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    target.etVerfycode = Utils.findRequiredViewAsType(source, R.id.et_verfycode, "field 'etVerfycode'", VerificationCodeEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_getcode, "field 'btnGetcode' and method 'onClick'");
    target.btnGetcode = Utils.castView(view, R.id.btn_getcode, "field 'btnGetcode'", Button.class);
    btnGetcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckVerfyCodeActivity target = this.target;
    // A second unbind fails with an exception rather than being ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvCommit = null;
    target.etVerfycode = null;
    target.btnGetcode = null;
    target.ivShare = null;
    target.liTbar = null;
    target.tvPhone = null;

    // Removing the listeners ends the anonymous listeners' hold on target, so the detached views
    // no longer keep the activity reachable.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    btnGetcodeView.setOnClickListener(null);
    btnGetcodeView = null;
  }
}
