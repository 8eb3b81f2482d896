package com.jalredex.soexpress.utils;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Download speed of one uid since the previous call, from TrafficStats.
 */
public class NetSpeed {

    private long lastBytes = -1;
    private long lastTime;

    /**
     * Formatted like "12.3K/s" or "1.5M/s". The first call, and any call where the counters are
     * unavailable, gives "0.0K/s".
     */
    public String getNetSpeed(int uid) {
        long bytes = TrafficStats.getUidRxBytes(uid);
        if (bytes == TrafficStats.UNSUPPORTED) {
            bytes = TrafficStats.getTotalRxBytes();
        }
        long now = SystemClock.elapsedRealtime();
        double kbPerSecond = 0;
        if (lastBytes >= 0 && bytes >= lastBytes && now > lastTime) {
            kbPerSecond = (bytes - lastBytes) * 1000.0 / (now - lastTime) / 1024;
        }
        lastBytes = bytes;
        lastTime = now;
        if (kbPerSecond >= 1024) {
            return String.format(Locale.US, "%.1fM/s", kbPerSecond / 1024);
        }
        return String.format(Locale.US, "%.1fK/s", kbPerSecond);
    }
}
