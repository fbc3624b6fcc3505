package jp.wasabeef.richeditor.util;

/**
 * String helpers of the rich editor.
 */
public class StringUtil {

    /** True for null and for "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
