package com.app.utils;

import java.util.regex.Pattern;

/**
 * 输入内容校验：标签、话题等只允许汉字、字母和数字。
 */
public class TextUtils2 {

    private static final Pattern VALID_INPUT = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9]*");

    /**
     * True when the text holds only Chinese characters, letters and digits; an empty text passes.
     */
    public static boolean isInputValid(String text) {
        return text != null && VALID_INPUT.matcher(text).matches();
    }

    /**
     * The number in text, or fallback when text is empty or not a whole number; for values that
     * the server sends as strings.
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
