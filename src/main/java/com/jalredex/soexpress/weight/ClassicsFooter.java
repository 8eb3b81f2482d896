package com.jalredex.soexpress.weight;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * End-of-list footer line. Its text is REFRESH_FOOTER_NOTHING, which TheApplication sets once at
 * start-up, so every footer created after that shows the app's wording.
 */
public class ClassicsFooter extends AppCompatTextView {
    public static String REFRESH_FOOTER_NOTHING = "No more data";

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        if (getText().length() == 0) {
            setText(REFRESH_FOOTER_NOTHING);
        }
    }
}
