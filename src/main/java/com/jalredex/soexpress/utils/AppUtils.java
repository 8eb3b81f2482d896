package com.jalredex.soexpress.utils;

import android.content.Context;

public class AppUtils {

    /**
     * The installed versionCode, 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
