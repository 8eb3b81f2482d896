package com.jalredex.soexpress.entity;

public class RechargeMealListBean {
    private int id;
    /** 1 month, 2 season, 3 year. */
    private int vipLevel;
    /** Display fields of a plan row (RechargeAdapter). Prices are decimal text, e.g. "9.99". */
    private String name;
    private String price;
    private String originalPrice;
    private int days;
    private String describe;

    public int getId() {
        return id;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public int getDays() {
        return days;
    }

    public String getDescribe() {
        return describe;
    }
}
