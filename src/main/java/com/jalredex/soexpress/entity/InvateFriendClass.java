/*
 * Holds one invited entry: createTime as a long, plus invitedPhone, rebateMoney, email and
 * wechatNickname as strings, each behind a getter and a void setter. Unset fields read as 0 or
 * null. rebateMoney is kept as text exactly as set, so no numeric check happens in this class.
 */
package com.jalredex.soexpress.entity;

public class InvateFriendClass {

    private long createTime;
    private String invitedPhone;
    private String rebateMoney;
    private String email;
    private String wechatNickname;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getInvitedPhone() {
        return invitedPhone;
    }

    public void setInvitedPhone(String invitedPhone) {
        this.invitedPhone = invitedPhone;
    }

    public String getRebateMoney() {
        return rebateMoney;
    }

    public void setRebateMoney(String rebateMoney) {
        this.rebateMoney = rebateMoney;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public void setWechatNickname(String wechatNickname) {
        this.wechatNickname = wechatNickname;
    }
}
