package com.jalredex.soexpress.utils;

import android.content.Context;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time helpers on the default pattern yyyy-MM-dd HH:mm:ss in the device's time zone.
 */
public class TimeUtils {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static String millis2String(long millis) {
        return millis2String(millis, DEFAULT_PATTERN);
    }

    public static String millis2String(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Parses the default pattern. Returns -1 for null, "" or text in another shape.
     */
    public static long string2Millis(String time) {
        if (time == null || time.isEmpty()) {
            return -1;
        }
        try {
            return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * True when a default-pattern time falls on today's date.
     */
    public static boolean isToday(String time) {
        long millis = string2Millis(time);
        if (millis == -1) {
            return false;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Accepts milliseconds as digits or a default-pattern time; throws ParseException otherwise.
     */
    public static Date toDate(String time) throws ParseException {
        if (time != null && time.matches("\\d+")) {
            return new Date(Long.parseLong(time));
        }
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time);
    }

    /**
     * A relative label: "just now", minutes, hours or days ago, and the date after 30 days.
     */
    public static String getShowTime(Date date) {
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        Context context = TheApplication.getInstance();
        if (diff < minute) {
            return context.getString(R.string.utils_just_now);
        } else if (diff < hour) {
            return context.getString(R.string.utils_minutes_ago, diff / minute);
        } else if (diff < day) {
            return context.getString(R.string.utils_hours_ago, diff / hour);
        } else if (diff < 30 * day) {
            return context.getString(R.string.utils_days_ago, diff / day);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
