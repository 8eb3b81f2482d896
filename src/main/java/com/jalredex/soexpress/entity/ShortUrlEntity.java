package com.jalredex.soexpress.entity;

public class ShortUrlEntity {
    /** Empty or null on success. */
    private String error;
    private String url;

    public String getError() {
        return error;
    }

    public String getUrl() {
        return url;
    }
}
