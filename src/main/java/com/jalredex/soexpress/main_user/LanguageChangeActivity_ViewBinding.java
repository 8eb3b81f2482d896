/*
 * Finds LanguageChangeActivity's back arrow, title, four language rows and four check boxes by id
 * and stores them in the activity's fields. The six clickable views get debouncing listeners that
 * all call target.onViewClicked, which tells them apart by the view it receives. The check boxes
 * are bound without listeners. unbind nulls all ten fields, detaches the six listeners, and throws
 * if called a second time.
 */
package com.jalredex.soexpress.main_user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

/**
 * Binds LanguageChangeActivity's rows and check boxes and routes six clicks to its onViewClicked.
 */
public class LanguageChangeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind's first check relies on it.
   */
  private LanguageChangeActivity target;

  /**
   * These six View fields exist so unbind can still reach the clickable views after the target's
   * fields are cleared.
   */
  private View ivBackView;

  private View tvTitleView;

  private View mSimplifiedChineseView;

  private View mTraditionalChineseView;

  private View mEnglishView;

  private View mRussianView;

  public LanguageChangeActivity_ViewBinding(LanguageChangeActivity target) {
    // Searches from the decor view, so the binding works only once the activity's content view has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  public LanguageChangeActivity_ViewBinding(final LanguageChangeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and this description names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    // castView checks the view's type and reports a mismatch with the same description.
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // A repeat click that lands before the main thread re-enables clicks is dropped, so a double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four language rows are bound the same way; the tapped row arrives as p0, so
    // onViewClicked can switch on its id.
    view = Utils.findRequiredView(source, R.id.ll_simplified_chinese, "field 'mSimplifiedChinese' and method 'onViewClicked'");
    target.mSimplifiedChinese = Utils.castView(view, R.id.ll_simplified_chinese, "field 'mSimplifiedChinese'", LinearLayout.class);
    mSimplifiedChineseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_traditional_chinese, "field 'mTraditionalChinese' and method 'onViewClicked'");
    target.mTraditionalChinese = Utils.castView(view, R.id.ll_traditional_chinese, "field 'mTraditionalChinese'", LinearLayout.class);
    mTraditionalChineseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_english, "field 'mEnglish' and method 'onViewClicked'");
    target.mEnglish = Utils.castView(view, R.id.ll_english, "field 'mEnglish'", LinearLayout.class);
    mEnglishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_русскийязык, "field 'mRussian' and method 'onViewClicked'");
    target.mRussian = Utils.castView(view, R.id.ll_русскийязык, "field 'mRussian'", LinearLayout.class);
    mRussianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Boxes map to ids cb_select through cb_select_3 in row order: simplified, traditional,
    // English, Russian; none of them gets a listener here.
    target.cbSimplifiedChinese = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSimplifiedChinese'", CheckBox.class);
    target.cbTraditionalChinese = Utils.findRequiredViewAsType(source, R.id.cb_select_1, "field 'cbTraditionalChinese'", CheckBox.class);
    target.cbEnglish = Utils.findRequiredViewAsType(source, R.id.cb_select_2, "field 'cbEnglish'", CheckBox.class);
    target.cbRussian = Utils.findRequiredViewAsType(source, R.id.cb_select_3, "field 'cbRussian'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LanguageChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call fails the check above.
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.mSimplifiedChinese = null;
    target.mTraditionalChinese = null;
    target.mEnglish = null;
    target.mRussian = null;
    target.cbSimplifiedChinese = null;
    target.cbTraditionalChinese = null;
    target.cbEnglish = null;
    target.cbRussian = null;

    // Detaching the listeners drops the references the views hold to the activity through them.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    mSimplifiedChineseView.setOnClickListener(null);
    mSimplifiedChineseView = null;
    mTraditionalChineseView.setOnClickListener(null);
    mTraditionalChineseView = null;
    mEnglishView.setOnClickListener(null);
    mEnglishView = null;
    mRussianView.setOnClickListener(null);
    mRussianView = null;
  }
}
