/*
 * Stand-in for JPush, the push vendor's Android SDK, which no registry serves. No push
 * connection can be made here: init records the set-up, the alias and tag calls go nowhere, and
 * the device stays unregistered (no registration id, not connected).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static boolean debugMode;
    private static String channel;

    public static void init(Context context) {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setChannel(Context context, String channel) {
        JPushInterface.channel = channel;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static boolean getConnectionState(Context context) {
        return false;
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
    }

    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
    }
}
