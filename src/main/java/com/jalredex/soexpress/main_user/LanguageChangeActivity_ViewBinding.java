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
  private LanguageChangeActivity target;

  private View ivBackView;

  private View tvTitleView;

  private View mSimplifiedChineseView;

  private View mTraditionalChineseView;

  private View mEnglishView;

  private View mPусскийязыкView;

  public LanguageChangeActivity_ViewBinding(LanguageChangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LanguageChangeActivity_ViewBinding(final LanguageChangeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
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
    view = Utils.findRequiredView(source, R.id.ll_русскийязык, "field 'mPусскийязык' and method 'onViewClicked'");
    target.mPусскийязык = Utils.castView(view, R.id.ll_русскийязык, "field 'mPусскийязык'", LinearLayout.class);
    mPусскийязыкView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'checkBox'", CheckBox.class);
    target.checkBox1 = Utils.findRequiredViewAsType(source, R.id.cb_select_1, "field 'checkBox1'", CheckBox.class);
    target.checkBox2 = Utils.findRequiredViewAsType(source, R.id.cb_select_2, "field 'checkBox2'", CheckBox.class);
    target.checkBox3 = Utils.findRequiredViewAsType(source, R.id.cb_select_3, "field 'checkBox3'", CheckBox.class);
  }

  @Override
  public void unbind() {
    LanguageChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.mSimplifiedChinese = null;
    target.mTraditionalChinese = null;
    target.mEnglish = null;
    target.mPусскийязык = null;
    target.checkBox = null;
    target.checkBox1 = null;
    target.checkBox2 = null;
    target.checkBox3 = null;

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
    mPусскийязыкView.setOnClickListener(null);
    mPусскийязыкView = null;
  }
}
