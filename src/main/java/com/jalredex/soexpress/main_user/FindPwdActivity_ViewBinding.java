/*
 * Connects FindPwdActivity's view fields and its click handler to the views under a root, and
 * removes that wiring again. The constructor looks up each required view by id and casts it into
 * the target's field; the five clickable views (back icon, title, area code, code button, save
 * button) also get a kept reference and a listener that forwards to target.onViewClicked. unbind
 * must follow binding and may run only once: it nulls all eight fields, then detaches the five
 * listeners through the kept references.
 */
package com.jalredex.soexpress.main_user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class FindPwdActivity_ViewBinding implements Unbinder {
  private FindPwdActivity target;

  private View view2131296655;

  private View view2131297206;

  private View view2131297107;

  private View view2131296433;

  private View view2131296428;

  public FindPwdActivity_ViewBinding(FindPwdActivity target) {
    // Uses the window's decor view as the lookup root, so setContentView must already have run or
    // the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  public FindPwdActivity_ViewBinding(final FindPwdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'Backiv' and method 'onViewClicked'");
    target.Backiv = Utils.castView(view, R.id.iv_back, "field 'Backiv'", ImageView.class);
    // Kept only so unbind can detach this listener after the target's fields are nulled.
    view2131296655 = view;
    // The debouncing listener filters rapid repeat clicks; every clickable view here forwards to
    // the same onViewClicked, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'Titletv' and method 'onViewClicked'");
    target.Titletv = Utils.castView(view, R.id.tv_title, "field 'Titletv'", TextView.class);
    view2131297206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The area-code label is clickable too, because tapping it opens the country picker.
    view = Utils.findRequiredView(source, R.id.tv_area_code, "field 'tvAreaCode' and method 'onViewClicked'");
    target.tvAreaCode = Utils.castView(view, R.id.tv_area_code, "field 'tvAreaCode'", TextView.class);
    view2131297107 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verfy, "field 'Verfybtn' and method 'onViewClicked'");
    target.Verfybtn = Utils.castView(view, R.id.btn_verfy, "field 'Verfybtn'", Button.class);
    view2131296433 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'Savebtn' and method 'onViewClicked'");
    target.Savebtn = Utils.castView(view, R.id.btn_save, "field 'Savebtn'", Button.class);
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three input fields need no listener, so only the field is set and no reference is kept.
    target.Phoneet = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'Phoneet'", EditText.class);
    target.Verfycodeet = Utils.findRequiredViewAsType(source, R.id.et_verfycode, "field 'Verfycodeet'", EditText.class);
    target.Pwdet = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'Pwdet'", EditText.class);
  }

  @Override
  public void unbind() {
    FindPwdActivity target = this.target;
    // A second unbind fails here instead of dereferencing the references already cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Backiv = null;
    target.Titletv = null;
    target.tvAreaCode = null;
    target.Verfybtn = null;
    target.Savebtn = null;
    target.Phoneet = null;
    target.Verfycodeet = null;
    target.Pwdet = null;

    // Listeners are removed through the kept references, since the target's own fields were
    // already nulled above.
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131297206.setOnClickListener(null);
    view2131297206 = null;
    view2131297107.setOnClickListener(null);
    view2131297107 = null;
    view2131296433.setOnClickListener(null);
    view2131296433 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
  }
}
