/*
 * Holds two minimum measurements, minConnect and minPing, each with the ServerEntity line it
 * belongs to. Both numbers start at 100000000 and both lines at null; the setters overwrite
 * without comparing, so keeping only the lowest value is left to whoever calls them.
 */
package com.jalredex.soexpress.entity;

public class MinServerExpressEntity {

    private int minConnect = 100000000;
    private int minPing = 100000000;

    private ServerEntity minConnectLine;
    private ServerEntity minPingLine;

    public int getMinConnect() {
        return minConnect;
    }

    public void setMinConnect(int minConnect) {
        this.minConnect = minConnect;
    }

    public int getMinPing() {
        return minPing;
    }

    public void setMinPing(int minPing) {
        this.minPing = minPing;
    }

    public ServerEntity getMinConnectLine() {
        return minConnectLine;
    }

    public void setMinConnectLine(ServerEntity minConnectLine) {
        this.minConnectLine = minConnectLine;
    }

    public ServerEntity getMinPingLine() {
        return minPingLine;
    }

    public void setMinPingLine(ServerEntity minPingLine) {
        this.minPingLine = minPingLine;
    }

    /**
     * Prints all four fields; a line that was never set appears as null.
     */
    @Override
    public String toString() {
        return "MinServerExpressEntity{" +
                "minConnect=" + minConnect +
                ", minPing=" + minPing +
                ", minConnectLine=" + minConnectLine +
                ", minPingLine=" + minPingLine +
                '}';
    }
}
