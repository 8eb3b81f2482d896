// Stand-in for OpenConnect's core.OpenVpnService: keeps and broadcasts the connection state only; it opens no tunnel and moves no traffic.
package app.openconnect.core;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import app.openconnect.VpnProfile;

/**
 * Started by GrantPermissionsActivity with the profile UUID under "<package>.UUID" and the
 * credentials under "userName" and "pwd". It reports CONNECTING, then CONNECTED on the next turn
 * of the main looper. stopVPN() reports DISCONNECTED. The state is process-wide, so every
 * instance reads the same value. Each change is broadcast (ACTION_VPN_STATUS, this package only)
 * to the bound VPNConnectors.
 */
public class OpenVpnService extends VpnService {

    private static final String TAG = "OpenConnect";

    public static final int STATE_CONNECTING = 4;
    public static final int STATE_CONNECTED = 5;
    public static final int STATE_DISCONNECTED = 6;

    public static final String ACTION_VPN_STATUS = "app.openconnect.VPN_STATUS";
    public static final String EXTRA_USER_NAME = "userName";
    public static final String EXTRA_PASSWORD = "pwd";

    private static volatile int connectionState = STATE_DISCONNECTED;
    /** Bumped by every start and stop, so a late CONNECTED from an older start is dropped. */
    private static int generation;

    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public OpenVpnService getService() {
            return OpenVpnService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_NOT_STICKY;
        }
        VpnProfile profile = ProfileManager.get(intent.getStringExtra(getPackageName() + ".UUID"));
        if (profile == null) {
            Log.w(TAG, "no profile to connect with");
            setConnectionState(STATE_DISCONNECTED);
            return START_NOT_STICKY;
        }
        Log.i(TAG, "connecting to " + profile.getServerAddress() + " as "
                + intent.getStringExtra(EXTRA_USER_NAME));
        final int started;
        synchronized (OpenVpnService.class) {
            started = ++generation;
        }
        setConnectionState(STATE_CONNECTING);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (OpenVpnService.class) {
                    if (started != generation || connectionState != STATE_CONNECTING) {
                        return;
                    }
                }
                setConnectionState(STATE_CONNECTED);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onRevoke() {
        stopVPN();
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void stopVPN() {
        synchronized (OpenVpnService.class) {
            generation++;
        }
        setConnectionState(STATE_DISCONNECTED);
        stopSelf();
    }

    /** The stand-in never needs input from the user while connecting, so there is no dialog. */
    public void startActiveDialog(Activity activity) {
    }

    private void setConnectionState(int state) {
        connectionState = state;
        Intent intent = new Intent(ACTION_VPN_STATUS);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
