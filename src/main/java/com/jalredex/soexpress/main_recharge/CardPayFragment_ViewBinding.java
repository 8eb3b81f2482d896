/*
 * Binds CardPayFragment's title, save button and number field from the inflated root view and
 * routes save clicks, debounced, to onViewClicked. unbind nulls those fields, detaches the save
 * listener, and throws if it is called a second time.
 */
package com.jalredex.soexpress.main_recharge;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class CardPayFragment_ViewBinding implements Unbinder {
  private CardPayFragment target;

  private View saveView;

  /**
   * Only a source-view constructor exists, and it receives the fragment's root view, as
   * ButterKnife.bind(this, rootView) passes it in onCreateView.
   */
  public CardPayFragment_ViewBinding(final CardPayFragment target, View source) {
    this.target = target;

    View view;
    // The title is only assigned and the number field likewise, so saveView is the sole view kept
    // for unbind.
    target.Titletv = Utils.findRequiredViewAsType(source, R.id.Title_tv, "field 'Titletv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'Savebtn' and method 'onViewClicked'");
    target.Savebtn = Utils.castView(view, R.id.btn_save, "field 'Savebtn'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etNum = Utils.findRequiredViewAsType(source, R.id.et_num, "field 'etNum'", EditText.class);
  }

  @Override
  public void unbind() {
    CardPayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.Titletv = null;
    target.Savebtn = null;
    target.etNum = null;

    saveView.setOnClickListener(null);
    saveView = null;
  }
}
