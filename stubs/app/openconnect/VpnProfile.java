// Stand-in for OpenConnect's VpnProfile (ics-openconnect): a server address under a random UUID.
package app.openconnect;

import java.util.UUID;

public class VpnProfile {

    private final UUID mUuid;
    /** "host:port" of the server. */
    private final String mServerAddress;

    public VpnProfile(String serverAddress) {
        mUuid = UUID.randomUUID();
        mServerAddress = serverAddress;
    }

    public UUID getUUID() {
        return mUuid;
    }

    public String getServerAddress() {
        return mServerAddress;
    }
}
