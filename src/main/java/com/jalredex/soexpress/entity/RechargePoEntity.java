package com.jalredex.soexpress.entity;

public class RechargePoEntity {
    private String virtualCurrencyAmount;
    /** Wallet address or pay URI, shown and encoded as a QR code. */
    private String payCode;
    private String orderNo;

    public String getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }

    public String getPayCode() {
        return payCode;
    }

    public String getOrderNo() {
        return orderNo;
    }
}
