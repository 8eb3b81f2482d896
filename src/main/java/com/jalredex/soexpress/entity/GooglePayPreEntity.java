/*
 * Serializable carrier of appleMealId, orderNo and a double realPay, so it can ride in an Intent
 * or Bundle as a Serializable extra. Fields stay null or 0.0 until set, and the void setters
 * accept any value unchecked.
 */
package com.jalredex.soexpress.entity;

import java.io.Serializable;

public class GooglePayPreEntity implements Serializable {

    private String appleMealId;
    private String orderNo;
    private double realPay;

    public String getAppleMealId() {
        return appleMealId;
    }

    public void setAppleMealId(String appleMealId) {
        this.appleMealId = appleMealId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public double getRealPay() {
        return realPay;
    }

    public void setRealPay(double realPay) {
        this.realPay = realPay;
    }
}
