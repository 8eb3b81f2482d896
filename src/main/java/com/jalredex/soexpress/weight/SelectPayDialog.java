/*
 * Bottom sheet offering two payment rows. The library inflates getLayoutRes and passes the view to
 * bindView, which binds the rows with ButterKnife and shows the USDT row only when the constructor
 * flag was true. Taps on either row go to the OnClickItem callback.
 */
package com.jalredex.soexpress.weight;

import android.animation.LayoutTransition;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalredex.soexpress.R;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class SelectPayDialog extends BaseBottomDialog {


    /**
     * Read once in bindView. The no-argument constructor leaves it false, which hides the USDT
     * row.
     */
    private boolean show;

    @BindView(R.id.rootView)
    LinearLayout rootView;
    Unbinder unbinder;

    @BindView(R.id.ll_google)
    LinearLayout llGoogle;
    @BindView(R.id.ll_usdt)
    LinearLayout llUsdt;
    private OnClickItem mClickItem;

    public SelectPayDialog(boolean show) {
        this.show = show;
    }

    /**
     * Used when the system re-creates the sheet. It then has no callback, so its rows do nothing.
     */
    public SelectPayDialog() {
    }


    /**
     * Sets the click callback. Until it is set, tapping either row does nothing.
     */
    public void setOnClickItem(OnClickItem clickItem) {

        this.mClickItem = clickItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_select_pay;
    }

    @Override
    public void bindView(View v) {
        unbinder = ButterKnife.bind(this, v);
        // getLayoutTransition returns null unless the root layout has one, for example through
        // animateLayoutChanges, so the layout must supply it. CHANGING also animates changes in
        // size, not only children being added or removed.
        rootView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        llUsdt.setVisibility(show ? View.VISIBLE : View.GONE);


        llUsdt.setOnClickListener(v1 -> {
            if (mClickItem != null) mClickItem.onUsdtPay();
        });

        llGoogle.setOnClickListener(v1 -> {
            if (mClickItem != null) mClickItem.onGooglePay();
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();

    }

    public interface OnClickItem {

        void onUsdtPay();

        void onGooglePay();

    }
}
