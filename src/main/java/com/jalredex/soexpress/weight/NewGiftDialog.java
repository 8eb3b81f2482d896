/*
 * Shows a modal dialog whose image is loaded from the given url with Glide. A tap on the image
 * goes to the caller's listener, and the close button records an event and dismisses the dialog.
 * The views are built in onCreate, so the url and listener must come in through the constructor
 * before the dialog is shown.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;

public class NewGiftDialog extends Dialog {

    private Activity context;
    private String url;
    private View view;
    private OnAdClickListener onAdClickListener;

    private ImageView ivClose;
    private ImageView ivAd;

    public NewGiftDialog(Activity context, String url, OnAdClickListener onAdClickListener) {
        super(context, R.style.Dialog);
        this.context = context;
        this.url = url;
        this.onAdClickListener = onAdClickListener;
        // Neither outside taps nor back dismiss it, so the close button is the dialog's own way to
        // dismiss itself.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_ad, null);
        setContentView(view);

        ivClose = view.findViewById(R.id.iv_close);
        ivAd = view.findViewById(R.id.iv_ad);
        RequestOptions requestOptions = new RequestOptions();
        // Loads through the application instance rather than the activity passed in.
        Glide.with(TheApplication.getInstance()).load(url).apply(requestOptions).into(ivAd);

        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the image does not dismiss the dialog; the listener decides what happens
                // next.
                onAdClickListener.onAdClick();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TheApplication.getInstance().upYouMengEvent("um_clickEvaluationClose");
                dismiss();
            }
        });
    }

    public interface OnAdClickListener {
        void onAdClick();
    }
}
