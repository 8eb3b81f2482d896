package com.jalredex.soexpress.entity;

public class ChildEntiy {
    /** Epoch milliseconds as text. */
    private String createTime;
    /**
     * 1 Alipay, 2 WeChat, 3 bank card, 4 balance, 5 Apple, 6 BTC, 7 BCH, 8 ETC, 9 LTC, 10 MDL,
     * 11 USDT, 12 MT, 13 XLM, 14 and 15 Google, 16 USDC.
     */
    private int payType;
    private double realAmount;
    /** 0 unpaid, 1 success, 2 failure. */
    private int status;
    private String couponName;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPayType() {
        return payType;
    }

    public double getRealAmount() {
        return realAmount;
    }

    public int getStatus() {
        return status;
    }

    public String getCouponName() {
        return couponName;
    }
}
