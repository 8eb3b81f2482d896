package com.jalredex.soexpress.utils;

import java.util.regex.Pattern;

public class RegexUtils {

    private static final Pattern MOBILE_EXACT = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ONLY_NUMBER = Pattern.compile("^\\d+$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** Mainland China mobile number: 11 digits starting 13 to 19. */
    public static boolean isMobileExact(String phone) {
        return phone != null && MOBILE_EXACT.matcher(phone).matches();
    }

    public static boolean isOnlyNumber(String text) {
        return text != null && ONLY_NUMBER.matcher(text).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    /**
     * Masks the middle of a phone number: "13812345678" gives "138****5678". Numbers shorter than
     * eight keep only their first and last digit; null, "" and one or two characters come back
     * unchanged.
     */
    public static String getPhone(String phone) {
        if (phone == null || phone.length() < 3) {
            return phone;
        }
        int n = phone.length();
        if (n >= 8) {
            return phone.substring(0, 3) + stars(n - 7) + phone.substring(n - 4);
        }
        return phone.charAt(0) + stars(n - 2) + phone.charAt(n - 1);
    }

    /**
     * Masks the name part of an address: "abcdef@mail.com" gives "abc****@mail.com", short names
     * keep one character. Text without "@" comes back unchanged.
     */
    public static String getEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.lastIndexOf('@');
        if (at < 0) {
            return email;
        }
        int show = Math.min(at > 3 ? 3 : 1, at);
        return email.substring(0, show) + "****" + email.substring(at);
    }

    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
