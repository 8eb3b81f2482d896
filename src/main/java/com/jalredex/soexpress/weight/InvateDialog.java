/*
 * Shows an image loaded from path with rounded corners (corner value 20) in a dialog with a close
 * icon. Because setCancelable(false) stops Back from closing it, the dialog stays until iv_closed
 * is tapped or dismiss is called elsewhere.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.utils.ImageLoaderUtil;

public class InvateDialog extends Dialog {
    private View view;
    private Activity context;
    private ImageView ivBg;
    private ImageView ivClose;
    private String path = "";

    public InvateDialog(Activity context, String path) {
        super(context, R.style.Dialog);
        this.context = context;
        this.path = path;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_invate, null);
        setContentView(view);
        ivClose = view.findViewById(R.id.iv_closed);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ivBg = view.findViewById(R.id.iv_bg);
        // The image load starts in onCreate, so the dialog shows whatever path was passed to the
        // constructor.
        ImageLoaderUtil.getInstance().loadRoundImage(context, path, ivBg, 20);
    }
}
