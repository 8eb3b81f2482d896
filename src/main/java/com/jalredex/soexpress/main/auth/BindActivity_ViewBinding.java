/*
 * Attaches BindActivity's five annotated views from a root view and sends clicks on all five to
 * the single onClick(View) method, which switches on the view id. Each view also goes into a field
 * of this binding so unbind can detach its listener. unbind first nulls the activity's fields,
 * then removes each listener. It throws IllegalStateException if called a second time.
 */
package com.jalredex.soexpress.main.auth;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class BindActivity_ViewBinding implements Unbinder {
  private BindActivity target;

  private View ivBackView;
  private View tvTitleView;
  private View tvCommitView;
  private View btnBindphoneView;
  private View btnBindemailView;

  /**
   * Searches the activity's window decor view, so the activity's content view must already be set
   * when this constructor runs.
   */
  public BindActivity_ViewBinding(BindActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each of the five views is looked up, cast, stored and given a listener in turn. A missing id
   * or a wrong type makes the lookup fail at that view, and the fields after it are never
   * assigned.
   */
  public BindActivity_ViewBinding(final BindActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the clicked view p0 on lets onClick tell the five views apart by id.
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
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'onClick'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    tvCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bindphone, "field 'btnBindphone' and method 'onClick'");
    target.btnBindphone = Utils.castView(view, R.id.btn_bindphone, "field 'btnBindphone'", RelativeLayout.class);
    btnBindphoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_bindemail, "field 'btnBindemail' and method 'onClick'");
    target.btnBindemail = Utils.castView(view, R.id.btn_bindemail, "field 'btnBindemail'", RelativeLayout.class);
    btnBindemailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the field be nulled straight away, which marks the
    // binding as used before the activity's fields are cleared.
    BindActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvCommit = null;
    target.btnBindphone = null;
    target.btnBindemail = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    tvCommitView.setOnClickListener(null);
    tvCommitView = null;
    btnBindphoneView.setOnClickListener(null);
    btnBindphoneView = null;
    btnBindemailView.setOnClickListener(null);
    btnBindemailView = null;
  }
}
