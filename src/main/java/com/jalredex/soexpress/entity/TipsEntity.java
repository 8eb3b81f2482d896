/*
 * Carries one tip's text in content, readable only through its getter.
 */
package com.jalredex.soexpress.entity;

public class TipsEntity {
    private String content;

    public String getContent() {
        return content;
    }
}
