/*
 * Asks the backend for the ad list through the shared Volley queue and picks the first entry in
 * slot SPLASH_POSITION that has a non-empty banner. If storage may be written, it saves that ad's
 * media under a name derived from the banner URL. The Volley callback hands the chosen ad to
 * download, which does the network and disk work on a plain thread. The result is then posted to
 * the main looper, where the UserUtils ad settings are written. Every path ends in stopSelf, and
 * the running flag stops a repeated start command from launching a second fetch while this
 * instance is alive.
 */
package com.jalredex.soexpress;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.entity.AdEntity;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.UserUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Fetches the ad list, downloads the splash ad's media to the external storage root and stores
 * what SplashActivity and ADActivity read (UserUtils.getAd*). Started on every launch; stops
 * itself when done. Without the storage permission nothing is downloaded.
 */
public class AdDownloadService extends Service {

    /**
     * Slot of the splash ad in the Config.adsUrl list (5 is the invite poster).
     */
    public static final int SPLASH_POSITION = 1;

    /**
     * Static and weak so the service can check the permission against an activity without keeping
     * it alive; while it is empty or cleared, permissionContext falls back to the service itself.
     */
    private static WeakReference<Activity> activityRef = new WeakReference<>(null);
    private boolean running = false;

    /**
     * Each call replaces the stored activity; passing null makes the permission check use the
     * service context.
     */
    public static void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service only works through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is never reset on this instance, so only the first start command fetches; a
        // later start after stopSelf reaches a new instance whose flag is false again.
        if (!running) {
            running = true;
            getAdList();
        }
        // START_NOT_STICKY: if the process is killed mid-download, the system does not recreate
        // the service with a null intent.
        return START_NOT_STICKY;
    }

    /**
     * The permission check needs a Context; a live activity is preferred, otherwise the service
     * itself is used.
     */
    private Context permissionContext() {
        Activity activity = activityRef.get();
        return activity != null ? activity : this;
    }

    private void getAdList() {
        TheApplication.queue.add(new MyStringRequest(Request.Method.GET, Config.adsUrl, new HashMap<String, String>(), new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                AdEntity splash = null;
                try {
                    // A parse failure, or a response that is not a String, ends in the catch
                    // below, which stops the service and leaves the stored ad untouched.
                    List<AdEntity> ads = new Gson().fromJson((String) response, new TypeToken<List<AdEntity>>() {
                    }.getType());
                    if (ads != null) {
                        for (AdEntity ad : ads) {
                            // The first matching entry wins; entries in the right slot but with a
                            // null or empty banner are skipped.
                            if (ad.getPosition() == SPLASH_POSITION && !TextUtils.isEmpty(ad.getBanner())) {
                                splash = ad;
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopSelf();
                    return;
                }
                if (splash == null) {
                    // No splash ad any more: the stored one is not shown again.
                    UserUtils.setAdUrl("");
                    stopSelf();
                } else if (!EasyPermissions.hasPermissions(permissionContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    stopSelf();
                } else {
                    download(splash);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the previously stored ad stays in effect.
                stopSelf();
            }
        }, this, false));
    }

    /**
     * Downloads off the main thread unless the same media is already on disk, then saves the ad
     * settings on the main thread.
     */
    private void download(final AdEntity ad) {
        final String banner = ad.getBanner();
        // Type 1 is video and 0 is image; isVideo decides from the URL's extension only.
        final int type = isVideo(banner) ? 1 : 0;
        // The same banner URL always yields the same name, e.g. soexpress_ad_ followed by the hex
        // of its hashCode and ".mp4", so an unchanged ad is found on disk and not fetched again.
        final String fileName = "soexpress_ad_" + Integer.toHexString(banner.hashCode()) + extension(banner, type);
        final File file = new File(Environment.getExternalStorageDirectory(), fileName);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // && binds tighter than ||, so an existing non-empty file short-circuits and fetch
                // runs only when the file is missing or empty.
                final boolean ok = file.exists() && file.length() > 0 || fetch(banner, file);
                // The settings and stopSelf run on the main thread, not on the download thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            UserUtils.setAdType(type);
                            UserUtils.setAdFileName(fileName);
                            UserUtils.setAdJumpUrl(ad.getUrl());
                            // An end time of 0 or below is stored as -1.
                            UserUtils.setAdEndTime(ad.getEndTime() > 0 ? ad.getEndTime() : -1);
                            // The URL is written after the type, file name, jump URL and end time,
                            // so it is set only once the other fields are in place.
                            UserUtils.setAdUrl(banner);
                        }
                        // The service stops on failure too; in that case the previous settings are
                        // not changed.
                        stopSelf();
                    }
                });
            }
        }).start();
    }

    /**
     * Writes to a temporary file first, so ADActivity never reads a partial download.
     */
    private boolean fetch(String address, File file) {
        // The temporary file sits next to the target, so renameTo stays on the same storage.
        File tmp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any status outside 200–299, such as 304, 404 or a redirect, returns false before the
            // temporary file is created.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            // The result depends on the rename; the target appears only complete.
            return tmp.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed transfer removes the partial temporary file.
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Lowercases the URL and drops the query before matching, e.g. "A.MP4?v=2" counts as video.
     */
    private static boolean isVideo(String url) {
        String path = url.toLowerCase();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.endsWith(".mp4") || path.endsWith(".3gp") || path.endsWith(".webm") || path.endsWith(".mkv");
    }

    private static String extension(String url, int type) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            return path.substring(dot).toLowerCase();
        }
        return type == 1 ? ".mp4" : ".jpg";
    }
}
