package com.jalredex.soexpress.entity;

public class PayResultEntity {
    /** 1 success, 2 failure, anything else still pending. */
    private int status;

    public int getStatus() {
        return status;
    }
}
