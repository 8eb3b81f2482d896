/*
 * Holds a single message string, which stays null until filled.
 */
package com.jalredex.soexpress.entity;

public class ErroEntity {
    private String message;

    public String getMessage() {
        return message;
    }
}
