/*
 * Declares permission name strings as constants in a nested permission class for other code to
 * reference.
 */
package com.jalredex.soexpress;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.jalredex.soexpress.permission.MIPUSH_RECEIVE";

        public static final String REMOTE_API_Booster = "app.openconnect.REMOTE_API_Booster";
    }
}
