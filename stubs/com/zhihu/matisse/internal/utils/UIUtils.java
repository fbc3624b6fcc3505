// Stand-in for the Matisse picker's UIUtils (com.zhihu.matisse, a locally modified library that no
// registry serves): the height of the status bar, which the preview screen keeps its toolbar below.
package com.zhihu.matisse.internal.utils;

import android.content.Context;

public final class UIUtils {
    private UIUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
