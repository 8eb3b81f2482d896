/*
 * Carries a single setting as text in cvalue, with only a getter.
 */
package com.jalredex.soexpress.entity;

public class SettingEntity {
    private String cvalue;

    public String getCvalue() {
        return cvalue;
    }
}
