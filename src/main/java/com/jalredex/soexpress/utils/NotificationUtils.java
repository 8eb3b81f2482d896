/*
 * Setters store optional fields and return this for chaining. sendNotification combines them with
 * the given title, text and icon, ensures the channel exists on Android 8 and later, and posts the
 * result. The fields persist between sends, so one instance can repost the same id with new text.
 * clearNotification removes every notification the app has posted.
 */
package com.jalredex.soexpress.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jalredex.soexpress.R;

/**
 * Chained settings for one notification, posted by sendNotification on the app's channel.
 */
public class NotificationUtils {

    /**
     * After a channel exists, the system keeps its importance. Re-creating it with this id does
     * not change how it alerts.
     */
    public static final String CHANNEL_ID = "soexpress_status";

    private final Context context;
    private final NotificationManager manager;
    private boolean ongoing;
    private PendingIntent contentIntent;
    private String ticker;
    private RemoteViews content;
    private Uri sound;
    /**
     * Used only below Android 8, where there are no channels. On newer systems the channel's
     * importance governs.
     */
    private int priority = NotificationCompat.PRIORITY_DEFAULT;

    public NotificationUtils(Context context) {
        // The application context avoids holding an Activity. The given context is the fallback
        // when none exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationUtils setOngoing(boolean ongoing) {
        this.ongoing = ongoing;
        return this;
    }

    public NotificationUtils setContentIntent(PendingIntent intent) {
        this.contentIntent = intent;
        return this;
    }

    public NotificationUtils setTicker(String ticker) {
        this.ticker = ticker;
        return this;
    }

    public NotificationUtils setContent(RemoteViews content) {
        this.content = content;
        return this;
    }

    public NotificationUtils setSound(Uri sound) {
        this.sound = sound;
        return this;
    }

    public NotificationUtils setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Posts under id, replacing an earlier notification with the same id.
     */
    public void sendNotification(int id, String title, String text, int smallIcon) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance: the status notification is reposted often and should not ring.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.utils_notification_channel), NotificationManager.IMPORTANCE_LOW);
            // Creating a channel that already exists does nothing beyond refreshing its name, so
            // doing it on every send is cheap.
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setOngoing(ongoing)
                .setTicker(ticker)
                .setPriority(priority)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis());
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (content != null) {
            // Custom RemoteViews replace the standard layout that title and text would fill.
            builder.setContent(content);
        }
        if (sound != null) {
            // Takes effect only below Android 8. On newer systems the channel controls sound.
            builder.setSound(sound);
        }
        // Posting with an id that is already showing replaces it. Together with only-alert-once,
        // repeated updates stay silent.
        manager.notify(id, builder.build());
    }

    public void clearNotification() {
        // This cancels every notification from the app, not only those posted through this
        // instance.
        manager.cancelAll();
    }
}
