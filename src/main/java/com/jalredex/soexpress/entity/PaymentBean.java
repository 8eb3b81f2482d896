package com.jalredex.soexpress.entity;

public class PaymentBean {
    /** "CRYO" = crypto (USDT) payment is offered. */
    private String code;

    public String getCode() {
        return code;
    }
}
