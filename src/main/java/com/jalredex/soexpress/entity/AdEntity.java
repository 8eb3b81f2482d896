package com.jalredex.soexpress.entity;

public class AdEntity {
    /** Slot of the ad; 5 is the poster image. */
    private int position;
    /** Image URL. */
    private String banner;
    /** Target opened on a click. */
    private String url;
    /** End of the ad in epoch ms; 0 or absent means no end. */
    private long endTime;

    public int getPosition() {
        return position;
    }

    public String getBanner() {
        return banner;
    }

    public String getUrl() {
        return url;
    }

    public long getEndTime() {
        return endTime;
    }
}
