package com.jalredex.soexpress.utils;

import java.math.BigDecimal;

public class DecimalTool {

    /**
     * Drops trailing zeros and a bare decimal point: "12.50" gives "12.5", "12.0" gives "12".
     * Null or text that is not a number comes back unchanged.
     */
    public static String replace(String number) {
        if (number == null) {
            return null;
        }
        try {
            BigDecimal value = new BigDecimal(number.trim());
            if (value.signum() == 0) {
                return "0";
            }
            return value.stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }
}
