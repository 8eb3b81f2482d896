/*
 * Connects FeedBackActivity's view fields and its click handler to the views under a root, and
 * removes that wiring again. The constructor looks up each required view by id, casts it into the
 * matching field on the target, and for four clickable views keeps a private reference and
 * installs a listener that forwards to target.onViewClicked. unbind must follow binding and may
 * run only once: it nulls the target's fields, then detaches the four listeners through the kept
 * references.
 */
package com.jalredex.soexpress.main_user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  private View view2131296655;

  private View view2131297206;

  private View view2131296992;

  private View view2131296708;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view has to be set
   * before this constructor runs or the required lookups fail.
   */
  public FeedBackActivity_ViewBinding(FeedBackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source; the description string names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Kept only so unbind can detach this listener later; the target's field is nulled separately.
    view2131296655 = view;
    // The debouncing listener filters rapid repeat clicks before calling doClick, which hands the
    // clicked view to the activity's single handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onViewClicked'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view2131297206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_right, "field 'tvSubmit'", TextView.class);
    view2131296992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three views are bound without a click listener, so no reference is kept for them and
    // unbind only nulls the target fields.
    target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
    target.etFeed = Utils.findRequiredViewAsType(source, R.id.et_feed, "field 'etFeed'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_phone, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.re_addphoto, "field 'reAddphoto' and method 'onViewClicked'");
    target.reAddphoto = Utils.castView(view, R.id.re_addphoto, "field 'reAddphoto'", LinearLayout.class);
    view2131296708 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'mEmail'", EditText.class);
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second unbind, or one after target was cleared, fails here instead of dereferencing nulls
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvSubmit = null;
    target.liTbar = null;
    target.etFeed = null;
    target.recyclerView = null;
    target.reAddphoto = null;
    target.mEmail = null;

    // Listeners are removed through the kept references, since the target's fields were already
    // nulled above.
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131297206.setOnClickListener(null);
    view2131297206 = null;
    view2131296992.setOnClickListener(null);
    view2131296992 = null;
    view2131296708.setOnClickListener(null);
    view2131296708 = null;
  }
}
