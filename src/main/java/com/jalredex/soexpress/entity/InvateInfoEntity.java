/*
 * Holds invite totals: inviteNum as an int, rebateSum and inviteLink as strings, each with a
 * getter and a void setter; inviteNum reads 0 and the strings null until set.
 */
package com.jalredex.soexpress.entity;

public class InvateInfoEntity {
    private int inviteNum;
    private String rebateSum;
    private String inviteLink;

    public int getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(int inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getRebateSum() {
        return rebateSum;
    }

    public void setRebateSum(String rebateSum) {
        this.rebateSum = rebateSum;
    }

    public String getInviteLink() {
        return inviteLink;
    }

    public void setInviteLink(String inviteLink) {
        this.inviteLink = inviteLink;
    }
}
