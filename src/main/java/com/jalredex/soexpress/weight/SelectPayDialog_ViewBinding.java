/*
 * Fills the three view fields of SelectPayDialog from the inflated sheet. Each lookup throws an
 * exception if its id is missing or the view has another type.
 */
package com.jalredex.soexpress.weight;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class SelectPayDialog_ViewBinding implements Unbinder {
  private SelectPayDialog target;

  public SelectPayDialog_ViewBinding(SelectPayDialog target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", LinearLayout.class);
    target.llGoogle = Utils.findRequiredViewAsType(source, R.id.ll_google, "field 'llGoogle'", LinearLayout.class);
    target.llUsdt = Utils.findRequiredViewAsType(source, R.id.ll_usdt, "field 'llUsdt'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SelectPayDialog target = this.target;
    // A second unbind throws because target has already been cleared. The fields are nulled so the
    // sheet stops holding on to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.llGoogle = null;
    target.llUsdt = null;
  }
}
