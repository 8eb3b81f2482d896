/*
 * Stores the back arrow, title and two mode checkboxes of ModeSelectActivity in its fields and
 * sends clicks on four views to onViewClicked: back arrow, title, and the row containers li_parent
 * and li_global. unbind clears the four fields and the four listeners.
 */
package com.jalredex.soexpress.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class ModeSelectActivity_ViewBinding implements Unbinder {
  private ModeSelectActivity target;

  private View ivBackView;
  private View tvTitleView;
  private View liParentView;
  private View liGlobalView;

  public ModeSelectActivity_ViewBinding(ModeSelectActivity target) {
    // Looks views up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ModeSelectActivity_ViewBinding(final ModeSelectActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if iv_back is missing or not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // All four listeners debounce, so a double tap on a mode row stores the mode and finishes
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The checkboxes are stored as fields but get no click listener here.
    target.ckSmart = Utils.findRequiredViewAsType(source, R.id.ck_use1, "field 'ckSmart'", CheckBox.class);
    target.ckGlobal = Utils.findRequiredViewAsType(source, R.id.ck_use, "field 'ckGlobal'", CheckBox.class);
    // Row containers bind no field; only the view is kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.li_parent, "method 'onViewClicked'");
    liParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_global, "method 'onViewClicked'");
    liGlobalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ModeSelectActivity target = this.target;
    // A second unbind throws; target is nulled first to mark the bindings cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.ckSmart = null;
    target.ckGlobal = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    liParentView.setOnClickListener(null);
    liParentView = null;
    liGlobalView.setOnClickListener(null);
    liGlobalView = null;
  }
}
