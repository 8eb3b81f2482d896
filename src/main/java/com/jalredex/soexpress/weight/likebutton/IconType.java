/*
 * Enumerates three icon choices: Heart, Thumb and Star.
 */
package com.jalredex.soexpress.weight.likebutton;

public enum IconType {
    Heart, Thumb, Star
}
