/*
 * Fills CheckedCouponListActivity's six view fields from its layout and wires the back arrow, the
 * title and the right-hand text to onViewClicked through debouncing listeners. The three clickable
 * views are kept so unbind can detach their listeners, while the toolbar, list and no-data
 * container are only assigned. unbind nulls every field and throws if called a second time.
 */
package com.jalredex.soexpress.main_recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class CheckedCouponListActivity_ViewBinding implements Unbinder {
  private CheckedCouponListActivity target;

  private View backView;
  private View titleView;
  private View rightView;

  /**
   * Searches under the decor view, so setContentView must have run first, as it does in onCreate
   * before binding.
   */
  public CheckedCouponListActivity_ViewBinding(CheckedCouponListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CheckedCouponListActivity_ViewBinding(final CheckedCouponListActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws, with a message built from the description string, if the id is missing
    // or the view is not of the requested type.
    view = Utils.findRequiredView(source, R.id.Back_iv, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.Back_iv, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Title_tv, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.Title_tv, "field 'tvTitle'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three take no clicks, so findRequiredViewAsType finds and casts each in one step and
    // nothing is kept for unbind.
    target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.reNodata = Utils.findRequiredViewAsType(source, R.id.re_nodata, "field 'reNodata'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CheckedCouponListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second unbind throw above.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.liTbar = null;
    target.recycler = null;
    target.reNodata = null;

    // The anonymous listeners reference the activity, so detaching them, together with nulling the
    // fields, drops those references.
    backView.setOnClickListener(null);
    backView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
