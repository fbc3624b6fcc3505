// Stand-in for the Matisse picker's PhotoMetadataUtils (com.zhihu.matisse, a locally modified
// library that no registry serves): the size to load a picture at, so that it fits the screen.
package com.zhihu.matisse.internal.utils;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class PhotoMetadataUtils {
    private PhotoMetadataUtils() {
    }

    /** imageX x imageY scaled down, keeping its shape, to at most the screen's width and height. */
    public static Point getBitmapSize(int imageX, int imageY, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;
        if (imageX <= 0 || imageY <= 0) {
            return new Point(screenWidth, screenHeight);
        }
        float scale = Math.min(1f, Math.min((float) screenWidth / imageX, (float) screenHeight / imageY));
        return new Point(Math.max(1, Math.round(imageX * scale)), Math.max(1, Math.round(imageY * scale)));
    }
}
