/*
 * Fetches an APK over HTTP into app storage on a thread named apk-update, then starts the system
 * package installer for it. downloadAndInstall runs download and install in that order on the
 * thread. download streams the body to update.apk and reports progress to the caller's Handler
 * through sendProgress. install builds an ACTION_VIEW intent for the file. Any exception from
 * either step ends in a stack trace and a failure toast, and nothing is returned to the caller. A
 * null Handler only turns off the progress messages.
 */
package com.jalredex.soexpress.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.jalredex.soexpress.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK on a background thread and opens the installer. While downloading it
 * sends handler Message what=1 with obj the progress as a whole-percent String ("0" to "100"),
 * once per change.
 */
public class UpdateApkUtils {

    /**
     * The what code on every progress Message, so the receiving Handler can tell these messages
     * apart from others.
     */
    public static final int MSG_PROGRESS = 1;

    public static void downloadAndInstall(final String apkUrl, Context context, final Handler handler) {
        // The application context outlives the caller, so the worker thread does not keep an
        // Activity alive.
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // install runs only after download has returned, which happens only once the
                    // whole body has been written.
                    File apk = download(app, apkUrl, handler);
                    install(app, apk);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Runs on the worker thread; ToastUtils posts the toast to the main looper.
                    ToastUtils.showTopToast(null, app, R.string.utils_download_failed);
                }
            }
        }, "apk-update").start();
    }

    private static File download(Context context, String apkUrl, Handler handler) throws IOException {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // cache directory is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The name is fixed, so each download overwrites the previous update file.
        File apk = new File(dir, "update.apk");
        HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
        // Allows 15 s to connect and 30 s between reads. A stalled read throws, which ends in the
        // failure toast.
        conn.setConnectTimeout(15 * 1000);
        conn.setReadTimeout(30 * 1000);
        try {
            // Integer division keeps only the status class. 200 and 206 give 2 and pass, while 404
            // gives 4 and throws.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // This is -1 when the server sends no length. In that case no per-chunk progress is
            // sent, only the final 100.
            long total = conn.getContentLengthLong();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // done * 100 is computed in long, so large files do not overflow. For
                        // example, 4096 of 10000 bytes gives 40.
                        int percent = (int) (done * 100 / total);
                        // Sends at most one message per percent value, so chunks that move from
                        // 40.1 to 40.9 percent produce a single "40".
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            sendProgress(handler, percent);
                        }
                    }
                }
            }
            // Makes the handler always end on 100, which covers the unknown-length case where
            // nothing was sent during the loop.
            if (lastPercent != 100) {
                sendProgress(handler, 100);
            }
        } finally {
            // Runs on success and on error, so the connection is released before any exception
            // reaches downloadAndInstall.
            conn.disconnect();
        }
        return apk;
    }

    private static void sendProgress(Handler handler, int percent) {
        if (handler != null) {
            // obtainMessage takes a Message from the pool. Its obj is the percent as a String, for
            // example "40".
            Message msg = handler.obtainMessage(MSG_PROGRESS, String.valueOf(percent));
            handler.sendMessage(msg);
        }
    }

    /**
     * On N and later the file goes through the FileProvider "<package>.fileprovider".
     */
    private static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the activity is started from an application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest whose paths cover
            // the chosen directory. Otherwise getUriForFile throws IllegalArgumentException, which
            // ends in the failure toast.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
