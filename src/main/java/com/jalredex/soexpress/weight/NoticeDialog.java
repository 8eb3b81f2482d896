/*
 * Fills a notice layout from the strings given to the constructor when the dialog is created, and
 * sizes the window to 85% of the screen width with a height that wraps the content. A null or
 * empty title removes the title view with GONE, so no blank row is left above the content.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalredex.soexpress.R;

/**
 * Server notice with a title, a scrolling content and one button. An empty button text shows the
 * default label. The button always dismisses; a given click listener runs first.
 */
public class NoticeDialog extends Dialog {
    private String title;
    private String content;
    private String buttonText;
    private View.OnClickListener onButtonClick;

    public NoticeDialog(Activity context, String title, String content, String buttonText,
                        View.OnClickListener onButtonClick) {
        super(context, R.style.Dialog);
        this.title = title;
        this.content = content;
        this.buttonText = buttonText;
        // Only stored here; nothing is read until onCreate, so the values are fixed once the
        // dialog is first created.
        this.onButtonClick = onButtonClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notice);
        Window window = getWindow();
        if (window != null) {
            // Whole pixels: a 1080 px wide screen gives 918.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView tvTitle = findViewById(R.id.tv_notice_title);
        TextView tvContent = findViewById(R.id.tv_notice_content);
        TextView btnConfirm = findViewById(R.id.btn_notice_confirm);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvContent.setText(content);
        if (!TextUtils.isEmpty(buttonText)) {
            btnConfirm.setText(buttonText);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClick != null) {
                    // If this listener throws, the dismiss below is not reached and the dialog
                    // stays open.
                    onButtonClick.onClick(v);
                }
                dismiss();
            }
        });
    }
}
