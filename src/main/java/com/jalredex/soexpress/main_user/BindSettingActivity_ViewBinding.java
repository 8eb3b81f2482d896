/*
 * Binds BindSettingActivity's fields to the views of its layout and routes taps on five of them to
 * the activity's onClick. The constructor looks up each view by id under the given root and casts
 * it to the field's type. For each clickable view it also keeps the view in a private field and
 * attaches a listener. unbind later nulls every activity field and detaches those listeners.
 */
package com.jalredex.soexpress.main_user;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class BindSettingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, and that is how a second unbind call is
   * detected.
   */
  private BindSettingActivity target;

  /**
   * The clickable views are kept only so that unbind can remove their listeners: iv_back,
   * tv_title, li_bindphone, li_bindemail and li_bindwx, in field order.
   */
  private View view2131296655;

  private View view2131297206;

  private View view2131296712;

  private View view2131296711;

  private View view2131296713;

  /**
   * Without a root view, the activity window's decor view is searched, and it holds the views set
   * by setContentView.
   */
  public BindSettingActivity_ViewBinding(BindSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindSettingActivity_ViewBinding(final BindSettingActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method; ButterKnife uses it in its error when the
    // id is missing or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    view2131296655 = view;
    // The DebouncingOnClickListener drops a tap that comes too soon after the previous one, then
    // forwards to the activity's single onClick, which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tvTitle' and method 'onClick'");
    target.tvTitle = Utils.castView(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view2131297206 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These views get fields only, with no listener.
    target.tvCommit = Utils.findRequiredViewAsType(source, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    target.ivShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'ivShare'", ImageView.class);
    target.liTbar = Utils.findRequiredViewAsType(source, R.id.li_tbar, "field 'liTbar'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tv_bind1, "field 'tvBindPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.li_bindphone, "field 'liBindphone' and method 'onClick'");
    target.liBindphone = Utils.castView(view, R.id.li_bindphone, "field 'liBindphone'", LinearLayout.class);
    view2131296712 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tvEmail'", TextView.class);
    target.tvBindEmail = Utils.findRequiredViewAsType(source, R.id.tv_bind2, "field 'tvBindEmail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.li_bindemail, "field 'liBindemail' and method 'onClick'");
    target.liBindemail = Utils.castView(view, R.id.li_bindemail, "field 'liBindemail'", LinearLayout.class);
    view2131296711 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvWx = Utils.findRequiredViewAsType(source, R.id.tv_wx, "field 'tvWx'", TextView.class);
    target.tvBindWx = Utils.findRequiredViewAsType(source, R.id.tv_bind3, "field 'tvBindWx'", TextView.class);
    view = Utils.findRequiredView(source, R.id.li_bindwx, "field 'liBindwx' and method 'onClick'");
    target.liBindwx = Utils.castView(view, R.id.li_bindwx, "field 'liBindwx'", LinearLayout.class);
    view2131296713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading and clearing target first makes a second unbind fail with IllegalStateException
    // instead of clearing everything again.
    BindSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so it no longer holds the views.
    target.ivBack = null;
    target.tvTitle = null;
    target.tvCommit = null;
    target.ivShare = null;
    target.liTbar = null;
    target.tvPhone = null;
    target.tvBindPhone = null;
    target.liBindphone = null;
    target.tvEmail = null;
    target.tvBindEmail = null;
    target.liBindemail = null;
    target.tvWx = null;
    target.tvBindWx = null;
    target.liBindwx = null;

    // Removing the listeners drops the references they hold to the activity.
    view2131296655.setOnClickListener(null);
    view2131296655 = null;
    view2131297206.setOnClickListener(null);
    view2131297206 = null;
    view2131296712.setOnClickListener(null);
    view2131296712 = null;
    view2131296711.setOnClickListener(null);
    view2131296711 = null;
    view2131296713.setOnClickListener(null);
    view2131296713 = null;
  }
}
