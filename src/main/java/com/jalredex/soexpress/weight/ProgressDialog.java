/*
 * Modal loading dialog that shows a LoadingView from dialog_progress in the dialog_style theme.
 * The content and the dismiss hook are set up in onCreate, so materialView exists only after the
 * dialog is first shown.
 */
package com.jalredex.soexpress.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.jalredex.soexpress.LoadingView;
import com.jalredex.soexpress.R;

public class ProgressDialog extends Dialog {
    LoadingView materialView;
    public ProgressDialog(Context context) {
        super(context, R.style.dialog_style);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        materialView=findViewById(R.id.material_view);
        // Dismissing calls the LoadingView's onDetachedFromWindow directly. A dialog keeps one
        // dismiss listener, so this replaces any listener a caller set before the first show.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                materialView.onDetachedFromWindow();
            }
        });
    }
}
