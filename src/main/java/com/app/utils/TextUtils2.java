package com.app.utils;

/**
 * Text helpers for values that the server sends as strings.
 */
public class TextUtils2 {

    /**
     * The number in text, or fallback when text is empty or not a whole number.
     */
    public static int parseIntOrDefault(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
