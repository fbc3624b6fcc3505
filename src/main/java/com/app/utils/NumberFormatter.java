/*
 * Formats counts for display; formatThousands does the digit grouping, and the string and
 * large-number forms build on it.
 */
package com.app.utils;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 数字的显示：千分位分组（12,345），以及人数等大数（过万写作“1.2万”，没有时显示给定的默认文字）。
 */
public class NumberFormatter {

    public static String formatThousands(long value) {
        // Groups by three with an optional minus sign; e.g. -1234567 gives -1,234,567.
        return new DecimalFormat(",###,##0").format(value);
    }

    public static String formatGroupedDigits(long value) {
        return formatThousands(value);
    }

    /** 纯数字的串按千分位分组，其余原样返回。 */
    public static String formatNumericString(String value) {
        // Only an optional minus followed by digits qualifies; "1.5" or " 12" come back unchanged.
        // A digit string beyond long range makes parseLong throw.
        if (value == null || !value.matches("-?\\d+")) {
            return value;
        }
        return formatThousands(Long.parseLong(value));
    }

    /** 0 及以下显示 zeroText，不足一万分组显示，一万起为保留一位小数的“万”。 */
    public static String formatLargeNumber(long value, String zeroText) {
        if (value <= 0) {
            return zeroText;
        }
        if (value < 10000) {
            return formatThousands(value);
        }
        // Truncates to one decimal of 万 rather than rounding: 15999 gives floor(15.999)/10 = 1.5,
        // and 10000 gives "1.0", which becomes "1万". Locale.CHINA keeps the dot as the separator.
        String text = String.format(Locale.CHINA, "%.1f", Math.floor(value / 1000.0) / 10);
        return (text.endsWith(".0") ? text.substring(0, text.length() - 2) : text) + "万";
    }

    public static String formatOrDefault(long value, String zeroText) {
        return formatLargeNumber(value, zeroText);
    }
}
