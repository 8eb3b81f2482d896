package com.jalredex.soexpress.entity;

public class ServerEntity {
    private int id;
    private int regionType;
    private String serverKey;
    /** Contains "wireguard" for WireGuard servers, otherwise OpenConnect. */
    private String region;
    private String ip;
    private int port;
    /** Null when the WireGuard info request goes without a port. */
    private Integer wireguardPort;
    private int onlineCount;

    public int getId() {
        return id;
    }

    public int getRegionType() {
        return regionType;
    }

    public String getServerKey() {
        return serverKey;
    }

    public String getRegion() {
        return region;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public Integer getWireguardPort() {
        return wireguardPort;
    }

    public int getOnlineCount() {
        return onlineCount;
    }
}
