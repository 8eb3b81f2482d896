package com.jalredex.soexpress.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.jalredex.soexpress.R;

/**
 * Short toasts at the top or bottom of the screen. Safe from any thread: the toast is always
 * shown on the main looper. A null context or an empty message shows nothing.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void showTopToast(View view, Context context, int resId) {
        if (context == null) {
            return;
        }
        showTopToast(view, context, context.getString(resId));
    }

    /**
     * The view (the caller's decor view, or null) is not needed for a toast and is ignored.
     */
    public static void showTopToast(View view, Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        show(context, msg, Gravity.TOP | Gravity.CENTER_HORIZONTAL, DeviceUtils.dip2px(context, 60));
    }

    /** The fixed notice that the service is not offered in mainland China. */
    public static void showBottomToast(Context context) {
        if (context == null) {
            return;
        }
        show(context, context.getString(R.string.utils_not_available_in_region),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, DeviceUtils.dip2px(context, 80));
    }

    private static void show(Context context, final String msg, final int gravity, final int yOffset) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
                toast.setGravity(gravity, 0, yOffset);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
