package com.jalredex.soexpress.entity;

/**
 * A Google Play purchase kept in the preferences (as JSON) until the server has checked it.
 */
public class PaymentCache {
    /** Purchase token from Google Play. */
    private String token;
    private String userId;
    private boolean checked;
    private String orderNo;
    private String productId;

    public PaymentCache(String token, String userId, boolean checked, String orderNo, String productId) {
        this.token = token;
        this.userId = userId;
        this.checked = checked;
        this.orderNo = orderNo;
        this.productId = productId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getProductId() {
        return productId;
    }
}
