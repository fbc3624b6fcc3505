/*
 * Static shortcuts that turn a string or a string resource into a snackbar through SnackbarUtils,
 * choosing which activity or view hosts it. The String variants return silently on null or empty
 * text, while the resource variants always look the text up and show it. Most calls pass -1, -1
 * and 32 as the trailing arguments; showCenterToast passes 64, and the WithDuration variants pass
 * the caller's value in place of 32.
 */
package com.app.view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.application.App;
import com.app.utils.MiscUtils;
import com.app.utils.SnackbarUtils;

public class ToastHelper {
    static {
        new Handler(Looper.getMainLooper());
    }

    public ToastHelper() {
    }

    /**
     * Resolves the text through the application instance, so no activity context is needed.
     */
    public static void showResToast(int stringResId) {
        SnackbarUtils.showSnackbarOnTopActivity(App.getInstance().getResources().getString(stringResId),-1,-1,32);
    }
    
    public static void showResToastWithDuration(int stringResId, int duration) {
        SnackbarUtils.showSnackbarOnTopActivity(App.getInstance().getResources().getString(stringResId),-1,-1, duration);
    }
    
    public static void showToast(String string) {
        if (!MiscUtils.isEmptyOrNull(string)) {
            SnackbarUtils.showSnackbarOnTopActivity(string,-1,-1,32);
        }
    }
    
    public static void showToastWithDuration(String string, int duration) {
        if (!MiscUtils.isEmptyOrNull(string)) {
            SnackbarUtils.showSnackbarOnTopActivity(string,-1,-1,duration);
        }
    }

    /**
     * Differs from showResToast only in calling showSnackbarOnPreviousActivity; the last argument
     * is the same 32.
     */
    public static void showLongResToast(int stringResId) {
        SnackbarUtils.showSnackbarOnPreviousActivity(App.getInstance().getResources().getString(stringResId),-1,-1,32);
    }

    public static void showLongToast(String string) {
        if (!MiscUtils.isEmptyOrNull(string)) {
            SnackbarUtils.showSnackbarOnPreviousActivity(string,-1,-1,32);
        }
    }

    public static void showLongToastWithDuration(String string,int duration) {
        if (!MiscUtils.isEmptyOrNull(string)) {
            SnackbarUtils.showSnackbarOnPreviousActivity(string,-1,-1,duration);
        }
    }

    /**
     * Anchors the snackbar to the given view instead of to an activity.
     */
    public static void showResToastOnView(int stringResId, View view) {
        SnackbarUtils.showSnackbarOnView(App.getInstance().getResources().getString(stringResId),-1,-1,32,view);
    }
    public static void showToastOnView(String string,View view) {
        if (!MiscUtils.isEmptyOrNull(string)) {
            SnackbarUtils.showSnackbarOnView(string,-1,-1,32,view);
        }
    }

    /**
     * Hosted on the first activity SnackbarUtils tracks, with 64 as the last value.
     */
    public static void showCenterToast(String string) {
        if (!MiscUtils.isEmptyOrNull(string)) {
            SnackbarUtils.showSnackbarOnFirstActivity(string,-1,-1,64);
        }
    }

    /** A snackbar on the top activity with an action button, e.g. "已保存到大纲" with "查看". */
    public static void showWithAction(String string, String action, View.OnClickListener listener) {
        // Returns early on empty text, or when SnackbarUtils tracks no activity, which also keeps
        // the get below from indexing an empty list.
        if (MiscUtils.isEmptyOrNull(string) || SnackbarUtils.getActivities().isEmpty()) {
            return;
        }
        java.util.List<android.app.Activity> activities = SnackbarUtils.getActivities();
        // The last entry of the activity list is treated as the top activity, and the snackbar
        // attaches to its android.R.id.content root. makeSnackbarForView may return null, and in
        // that case nothing is shown.
        com.google.android.material.snackbar.Snackbar snackbar = SnackbarUtils.makeSnackbarForView(
                activities.get(activities.size() - 1).findViewById(android.R.id.content), string, -1, -1);
        if (snackbar != null) {
            SnackbarUtils.applyDefaultStyle(snackbar);
            snackbar.setAction(action, listener).show();
        }
    }
}
