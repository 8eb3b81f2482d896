package com.jalredex.soexpress.entity;

public class RechargeMealListEntity {
    /** Crypto asset name, e.g. "USDT". */
    private String asset;
    /** Row text. */
    private String msg;

    public String getAsset() {
        return asset;
    }

    public String getMsg() {
        return msg;
    }
}
