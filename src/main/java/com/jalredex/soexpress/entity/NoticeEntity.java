/*
 * A title and content pair, each null until filled.
 */
package com.jalredex.soexpress.entity;

public class NoticeEntity {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
