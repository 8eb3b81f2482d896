// Stand-in for the WireGuard app's util.ExceptionLoggers: future callbacks that log a failure at debug (D) or error (E) level.
package com.wireguard.android.util;

import android.util.Log;

import java9.util.function.BiConsumer;

public enum ExceptionLoggers implements BiConsumer<Object, Throwable> {
    D(Log.DEBUG),
    E(Log.ERROR);

    private static final String TAG = "WireGuard/ExceptionLoggers";

    private final int priority;

    ExceptionLoggers(int priority) {
        this.priority = priority;
    }

    @Override
    public void accept(Object result, Throwable throwable) {
        if (throwable != null) {
            Log.println(priority, TAG, ErrorMessages.get(throwable) + '\n' + Log.getStackTraceString(throwable));
        } else if (priority <= Log.DEBUG) {
            Log.println(priority, TAG, "Future completed successfully");
        }
    }
}
