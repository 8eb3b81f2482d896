// Stand-in for the WireGuard app's util.ErrorMessages: a readable message for a tunnel, config or root-shell failure.
package com.wireguard.android.util;

import com.wireguard.android.backend.BackendException;
import com.wireguard.config.BadConfigException;

import java.util.Locale;
import java.util.concurrent.ExecutionException;

import java9.util.concurrent.CompletionException;

public final class ErrorMessages {

    private ErrorMessages() {
    }

    public static String get(Throwable throwable) {
        if (throwable == null) {
            return "Unknown error";
        }
        Throwable root = unwrap(throwable);
        if (root instanceof BackendException) {
            BackendException e = (BackendException) root;
            return withFormat(humanize(e.getReason()), e.getFormat());
        }
        if (root instanceof RootShell.RootShellException) {
            RootShell.RootShellException e = (RootShell.RootShellException) root;
            return withFormat(humanize(e.getReason()), e.getFormat());
        }
        if (root instanceof BadConfigException) {
            BadConfigException e = (BadConfigException) root;
            String message = humanize(e.getReason()) + " in " + humanize(e.getSection()) + " "
                    + humanize(e.getLocation());
            if (e.getText() != null && e.getText().length() > 0) {
                message += ": " + e.getText();
            }
            return message;
        }
        String message = root.getMessage();
        return message == null || message.isEmpty() ? root.getClass().getSimpleName() : message;
    }

    /** Strips the wrappers that futures and executors put around the real failure. */
    private static Throwable unwrap(Throwable throwable) {
        Throwable t = throwable;
        while ((t instanceof CompletionException || t instanceof java.util.concurrent.CompletionException
                || t instanceof ExecutionException) && t.getCause() != null) {
            t = t.getCause();
        }
        return t;
    }

    /** VPN_NOT_AUTHORIZED becomes "Vpn not authorized". */
    private static String humanize(Enum<?> value) {
        if (value == null) {
            return "";
        }
        // The text comes from the enum constant's name in English, where the WireGuard app looks
        // each reason up in a table of localized string resources.
        String text = value.name().replace('_', ' ').toLowerCase(Locale.ENGLISH);
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    private static String withFormat(String message, Object[] format) {
        if (format == null || format.length == 0) {
            return message;
        }
        StringBuilder builder = new StringBuilder(message).append(" (");
        for (int i = 0; i < format.length; i++) {
            if (i > 0) {
                builder.append(", ");
            }
            builder.append(format[i]);
        }
        return builder.append(')').toString();
    }
}
