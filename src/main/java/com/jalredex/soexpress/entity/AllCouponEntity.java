/*
 * A coupon as read from the server, exposed only through getters. No constructor or setter assigns
 * the fields. They keep Java defaults, 0 and null, until something outside the class fills them.
 * The time fields are text in the documented formats; parsing them is left to callers.
 */
package com.jalredex.soexpress.entity;

public class AllCouponEntity {
    /**
     * Stays 0 when the field is absent.
     */
    private int id;
    /** Share of the price to pay, in tenths: 8.5 means 85%. */
    private double discount;
    private String couponName;
    /** "yyyy-MM-dd HH:mm:ss". */
    private String startTimeStr;
    /** "yyyy-MM-dd HH:mm:ss". */
    private String endTimeStr;
    /** 1 = valid between startTimeStr and endTimeStr, otherwise valid permanently. */
    private int limitType;
    /** 0 = recharge discount, 1 = merchant coupon. */
    private int usageType;
    private String merchantName;
    private String openStartWeekStr;
    private String openEndWeekStr;
    /** "HH:mm:ss". */
    private String openTime;
    /** "HH:mm:ss". */
    private String closeTime;
    /** Empty or null while the merchant has not been evaluated. */
    private String merchantCommentId;
    private String couponNo;
    /**
     * Plain text as received; its format is not checked here.
     */
    private String useTime;
    private String userPhone;

    public int getId() {
        return id;
    }

    /**
     * Returns 0.0 when the field was never filled.
     */
    public double getDiscount() {
        return discount;
    }

    public String getCouponName() {
        return couponName;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public int getLimitType() {
        return limitType;
    }

    public int getUsageType() {
        return usageType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getOpenStartWeekStr() {
        return openStartWeekStr;
    }

    public String getOpenEndWeekStr() {
        return openEndWeekStr;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    /**
     * The text is returned as stored; null and empty both count as not yet evaluated.
     */
    public String getMerchantCommentId() {
        return merchantCommentId;
    }

    public String getCouponNo() {
        return couponNo;
    }

    public String getUseTime() {
        return useTime;
    }

    public String getUserPhone() {
        return userPhone;
    }
}
