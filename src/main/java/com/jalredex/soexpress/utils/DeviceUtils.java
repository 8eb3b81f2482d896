/*
 * Independent static lookups about the device and the app, sharing no state. The resource,
 * permission and version lookups turn failures into 0, false or "" instead of throwing. executeCmd
 * is the only method that passes exceptions to its caller.
 */
package com.jalredex.soexpress.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class DeviceUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform dimen is looked up by name at runtime. Id 0 means it does not exist, which
        // yields a height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBar(Context context) {
        return getStatusBarHeight(context);
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel. 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * MIUI's "start in background" permission (op 10021). False on other systems or any failure.
     */
    public static boolean canBackgroundStart(Context context) {
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The int-op overload is not in the public SDK, so it is looked up by reflection.
            Method method = ops.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Integer result = (Integer) method.invoke(ops, 10021, android.os.Process.myUid(), context.getPackageName());
            // A null result throws while unboxing here, and that also ends in the catch and
            // returns false.
            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The versionCode as text, "" when the package cannot be read.
     */
    public static String getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs a command and returns its standard output with ";;" after every line.
     */
    public static String executeCmd(String cmd) throws IOException, InterruptedException {
        // Runtime.exec(String) splits the command on whitespace and runs no shell, so pipes and
        // redirection are not interpreted.
        Process process = Runtime.getRuntime().exec(cmd);
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append(";;");
            }
            // Waiting happens only after output is drained, so the process cannot stall on a full
            // pipe. The exit code is not checked.
            process.waitFor();
        } finally {
            // Runs even when reading or waiting throws, for example on interrupt.
            process.destroy();
        }
        return out.toString();
    }
}
