// Stand-in for the WireGuard app's model.TunnelManager: the tunnels saved in a ConfigStore, switched through TheApplication's backend.
package com.wireguard.android.model;

import android.content.SharedPreferences;
import android.util.Log;

import com.jalredex.soexpress.TheApplication;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.configStore.ConfigStore;
import com.wireguard.config.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import java9.util.concurrent.CompletableFuture;
import java9.util.concurrent.CompletionStage;

/**
 * The names of the tunnels that are up are saved in the shared preferences, so restoreState can
 * bring them up again.
 */
public final class TunnelManager {

    private static final String TAG = "WireGuard/TunnelManager";
    private static final String KEY_RUNNING_TUNNELS = "enabled_configs";
    private static final String KEY_RESTORE_ON_BOOT = "restore_on_boot";

    private final ConfigStore configStore;
    private final Map<String, ObservableTunnel> tunnels = new ConcurrentHashMap<>();
    private final CompletableFuture<Void> loaded = new CompletableFuture<>();

    public TunnelManager(ConfigStore configStore) {
        this.configStore = configStore;
    }

    private static TheApplication app() {
        return TheApplication.getInstance();
    }

    /** Loads the saved tunnels on the worker; those the backend reports running are marked up. */
    public void onCreate() {
        app().getAsyncWorker().supplyAsync(this::loadConfigs).whenComplete((configs, e) -> {
            if (e != null) {
                Log.e(TAG, "Unable to load tunnels", e);
            } else {
                for (Map.Entry<String, Config> entry : configs.entrySet()) {
                    tunnels.putIfAbsent(entry.getKey(),
                            new ObservableTunnel(this, entry.getKey(), entry.getValue(), Tunnel.State.DOWN));
                }
            }
            loaded.complete(null);
            app().getBackendAsync().thenAccept(backend ->
                    app().getAsyncWorker().supplyAsync(backend::getRunningTunnelNames).thenAccept(running -> {
                        for (String name : running) {
                            ObservableTunnel tunnel = tunnels.get(name);
                            if (tunnel != null) {
                                tunnel.onStateChanged(Tunnel.State.UP);
                            }
                        }
                    }));
        });
    }

    private Map<String, Config> loadConfigs() {
        Map<String, Config> configs = new LinkedHashMap<>();
        // Every config is read and parsed at load time, and a tunnel whose file fails to load is
        // left out entirely; the WireGuard app lists tunnels by file name alone and reads each
        // config on first use.
        for (String name : configStore.enumerate()) {
            try {
                configs.put(name, configStore.load(name));
            } catch (Exception e) {
                Log.w(TAG, "Skipping unreadable tunnel " + name, e);
            }
        }
        return configs;
    }

    /** Saves the config under the name on the worker, then gives the new tunnel, down. */
    public CompletionStage<ObservableTunnel> create(final String name, final Config config) {
        if (Tunnel.isNameInvalid(name)) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Invalid tunnel name: " + name));
        }
        if (tunnels.containsKey(name)) {
            return CompletableFuture.failedFuture(new IllegalArgumentException("Tunnel " + name + " already exists"));
        }
        return app().getAsyncWorker().supplyAsync(() -> configStore.create(name, config)).thenApply(saved -> {
            ObservableTunnel tunnel = new ObservableTunnel(this, name, saved, Tunnel.State.DOWN);
            tunnels.put(name, tunnel);
            return tunnel;
        });
    }

    /**
     * Brings up the tunnels that were up when the state was last saved. Without force this
     * happens only if the "restore_on_boot" preference is set.
     */
    public CompletionStage<Void> restoreState(boolean force) {
        SharedPreferences prefs = app().getSharedPreferences();
        if (!force && !prefs.getBoolean(KEY_RESTORE_ON_BOOT, false)) {
            return CompletableFuture.completedFuture(null);
        }
        final Set<String> previouslyRunning =
                new HashSet<>(prefs.getStringSet(KEY_RUNNING_TUNNELS, Collections.<String>emptySet()));
        return loaded.thenCompose(v -> {
            List<CompletableFuture<Tunnel.State>> futures = new ArrayList<>();
            for (String name : previouslyRunning) {
                ObservableTunnel tunnel = tunnels.get(name);
                if (tunnel != null) {
                    futures.add(tunnel.setState(Tunnel.State.UP).toCompletableFuture());
                }
            }
            return CompletableFuture.allOf(futures.toArray(new CompletableFuture[futures.size()]));
        });
    }

    /** Runs the backend's setState on the worker once the backend exists. */
    CompletionStage<Tunnel.State> setTunnelState(final ObservableTunnel tunnel, final Tunnel.State state) {
        return app().getBackendAsync()
                .thenCompose(backend -> app().getAsyncWorker().supplyAsync(
                        () -> backend.setState(tunnel, state, tunnel.getConfig())))
                .whenComplete((newState, e) -> {
                    // A failed switch is only logged here, and a tunnel coming up is not recorded
                    // as the last used one, as it is in the WireGuard app.
                    if (e == null) {
                        tunnel.onStateChanged(newState);
                    } else {
                        Log.e(TAG, "Unable to set state of " + tunnel.getName(), e);
                    }
                });
    }

    void saveState() {
        Set<String> running = new HashSet<>();
        for (ObservableTunnel tunnel : tunnels.values()) {
            if (tunnel.getState() == Tunnel.State.UP) {
                running.add(tunnel.getName());
            }
        }
        SharedPreferences prefs = app().getSharedPreferences();
        if (prefs != null) {
            prefs.edit().putStringSet(KEY_RUNNING_TUNNELS, running).apply();
        }
    }
}
