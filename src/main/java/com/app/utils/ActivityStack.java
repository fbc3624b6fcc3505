package com.app.utils;

/**
 * The name of the screen in front, which a screen records when it comes to the front.
 */
public class ActivityStack {
    private static String currentActivity;

    public static void setCurrentActivity(String name) {
        currentActivity = name;
    }
}
