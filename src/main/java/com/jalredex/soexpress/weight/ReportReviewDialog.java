/*
 * Dialog fragment with a close icon and no/yes buttons. ButterKnife binds the three views and
 * routes their clicks to onViewClicked, and the bindings are released in onDestroy.
 */
package com.jalredex.soexpress.weight;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.RequestQueue;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;

public class ReportReviewDialog extends DialogFragment {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.btn_no)
    Button btnNo;
    @BindView(R.id.btn_yes)
    Button btnYes;

    Unbinder unbinder;
    private RequestQueue myQueue;

    private View view;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.reportreviewdialog, container);
        // Binding has to follow inflation because the lookups run against the inflated view. The
        // returned Unbinder is kept so onDestroy can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        myQueue = TheApplication.getInstance().queue;
        return view;
    }


    @OnClick({R.id.iv_close, R.id.btn_no, R.id.btn_yes})
    public void onViewClicked(View view) {
        // All three ids dismiss the fragment, and the yes id dismisses first before proceeding.
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_no:
                dismiss();
                break;
            case R.id.btn_yes:
                dismiss();
                reportComment();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding a second time throws IllegalStateException, so this must run only once per
        // binding.
        unbinder.unbind();
    }

    private void reportComment() {


    }
}
