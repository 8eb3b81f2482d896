package com.jalredex.soexpress.entity;

public class InviteEntity {
    /** Already carries a query string. */
    private String inviteLink;
    /** Free days granted on registering. */
    private int registDays;
    /** Days granted for sharing. */
    private int shareDays;

    public String getInviteLink() {
        return inviteLink;
    }

    public int getRegistDays() {
        return registDays;
    }

    public int getShareDays() {
        return shareDays;
    }
}
