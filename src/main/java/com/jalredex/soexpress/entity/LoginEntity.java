/*
 * Session data read through getters only: token, user id, phone, email, name and creation time. No
 * setter exists, so the fields are filled from outside. userId is 0 when it was not filled.
 */
package com.jalredex.soexpress.entity;

public class LoginEntity {
    private String token;
    private String phone;
    private long userId;
    private String trueName;
    private String createTime;
    private String email;

    public String getToken() {
        return token;
    }

    public String getPhone() {
        return phone;
    }

    public long getUserId() {
        return userId;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }
}
