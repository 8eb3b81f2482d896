/*
 * Connects CardPayAcitvity's annotated fields to views in its layout and routes clicks on the back
 * arrow, title, save and cancel views to onViewClicked through debouncing listeners. The
 * constructor looks each view up by id, casts it to the field's type and keeps the clickable ones
 * so that unbind can later detach their listeners. unbind clears every field and listener and may
 * run only once.
 */
package com.jalredex.soexpress.main_recharge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class CardPayAcitvity_ViewBinding implements Unbinder {
  private CardPayAcitvity target;

  private View backView;
  private View titleView;
  private View saveView;
  private View cancelView;

  /**
   * Searches under the window's decor view, so the content view must already be set, as onCreate
   * does before it binds.
   */
  public CardPayAcitvity_ViewBinding(CardPayAcitvity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CardPayAcitvity_ViewBinding(final CardPayAcitvity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.Back_iv, "field 'Backiv' and method 'onViewClicked'");
    target.Backiv = Utils.castView(view, R.id.Back_iv, "field 'Backiv'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores a further click delivered before the main thread's next
    // frame, so a fast double tap on save sends one request, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.Title_tv, "field 'Titletv' and method 'onViewClicked'");
    target.Titletv = Utils.castView(view, R.id.Title_tv, "field 'Titletv'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'Savebtn' and method 'onViewClicked'");
    target.Savebtn = Utils.castView(view, R.id.btn_save, "field 'Savebtn'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'Cancelbtn' and method 'onViewClicked'");
    target.Cancelbtn = Utils.castView(view, R.id.btn_cancel, "field 'Cancelbtn'", Button.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The number field takes no clicks, so it is found and cast in one step and nothing is kept
    // for unbind.
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
  }

  @Override
  public void unbind() {
    CardPayAcitvity target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Backiv = null;
    target.Titletv = null;
    target.Savebtn = null;
    target.Cancelbtn = null;
    target.etNum = null;

    // The anonymous listeners reference the activity, so they are detached as well as the fields
    // being nulled.
    backView.setOnClickListener(null);
    backView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
