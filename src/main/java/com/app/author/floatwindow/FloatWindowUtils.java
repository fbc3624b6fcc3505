/*
 * Helpers that read screen width and height from a display size cached on first use, and inflate a
 * layout without a parent.
 */
package com.app.author.floatwindow;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

class FloatWindowUtils {

    private static Point screenSize;

    static int getScreenHeight(Context context) {
        // Whichever getter runs first fills the shared cache; later calls return that size without
        // asking the display again.
        if (screenSize == null) {
            screenSize = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(screenSize);
        }
        return screenSize.y;
    }

    static int getScreenWidth(Context context) {
        if (screenSize == null) {
            screenSize = new Point();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getSize(screenSize);
        }
        return screenSize.x;
    }

    static View inflateLayout(Context context, int layoutResId){
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
        // With a null root, the layout parameters of the inflated layout's root element are not
        // applied.
        return layoutInflater.inflate(layoutResId, null);
    }

}
