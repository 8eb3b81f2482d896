package com.jalredex.soexpress.weight;

/**
 * Returns true when called again within 500 ms of the last accepted click.
 */
public class ZTextViewClickUtil {
    /**
     * Static and synchronized, so one 500 ms window is shared by every caller and thread.
     */
    private static long lastClickTime;

    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
