/*
 * Sets a rounded-rectangle outline on a view and clips its drawing to that outline.
 */
package com.app.view.RCView;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Clips an RC view to a rectangle with rounded corners.
 */
class RoundCorners {
    private static final float RADIUS_DP = 8f;

    static void clip(View view) {
        final float radius = RADIUS_DP * view.getResources().getDisplayMetrics().density;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Bounds are read on each outline query, so the rounding follows resizes; the
                // radius stays the pixel value fixed when clip ran.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
