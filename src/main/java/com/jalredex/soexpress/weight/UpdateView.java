/*
 * Shows an update prompt with a version title, release notes, an update button and an optional
 * close icon, and can switch to a progress bar during an update. Button and icon taps go to a
 * ClickListenerInterface set after construction. The dialog never dismisses itself on those taps
 * and leaves every action to the listener.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.jalredex.soexpress.R;

public class UpdateView extends Dialog {

    private Button btnUpdate;
    private Activity context;
    private View view;
    private String mContent;
    private String mVersion;
    private ImageView ivClose;
    private BGAProgressBar bgaProgressBar;
    private boolean showClose;
    private String title;
    private TextView tvContent;
    private TextView tvTitle;
    private ClickListenerInterface clickListenerInterface;

    public UpdateView(Activity context, String mContent, String mVersion, boolean showClose) {
        super(context, R.style.Dialog);
        this.context = context;
        this.mContent = mContent;
        this.mVersion = mVersion;
        this.showClose = showClose;
        // Back presses and outside taps are both disabled, so the dialog closes only when calling
        // code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_new_update, null);
        setContentView(view);
        tvTitle = view.findViewById(R.id.tv_pop_title);
        tvContent = view.findViewById(R.id.tv_content);
        bgaProgressBar = view.findViewById(R.id.pb_main_demo3);
        // The title is the new_version_found_xxx string, formatted with mVersion as its argument.
        tvTitle.setText(context.getString(R.string.new_version_found_xxx, mVersion));
        tvContent.setText(mContent);

        btnUpdate = view.findViewById(R.id.btn_update);
        ivClose = view.findViewById(R.id.clsoe);
        if (showClose) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE hides the icon but keeps its space in the layout, and a
            // hidden view receives no taps.
            ivClose.setVisibility(View.INVISIBLE);
        }
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no listener has been set, the tap does nothing and the dialog stays open.
                if (clickListenerInterface != null) {
                    clickListenerInterface.doConfirm();
                }

            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListenerInterface != null) {
                    clickListenerInterface.doCancel();
                }

            }
        });
    }

    /**
     * Can be set before or after show, because each click reads the field when it happens.
     */
    public void setClickListenerInterface(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public interface ClickListenerInterface {

        public void doConfirm();

        public void doCancel();
    }

    /**
     * This may only be called after the dialog has been shown, because the views are bound in
     * onCreate. progress must be an integer string: "45" sets 45, while "45.5" throws. After the first
     * call the update button stays hidden.
     */
    public void setProgress(String progress) {
        btnUpdate.setVisibility(View.GONE);
        bgaProgressBar.setVisibility(View.VISIBLE);
        bgaProgressBar.setProgress(Integer.parseInt(progress));
    }
}
