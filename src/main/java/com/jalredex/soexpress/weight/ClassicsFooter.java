package com.jalredex.soexpress.weight;

/**
 * The end-of-list footer's wording, which TheApplication sets once at start-up.
 */
public class ClassicsFooter {
    public static String REFRESH_FOOTER_NOTHING = "No more data";
}
