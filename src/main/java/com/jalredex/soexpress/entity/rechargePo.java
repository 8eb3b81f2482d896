/*
 * Carries a rechargeMealId, required by the only constructor, and an optional userCouponId that
 * reads 0 until setUserCouponId is called; both stay mutable through setters.
 */
package com.jalredex.soexpress.entity;

public class rechargePo {


    private int rechargeMealId;

    public rechargePo(int rechargeMealId) {
        this.rechargeMealId = rechargeMealId;
    }

    public int getRechargeMealId() {
        return rechargeMealId;
    }

    public void setRechargeMealId(int rechargeMealId) {
        this.rechargeMealId = rechargeMealId;
    }

    private int userCouponId;

    public int getUserCouponId() {
        return userCouponId;
    }

    public void setUserCouponId(int userCouponId) {
        this.userCouponId = userCouponId;
    }
}
