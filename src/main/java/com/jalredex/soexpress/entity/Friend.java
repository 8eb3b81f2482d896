/*
 * Holds a phone and a time as plain strings; each setter returns this, so new
 * Friend().setPhone(p).setTime(t) builds one in a single expression.
 */
package com.jalredex.soexpress.entity;

public class Friend {
    private String phone;
    private String time;

    public String getPhone() {
        return phone;
    }

    public Friend setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getTime() {
        return time;
    }

    public Friend setTime(String time) {
        this.time = time;
        return this;
    }
}
