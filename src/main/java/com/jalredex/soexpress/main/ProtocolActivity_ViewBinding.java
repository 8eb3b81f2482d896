/*
 * Connects ProtocolActivity's annotated fields to views found under a root view. Clicks on the
 * back icon and on the title both go to onBackivClicked through debouncing listeners. The
 * one-argument constructor uses the activity's window decor view as that root. unbind clears the
 * activity's fields and the two click listeners, and it can run only once: a second call throws
 * IllegalStateException because target is already null.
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

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  private View backivView;
  private View titletvView;

  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProtocolActivity_ViewBinding(final ProtocolActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout. The description string names
    // both the field and the method, so the error message shows which binding needs the view.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'Backiv' and method 'onBackivClicked'");
    target.Backiv = Utils.castView(view, R.id.iv_back, "field 'Backiv'", ImageView.class);
    // The view is kept so that unbind can later remove its click listener.
    backivView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackivClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'Titletv' and method 'onBackivClicked'");
    target.Titletv = Utils.castView(view, R.id.tv_title, "field 'Titletv'", TextView.class);
    titletvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackivClicked();
      }
    });
    target.mTvProtocol = Utils.findRequiredViewAsType(source, R.id.tv_protocol, "field 'mTvProtocol'", TextView.class);
    target.mWvProtocol = Utils.findRequiredViewAsType(source, R.id.wv_protocol, "field 'mWvProtocol'", WebView.class);
  }

  @Override
  public void unbind() {
    ProtocolActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
