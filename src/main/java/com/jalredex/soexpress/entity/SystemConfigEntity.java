/*
 * Carries one system configuration value as text; cvalue has only a getter.
 */
package com.jalredex.soexpress.entity;

public class SystemConfigEntity {
    private String cvalue;

    public String getCvalue() {
        return cvalue;
    }
}
