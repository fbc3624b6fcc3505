/*
 * Sets or clears the light-status-bar flag on the activity's decor view, which gives dark or light
 * status-bar icons. Both public methods share one routine.
 */
package app.ui.statusbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Switches the status bar between dark icons (for a light background) and light icons.
 */
public class StatusBarLightHelper {

    public static void setLightStatusBar(Activity activity) {
        setLight(activity, true);
    }

    public static void clearLightStatusBar(Activity activity) {
        setLight(activity, false);
    }

    private static void setLight(Activity activity, boolean light) {
        // The flag exists from API 23 on. On older systems, or with a null activity, nothing
        // changes.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only this one bit changes; the other visibility flags read from the decor view are
        // written back as they were.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
