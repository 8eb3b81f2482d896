// Stand-in for the WireGuard app's configStore.ConfigStore: where tunnel configs are kept by tunnel name.
package com.wireguard.android.configStore;

import com.wireguard.config.Config;

import java.util.Set;

public interface ConfigStore {

    /** Saves a new tunnel's config; fails if one with that name exists. */
    Config create(String name, Config config) throws Exception;

    /** The names of the saved tunnels. */
    Set<String> enumerate();

    Config load(String name) throws Exception;
}
