/*
 * A Dialog that keeps its constructor arguments in fields and applies them in onCreate, which runs
 * on first show. The layout comes from R.layout.dialog_custom under the R.style.Dialog theme, and
 * the window is sized to 80% of the screen width. The button listeners are installed exactly as
 * given, so the dialog neither closes itself nor reports which button was pressed.
 */
package com.jalredex.soexpress.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalredex.soexpress.R;

/**
 * Two-button confirmation: a message, an optional second line (hidden when empty), a left
 * (cancel) and a right (confirm) button. The listeners are the caller's and dismiss the dialog
 * themselves.
 */
public class CustomDialog extends Dialog {
    private String message;
    private String second;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private String leftText;
    private String rightText;

    public CustomDialog(Context context, String message, String second, View.OnClickListener leftListener,
                        View.OnClickListener rightListener, String leftText, String rightText) {
        super(context, R.style.Dialog);
        this.message = message;
        this.second = second;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom);
        Window window = getWindow();
        if (window != null) {
            // For example, a screen 1080 px wide gives an 864 px dialog; the height follows the
            // content.
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // All four ids must exist in dialog_custom, or the setText calls below throw
        // NullPointerException.
        TextView tvMessage = findViewById(R.id.tv_message);
        TextView tvSecond = findViewById(R.id.tv_second);
        TextView btnLeft = findViewById(R.id.btn_left);
        TextView btnRight = findViewById(R.id.btn_right);
        tvMessage.setText(message);
        // A null or empty value hides the line with GONE, so it takes no space.
        if (TextUtils.isEmpty(second)) {
            tvSecond.setVisibility(View.GONE);
        } else {
            tvSecond.setText(second);
        }
        btnLeft.setText(leftText);
        btnRight.setText(rightText);
        // With a null listener, tapping the button does nothing and the dialog stays open.
        btnLeft.setOnClickListener(leftListener);
        btnRight.setOnClickListener(rightListener);
    }
}
