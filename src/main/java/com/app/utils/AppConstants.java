/*
 * Holds string keys, two int state codes and a boolean flag as public static non-final fields, so
 * any assignment changes the value for every reader.
 */
package com.app.utils;

public class AppConstants {
    public static String TYPE_KEY = "TYPE";
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static String CURRENT_STRING_KEY = "CURRENT_STRING";
    public static String DEFAULT_BOOK_NAME_KEY ="DEFAULT_BOOK_NAME";
    public static boolean isEnabled= false;
    public static String SHOW_SKIP_FLOW_KEY ="IS_SHOW_SKIP_FLOW";
}
