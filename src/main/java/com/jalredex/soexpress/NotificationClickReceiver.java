/*
 * Handles a notification click. It collapses the status bar, starts MainActivity if it is not in
 * the foreground, and then rebroadcasts the click's "what" code under the action
 * "com.sjha.vpn.ClickNotifycation".
 */
package com.jalredex.soexpress;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.utils.ActivityUtils;

import java.lang.reflect.Method;

public class NotificationClickReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        collapseStatusBar(context);
        // A missing extra yields 0, which is forwarded unchanged.
        int what = intent.getIntExtra("what",0);
        boolean isForeground = ActivityUtils.isForeground(context, MainActivity.class.getName());
        if(!isForeground){//应用在后台
            // NEW_TASK is needed because a receiver's context is not an activity.
            context.startActivity(new Intent(context, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        Intent pushIntent = new Intent("com.sjha.vpn.ClickNotifycation");
        pushIntent.putExtra("what",what);
        context.sendBroadcast(pushIntent);
    }

    /**
     * Uses reflection on the "statusbar" service: "collapse" up to Jelly Bean and "collapsePanels"
     * after. Any failure is printed and ignored, so the rest of onReceive still runs.
     */
    public void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
