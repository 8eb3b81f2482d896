/*
 * Holds one user's account data: paid-period end and server time as epoch-millisecond strings,
 * contact details, WeChat profile, VPN credentials, VIP level, country code and a password flag.
 * Every field is read through a plain getter, and nothing is validated or converted.
 */
package com.jalredex.soexpress.entity;

public class UserInfoEntity {
    /** End of the paid period, epoch milliseconds as text. */
    private String limitTime;
    /** Server's current time, epoch milliseconds as text. */
    private String serverTime;
    private String inviteCode;
    private String email;
    private String phone;
    private String wechatNickname;
    private String wechatHead;
    private String vpnPassword;
    private String vpnUserId;
    private String vpnUserName;
    /** 0 none, 1 to 3 level. */
    private int vipLevel;
    private String countryCode;
    /** 1 = the account has a password. */
    private Integer hasPWD;

    /**
     * Returned as raw text, so comparing it with serverTime needs both parsed to numbers first;
     * either may be null.
     */
    public String getLimitTime() {
        return limitTime;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWechatNickname() {
        return wechatNickname;
    }

    public String getWechatHead() {
        return wechatHead;
    }

    public String getVpnPassword() {
        return vpnPassword;
    }

    public String getVpnUserId() {
        return vpnUserId;
    }

    public String getVpnUserName() {
        return vpnUserName;
    }

    /**
     * A primitive, so it reads 0, meaning no level, when the field was never set.
     */
    public int getVipLevel() {
        return vipLevel;
    }

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Returns a boxed Integer that may be null, so check for null or compare with equals before
     * unboxing.
     */
    public Integer getHasPWD() {
        return hasPWD;
    }
}
