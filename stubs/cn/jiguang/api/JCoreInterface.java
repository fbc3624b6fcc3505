/*
 * Stand-in for JCore, the push vendor's core service, which no registry serves. It only keeps
 * whether wake-up is enabled.
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {
    private static boolean wakeEnable = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnable = enable;
    }
}
