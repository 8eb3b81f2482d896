/*
 * A group label with its coupons; getList returns null if the list was never filled.
 */
package com.jalredex.soexpress.entity;

import java.util.List;

public class CheckedCoupon {
    private String groupStr;
    private List<AllCouponEntity> list;

    public String getGroupStr() {
        return groupStr;
    }

    public List<AllCouponEntity> getList() {
        return list;
    }
}
