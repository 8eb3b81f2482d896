/*
 * Modal consent prompt built around the protocol/privacy layout. The user can open each full text
 * in its own activity, and the prompt closes through one of its two buttons. Confirm records
 * acceptance through UserUtils.setShowPro(true) and then calls onConfirm. The other button calls
 * onExit, and both buttons dismiss afterwards. Views are built in onCreate, so none of them exist
 * until the dialog is first shown.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.main.PrivacyActivity;
import com.jalredex.soexpress.main.ProtocolActivity;
import com.jalredex.soexpress.utils.UserUtils;

public class ProtocolDialog extends Dialog {
    private View view;

    private Activity context;

    private OnExitListener onExitListener;

    private TextView btnConfirm, btnNo,tvProtocol,tvPrivacy;


    public ProtocolDialog(Activity context, OnExitListener onExitListener) {
        super(context, R.style.Dialog);
        this.context = context;
        this.onExitListener = onExitListener;
        // With outside touches and back-press cancellation both off, the user can leave only
        // through the two buttons, and each of them reports to the listener before dismissing.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_pro, null);
        setContentView(view);

        btnConfirm = (TextView) view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acceptance is stored before the listener runs, so code in onConfirm can already
                // rely on it. The listener is called without a null check, so the constructor
                // argument must not be null.
                UserUtils.setShowPro(true);
                onExitListener.onConfirm();
                dismiss();
            }
        });
        btnNo = (TextView) view.findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExitListener.onExit();
                dismiss();
            }
        });
        tvProtocol = (TextView) view.findViewById(R.id.tv_protocol);
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text opens on top without dismissing the dialog, so the prompt is still
                // waiting when the user comes back.
                Intent intent=new Intent(context, ProtocolActivity.class);
                context.startActivity(intent);
            }
        });
        tvPrivacy = (TextView) view.findViewById(R.id.tv_privacy);
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, PrivacyActivity.class);
                context.startActivity(intent);
            }
        });
    }


    public interface OnExitListener {
        void onConfirm();

        void onExit();
    }
}
