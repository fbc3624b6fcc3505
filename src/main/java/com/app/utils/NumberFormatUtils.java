/*
 * Renames NumberFormatter methods. formatCount groups digits and formatNumber groups an all-digit
 * string. Both format variants give zeroText for 0 or less and 万 units from ten thousand up.
 */
package com.app.utils;

/**
 * 数字的显示，见 {@link NumberFormatter}。
 */
public class NumberFormatUtils {

    public static String formatCount(long value) {
        return NumberFormatter.formatThousands(value);
    }

    public static String formatNumber(String value) {
        return NumberFormatter.formatNumericString(value);
    }

    public static String format(long value, String zeroText) {
        return NumberFormatter.formatLargeNumber(value, zeroText);
    }

    public static String formatCountOrDefault(long value, String zeroText) {
        return NumberFormatter.formatLargeNumber(value, zeroText);
    }
}
