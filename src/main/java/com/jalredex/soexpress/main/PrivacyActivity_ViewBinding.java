/*
 * Stores PrivacyActivity's back arrow, title, protocol text view and WebView in its fields, and
 * makes clicks on the back arrow and title call onBackivClicked; unbind reverses both.
 */
package com.jalredex.soexpress.main;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
  private PrivacyActivity target;

  private View backivView;
  private View titletvView;

  public PrivacyActivity_ViewBinding(PrivacyActivity target) {
    // Searches views under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public PrivacyActivity_ViewBinding(final PrivacyActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if iv_back is missing, or, through castView, if it is not an
    // ImageView.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'Backiv' and method 'onBackivClicked'");
    target.Backiv = Utils.castView(view, R.id.iv_back, "field 'Backiv'", ImageView.class);
    backivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onBackivClicked takes no parameter, so the clicked view is not passed on.
        target.onBackivClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'Titletv' and method 'onBackivClicked'");
    target.Titletv = Utils.castView(view, R.id.tv_title, "field 'Titletv'", TextView.class);
    titletvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackivClicked();
      }
    });
    // The text view and WebView are bound as fields only; the activity sets their visibility.
    target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    target.mWvProtocol = Utils.findRequiredViewAsType(source, R.id.wv_protocol, "field 'mWvProtocol'", WebView.class);
  }

  @Override
  public void unbind() {
    PrivacyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target is already null.
    this.target = null;

    target.Backiv = null;
    target.Titletv = null;
    target.mTvProtocol = null;
    target.mWvProtocol = null;

    backivView.setOnClickListener(null);
    backivView = null;
    titletvView.setOnClickListener(null);
    titletvView = null;
  }
}
