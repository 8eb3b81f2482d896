// Stand-in for OpenConnect's core.ProfileManager: keeps the profiles created this run, by UUID.
package app.openconnect.core;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.openconnect.VpnProfile;

public class ProfileManager {

    private static final Map<String, VpnProfile> profiles = new ConcurrentHashMap<>();

    private ProfileManager() {
    }

    /** Profiles live in memory only, so there are no saved ones to load. */
    public static void init(Context context) {
    }

    /** Creates a profile for "host:port" and keeps it until the process ends. */
    public static VpnProfile create(String hostname) {
        VpnProfile profile = new VpnProfile(hostname);
        profiles.put(profile.getUUID().toString(), profile);
        return profile;
    }

    /** The profile with this UUID string, or null. */
    public static VpnProfile get(String uuid) {
        return uuid == null ? null : profiles.get(uuid);
    }
}
