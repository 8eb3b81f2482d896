/*
 * Binding object for ReportReviewDialog. The constructor looks up the close icon and both buttons
 * in the inflated view, fills the dialog's fields and sends each view's clicks to onViewClicked. A
 * single unbind call reverses all of it.
 */
package com.jalredex.soexpress.weight;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class ReportReviewDialog_ViewBinding implements Unbinder {
  private ReportReviewDialog target;

  private View ivCloseView;

  private View btnNoView;

  private View btnYesView;

  public ReportReviewDialog_ViewBinding(ReportReviewDialog target, View source) {
    this.target = target;

    View view;
    // The lookup throws an exception naming the field and method if the id is absent, so the
    // layout must contain all three views. The view is kept so that unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener drops further clicks until the main thread has run again, so a
    // quick double tap produces one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_no, "field 'btnNo' and method 'onViewClicked'");
    target.btnNo = Utils.castView(view, R.id.btn_no, "field 'btnNo'", Button.class);
    btnNoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_yes, "field 'btnYes' and method 'onViewClicked'");
    target.btnYes = Utils.castView(view, R.id.btn_yes, "field 'btnYes'", Button.class);
    btnYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ReportReviewDialog target = this.target;
    // Clearing target first makes any second unbind throw. Nulling the fields and the listeners
    // removes the references in both directions between the views and the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.btnNo = null;
    target.btnYes = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnNoView.setOnClickListener(null);
    btnNoView = null;
    btnYesView.setOnClickListener(null);
    btnYesView = null;
  }
}
