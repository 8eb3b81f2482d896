package com.jalredex.soexpress.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value store. Missing keys read as "" for strings, -1 for int and long, false for
 * booleans.
 */
public class SP {

    private static final String NAME = "soexpress_sp";
    private final SharedPreferences sp;

    private SP(Context context) {
        Context app = context.getApplicationContext();
        // attachBaseContext may call this before the application context exists.
        sp = (app != null ? app : context).getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Android keeps one SharedPreferences per name, so a new wrapper costs nothing. */
    public static SP getInstance(Context context) {
        return new SP(context);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int def) {
        return sp.getInt(key, def);
    }

    public long getLong(String key) {
        return sp.getLong(key, -1L);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
