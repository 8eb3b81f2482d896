package com.jalredex.soexpress.weight.WindowManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Overlay permission of the floating ball: the check and the settings pages that grant it.
 */
public class WindowUtil {

    /** Below Android M the manifest permission is enough. */
    public static boolean canOverDraw(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens this app's "draw over other apps" page; the result comes back under requestCode.
     * Below M, or when that page is missing, the app details page opens instead.
     */
    public static void jump2Setting(Activity activity, int requestCode) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri), requestCode);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), requestCode);
    }

    /**
     * Opens MIUI's permission editor for this app, where "display pop-up windows while running in
     * the background" is granted. Other systems get the app details page.
     */
    public static void jump2Setting1(Activity activity) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + activity.getPackageName())));
        }
    }
}
