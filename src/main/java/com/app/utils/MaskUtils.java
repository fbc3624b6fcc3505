/*
 * Masking helpers for display: star out part of an identifier, or the middle four digits of an
 * 11-digit phone number.
 */
package com.app.utils;

public class MaskUtils {
    /**
     * Up to 4 chars are returned unchanged. For 5 to 8 chars only the last 4 stay, e.g. "123456" →
     * "**3456". Longer strings have the four chars before the last four starred, e.g. "1234567890"
     * → "12****7890".
     */
    public static String maskMiddle(String input) {
        String result;
        if (input.length() <= 4) {
            result = input;
        } else if (input.length() > 4 && input.length() <= 8) {
            StringBuilder sb = new StringBuilder(input);
            sb.replace(0, input.length() - 4, repeatStar(input.length() - 4));
            result = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder(input);
            sb.replace(input.length() - 8, input.length() - 4, "****");
            result = sb.toString();
        }
        return result;
    }

    public static String maskPhoneNumber(String phone) {
        phone = removeCountryCode(phone);
        // Masks each run of 11 consecutive digits, e.g. "13812345678" → "138****5678"; separators
        // between the digits stop the match.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    public static String repeatStar(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("*");
        }
        return sb.toString();
    }

    public static String removeCountryCode(String phone) {
        // Null or empty input gives "" rather than null.
        if (MiscUtils.isEmptyOrNull(phone)) return "";
        // Removes every occurrence of "+86", not only a leading one.
        if (phone.contains("+86")) {
            return phone.replace("+86", "");
        }
        return phone;
    }
}
