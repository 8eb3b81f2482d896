package com.jalredex.soexpress.utils;

import android.os.SystemClock;

public class ClickUtil {

    private static final long MIN_INTERVAL = 1000;
    private static long lastClickTime = -MIN_INTERVAL;

    /**
     * True when the last accepted click was less than a second ago; otherwise the click is
     * accepted and its time kept.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
