/*
 * Plain holder of six ints: merchantActivityId, couponId, monthCount, seasonCount, yearCount and
 * type, each with a getter and a void setter. The class declares no constructor or initialisers,
 * so every field reads 0 until set, and setters store any int, including negatives, without
 * checks; a 0 read back cannot tell an unset field from one set to 0.
 */
package com.jalredex.soexpress.entity;

public class ReceiverNumberEntity {

    private int merchantActivityId;
    private int couponId;
    private int monthCount;
    private int seasonCount;
    private int yearCount;
    private int type;

    public int getMerchantActivityId() {
        return merchantActivityId;
    }

    public void setMerchantActivityId(int merchantActivityId) {
        this.merchantActivityId = merchantActivityId;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getMonthCount() {
        return monthCount;
    }

    public void setMonthCount(int monthCount) {
        this.monthCount = monthCount;
    }

    public int getSeasonCount() {
        return seasonCount;
    }

    public void setSeasonCount(int seasonCount) {
        this.seasonCount = seasonCount;
    }

    public int getYearCount() {
        return yearCount;
    }

    public void setYearCount(int yearCount) {
        this.yearCount = yearCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
