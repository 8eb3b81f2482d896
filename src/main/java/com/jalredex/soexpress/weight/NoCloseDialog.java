/*
 * Shows a fixed label followed by the given content in a dialog that ignores outside taps, and
 * finishes the owning activity when back is pressed.
 */
package com.jalredex.soexpress.weight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.jalredex.soexpress.R;

public class NoCloseDialog extends Dialog {

    private String content;
    private Activity activity;
    public NoCloseDialog(Context context, String content) {
        super(context, R.style.dialog_style);
        // The cast requires an Activity context; any other context throws ClassCastException.
        this.activity = (Activity) context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        TextView tv = (TextView) findViewById(R.id.tv1);
        tv.setText("中国大陆地区用户"+content);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activity.finish();
    }
}
