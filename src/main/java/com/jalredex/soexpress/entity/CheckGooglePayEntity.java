/*
 * Serializable pair of an order number and a double realPay amount, so an instance can travel as a
 * Serializable Intent or Bundle extra; setters return void.
 */
package com.jalredex.soexpress.entity;

import java.io.Serializable;

public class CheckGooglePayEntity implements Serializable {

    private String orderNo;
    private double realPay;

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
