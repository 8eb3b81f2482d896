// Stand-in for OpenConnect's core.VPNConnector: binds to OpenVpnService and reports its state to onUpdate.
package app.openconnect.core;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

/**
 * Binds on construction. onUpdate runs on the main thread once the service is bound and again on
 * every state broadcast.
 */
public abstract class VPNConnector {

    private final Context mContext;
    private OpenVpnService service;
    private boolean receiverRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (service != null) {
                onUpdate(service);
            }
        }
    };

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!(binder instanceof OpenVpnService.LocalBinder)) {
                return;
            }
            service = ((OpenVpnService.LocalBinder) binder).getService();
            registerReceiver();
            onUpdate(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    /** isActivity comes from the call site; activity and other callers are treated alike. */
    public VPNConnector(Context context, boolean isActivity) {
        mContext = context.getApplicationContext();
        mContext.bindService(new Intent(mContext, OpenVpnService.class), mConnection,
                Context.BIND_AUTO_CREATE);
    }

    public abstract void onUpdate(OpenVpnService service);

    public void unbind() {
        if (receiverRegistered) {
            mContext.unregisterReceiver(mReceiver);
            receiverRegistered = false;
        }
        mContext.unbindService(mConnection);
        service = null;
    }

    private void registerReceiver() {
        if (receiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(OpenVpnService.ACTION_VPN_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
        receiverRegistered = true;
    }
}
