// Stand-in for the WireGuard app's model.ObservableTunnel: a named tunnel with its config, whose state changes only through the backend.
package com.wireguard.android.model;

import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import java9.util.concurrent.CompletableFuture;
import java9.util.concurrent.CompletionStage;

public class ObservableTunnel implements Tunnel {

    private final TunnelManager manager;
    private final String name;
    private final Config config;
    private Tunnel.State state;
    private volatile OnStateChangeListener listener;

    /** Called on every state change, possibly off the main thread. */
    public interface OnStateChangeListener {
        void changed(Tunnel.State newState);
    }

    ObservableTunnel(TunnelManager manager, String name, Config config, Tunnel.State state) {
        this.manager = manager;
        this.name = name;
        this.config = config;
        this.state = state;
    }

    @Override
    public String getName() {
        return name;
    }

    public Config getConfig() {
        return config;
    }

    public synchronized Tunnel.State getState() {
        return state;
    }

    /**
     * Asks the backend on the async worker. Completes with the state the backend reports, or
     * exceptionally with the backend's failure, leaving the state as it was.
     */
    public CompletionStage<Tunnel.State> setState(Tunnel.State newState) {
        if (newState == getState()) {
            return CompletableFuture.completedFuture(newState);
        }
        return manager.setTunnelState(this, newState);
    }

    public void setMyOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** The backend reports a change it made itself, e.g. when the VPN permission is revoked. */
    @Override
    public void onStateChange(Tunnel.State newState) {
        onStateChanged(newState);
    }

    Tunnel.State onStateChanged(Tunnel.State newState) {
        Tunnel.State oldState;
        synchronized (this) {
            oldState = state;
            state = newState;
        }
        if (oldState != newState) {
            manager.saveState();
            OnStateChangeListener l = listener;
            if (l != null) {
                l.changed(newState);
            }
        }
        return newState;
    }

    @Override
    public String toString() {
        return name;
    }
}
