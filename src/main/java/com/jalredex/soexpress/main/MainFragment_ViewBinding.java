/*
 * Stores eleven views of MainFragment's layout in its fields and routes clicks on four views to
 * onViewClicked, so that method must tell them apart by id. unbind clears the fields and removes
 * the four listeners; a second call throws.
 */
package com.jalredex.soexpress.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.weight.AutoVerticalScrollTextView;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View ceClickView;
  private View activeClickView;
  private View selectLineView;
  private View selectModeView;

  /**
   * Takes only an explicit root, since a fragment has no window of its own; every id below must be
   * present under source or findRequiredView throws.
   */
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // Bound by the id iv111; the field name plays no part in the lookup.
    target.ivDashedRing = Utils.findRequiredViewAsType(source, R.id.iv111, "field 'ivDashedRing'", ImageView.class);
    target.ivWave1 = Utils.findRequiredViewAsType(source, R.id.iv_wave_1, "field 'ivWave1'", ImageView.class);
    target.ivWave2 = Utils.findRequiredViewAsType(source, R.id.iv_wave_2, "field 'ivWave2'", ImageView.class);
    target.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
    // iv_ce is both a field and a click target, so its view is also kept in ceClickView for
    // unbind.
    view = Utils.findRequiredView(source, R.id.iv_ce, "field 'ivConnect' and method 'onViewClicked'");
    target.ivConnect = Utils.castView(view, R.id.iv_ce, "field 'ivConnect'", ImageView.class);
    ceClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvLineName = Utils.findRequiredViewAsType(source, R.id.tv_line_name, "field 'tvLineName'", TextView.class);
    target.mModeName = Utils.findRequiredViewAsType(source, R.id.tv_mode_name, "field 'mModeName'", TextView.class);
    target.mLimitTime = Utils.findRequiredViewAsType(source, R.id.tv_valid_period, "field 'mLimitTime'", TextView.class);
    // Cast to AutoVerticalScrollTextView; findRequiredViewAsType throws if the layout holds
    // another view type at this id.
    target.tipsTextView = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'tipsTextView'", AutoVerticalScrollTextView.class);
    view = Utils.findRequiredView(source, R.id.iv_active, "field 'ivActive' and method 'onViewClicked'");
    target.ivActive = Utils.castView(view, R.id.iv_active, "field 'ivActive'", ImageView.class);
    activeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // ll_select_line and ll_select_mode bind no field; only their views are kept, in
    // selectLineView and selectModeView, so unbind can remove the listeners.
    view = Utils.findRequiredView(source, R.id.ll_select_line, "method 'onViewClicked'");
    selectLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_select_mode, "method 'onViewClicked'");
    selectModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivDashedRing = null;
    target.ivWave1 = null;
    target.ivWave2 = null;
    target.ivWave = null;
    target.ivConnect = null;
    target.tvStatus = null;
    target.tvLineName = null;
    target.mModeName = null;
    target.mLimitTime = null;
    target.tipsTextView = null;
    target.ivActive = null;

    // Listeners are removed after the fields are cleared; each holds the fragment, so leaving them
    // set would keep it reachable from the views.
    ceClickView.setOnClickListener(null);
    ceClickView = null;
    activeClickView.setOnClickListener(null);
    activeClickView = null;
    selectLineView.setOnClickListener(null);
    selectLineView = null;
    selectModeView.setOnClickListener(null);
    selectModeView = null;
  }
}
