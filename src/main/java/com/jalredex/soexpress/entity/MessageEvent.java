package com.jalredex.soexpress.entity;

/**
 * EventBus message. The type is a code the posting and the subscribing screens agree on, e.g.
 * 9 = coupon chosen (data: the AllCouponEntity, or null for none), 11 = refresh user info,
 * 13 = logged out.
 */
public class MessageEvent {
    private int type;
    private Object data;

    public MessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
