package com.jalredex.soexpress.entity;

public class IsUpperEntity {
    /** 1 = show the recharge and validity UI. */
    private int isUpper;

    public int getIsUpper() {
        return isUpper;
    }
}
