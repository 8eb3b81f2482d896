/*
 * Connects UserFragment's layout to its fields and its click handler. The constructor looks up
 * each required view in source, assigns the typed ones to the fragment's fields, and attaches a
 * debouncing listener to nine views that all forward to onViewClicked. Each of those nine
 * clickable views is also kept in a field here so that unbind can detach its listener. unbind
 * nulls the fragment's view fields and these listeners, and it works only once: a second call
 * throws IllegalStateException.
 */
package com.jalredex.soexpress.main_user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses null to detect a repeated call.
   */
  private UserFragment target;

  /**
   * Holds the li_right view so that unbind can remove its listener; each of the view fields below
   * does the same for one other clickable id.
   */
  private View view2131296744;

  private View view2131296729;

  private View view2131296721;

  private View view2131296427;

  private View view2131296732;

  private View view2131296746;

  private View view2131296706;

  private View view2131296725;

  private View view2131296792;

  /**
   * Every id is required to exist in source; the description strings label the error raised when a
   * view is missing or has the wrong type.
   */
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    target.ivAva = Utils.findRequiredViewAsType(source, R.id.iv_ava, "field 'ivAva'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // A view that backs both a field and the click method is found once, cast to the field's type,
    // stored, and then given its listener.
    view = Utils.findRequiredView(source, R.id.li_right, "field 'reRight' and method 'onViewClicked'");
    target.reRight = Utils.castView(view, R.id.li_right, "field 'reRight'", RelativeLayout.class);
    view2131296744 = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a quick double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_history, "field 'liHistory' and method 'onViewClicked'");
    target.liHistory = Utils.castView(view, R.id.li_history, "field 'liHistory'", LinearLayout.class);
    view2131296729 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_coupon, "field 'liCoupon' and method 'onViewClicked'");
    target.liCoupon = Utils.castView(view, R.id.li_coupon, "field 'liCoupon'", LinearLayout.class);
    view2131296721 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge' and method 'onViewClicked'");
    target.btnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'btnRecharge'", LinearLayout.class);
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, R.id.tv_id, "field 'tvId'", TextView.class);
    target.tvDays = Utils.findRequiredViewAsType(source, R.id.tv_days, "field 'tvDays'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.iv_level, "field 'ivLevel'", ImageView.class);
    // These four rows have no field in the fragment; they are looked up only so that a listener
    // can be attached.
    view = Utils.findRequiredView(source, R.id.li_invite, "method 'onViewClicked'");
    view2131296732 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_service, "method 'onViewClicked'");
    view2131296746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_about, "method 'onViewClicked'");
    view2131296706 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_feedback, "method 'onViewClicked'");
    view2131296725 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout, "method 'onViewClicked'");
    view2131296792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the fragment's fields can still be reset
    // through it.
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAva = null;
    target.tvTitle = null;
    target.reRight = null;
    target.liHistory = null;
    target.liCoupon = null;
    target.btnRecharge = null;
    target.tvName = null;
    target.tvId = null;
    target.tvDays = null;
    target.tvDate = null;
    target.ivLevel = null;

    // Removing each listener drops its reference to the fragment before the stored view is
    // cleared.
    view2131296744.setOnClickListener(null);
    view2131296744 = null;
    view2131296729.setOnClickListener(null);
    view2131296729 = null;
    view2131296721.setOnClickListener(null);
    view2131296721 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131296732.setOnClickListener(null);
    view2131296732 = null;
    view2131296746.setOnClickListener(null);
    view2131296746 = null;
    view2131296706.setOnClickListener(null);
    view2131296706 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;
    view2131296792.setOnClickListener(null);
    view2131296792 = null;
  }
}
