/*
 * Declares no members, so it serves only as a type.
 */
package com.jalredex.soexpress.entity;

public class PayChannel {
}
