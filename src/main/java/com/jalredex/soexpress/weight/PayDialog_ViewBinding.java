/*
 * ButterKnife binding that connects PayDialog's annotated fields and click handler to views found
 * in the inflated sheet. The constructor looks up each id in source, casts the view to the field's
 * type and stores it in the target. For each clickable id it attaches a DebouncingOnClickListener
 * that passes the view to onViewClicked. Clickable views are also kept in fields here so unbind
 * can remove their listeners. ButterKnife.bind creates this object and returns it as the Unbinder
 * that PayDialog stores, and unbind may run only once.
 */
package com.jalredex.soexpress.weight;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class PayDialog_ViewBinding implements Unbinder {
    /**
     * unbind clears this, and a null target marks the binding as already released.
     */
    private PayDialog target;

    /**
     * These are held only so unbind can detach the listeners; btn_copyUrl, btn_copyMoney,
     * iv_backList and iv_back_qr have no matching field in PayDialog.
     */
    private View viewTvBack;
    private View viewTvCustomerService;
    private View viewTvQRback;
    private View viewBtnCopyUrl;
    private View viewBtnCopyMoney;
    private View viewIvBackList;
    private View viewExit;

    public PayDialog_ViewBinding(PayDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException that quotes this description when the
        // id is missing, so every id used here must exist in the sheet's layout.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onViewClicked'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        viewTvBack = view;
        // The debouncing listener ignores further clicks until the main thread re-enables it after
        // the current one, so a double tap does not, for example, stack two exit dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_customerService, "field 'tvCustomerService' and method 'onViewClicked'");
        target.tvCustomerService = Utils.castView(view, R.id.tv_customerService, "field 'tvCustomerService'", TextView.class);
        viewTvCustomerService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
        target.llPayList = Utils.findRequiredViewAsType(source, R.id.ll_payList, "field 'llPayList'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_QRback, "field 'tvQRback' and method 'onViewClicked'");
        target.tvQRback = Utils.castView(view, R.id.tv_QRback, "field 'tvQRback'", TextView.class);
        viewTvQRback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleQRbar = Utils.findRequiredViewAsType(source, R.id.title_QRbar, "field 'titleQRbar'", RelativeLayout.class);
        target.ivUrl = Utils.findRequiredViewAsType(source, R.id.iv_url, "field 'ivUrl'", ImageView.class);
        // iv_line is stored as a plain View, so no cast is needed.
        target.ivLine = Utils.findRequiredView(source, R.id.iv_line, "field 'ivLine'");
        target.tvUrltip = Utils.findRequiredViewAsType(source, R.id.tv_urltip, "field 'tvUrltip'", TextView.class);
        target.rlQRcode = Utils.findRequiredViewAsType(source, R.id.rl_QRcode, "field 'rlQRcode'", RelativeLayout.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
        target.tvMin = Utils.findRequiredViewAsType(source, R.id.tvMin, "field 'tvMin'", TextView.class);
        target.tvSecond = Utils.findRequiredViewAsType(source, R.id.tvSecond, "field 'tvSecond'", TextView.class);
        // This id is click-only: the listener is attached, but no field is set.
        view = Utils.findRequiredView(source, R.id.btn_copyUrl, "method 'onViewClicked'");
        viewBtnCopyUrl = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_copyMoney, "method 'onViewClicked'");
        viewBtnCopyMoney = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_backList, "method 'onViewClicked'");
        viewIvBackList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // iv_back_qr is looked up like the others and sent to the same onViewClicked.
        view = Utils.findRequiredView(source, R.id.iv_back_qr, "method 'onViewClicked'");
        viewExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is cleared before the fields so a second unbind fails at once instead of
        // touching views that are already null.
        PayDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this, PayDialog's view fields are null, which is why its countdown handler checks
        // tvSecond before writing.
        target.tvBack = null;
        target.recyclerView = null;
        target.tvCustomerService = null;
        target.titleBar = null;
        target.llPayList = null;
        target.tvQRback = null;
        target.titleQRbar = null;
        target.ivUrl = null;
        target.ivLine = null;
        target.tvUrltip = null;
        target.rlQRcode = null;
        target.rootView = null;
        target.tvMin = null;
        target.tvSecond = null;

        // Removing the listeners drops the references from the views back to this binding and its
        // target.
        viewTvBack.setOnClickListener(null);
        viewTvBack = null;
        viewTvCustomerService.setOnClickListener(null);
        viewTvCustomerService = null;
        viewTvQRback.setOnClickListener(null);
        viewTvQRback = null;
        viewBtnCopyUrl.setOnClickListener(null);
        viewBtnCopyUrl = null;
        viewBtnCopyMoney.setOnClickListener(null);
        viewBtnCopyMoney = null;
        viewIvBackList.setOnClickListener(null);
        viewIvBackList = null;
        viewExit.setOnClickListener(null);
        viewExit = null;
    }
}
