/*
 * Assigns the three views of a currency row to a CurrencyListAdapter.CurrencyListHodler and clears
 * them again on unbind. Each lookup throws through ButterKnife if its id is missing or the view
 * has another type. tvPayMoney is taken from the view with id tv_name.
 */
package com.jalredex.soexpress.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class CurrencyListAdapter$CurrencyListHodler_ViewBinding implements Unbinder {
  private CurrencyListAdapter.CurrencyListHodler target;

  public CurrencyListAdapter$CurrencyListHodler_ViewBinding(
      CurrencyListAdapter.CurrencyListHodler target, View source) {
    this.target = target;

    target.tvPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvPayMoney'", TextView.class);
    target.tvNeedPay = Utils.findRequiredViewAsType(source, R.id.tv_needPay, "field 'tvNeedPay'", TextView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    CurrencyListAdapter.CurrencyListHodler target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPayMoney = null;
    target.tvNeedPay = null;
    target.rootView = null;
  }
}
