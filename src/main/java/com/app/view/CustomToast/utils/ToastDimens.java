package com.app.view.CustomToast.utils;

import android.content.res.Resources;

/**
 * Toast sizes in pixels of the current screen.
 */
public class ToastDimens {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
