/*
 * Builds one rounded rectangle GradientDrawable per call from a dp radius, an optional dp stroke
 * and resource colours, and scales the fill's own alpha by fillAlpha; the two other public methods
 * forward to setRoundBackgroundWithAlpha.
 */
package com.app.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Gives a view a rounded rectangle background: stroke width and corner radius in dp, fill and
 * stroke colours as resources, and optionally the fill's opacity (0 to 1).
 */
public class ViewStyleUtils {

    public static void setRoundBackground(View view, float strokeWidthDp, int radiusDp, int fillColorRes, int strokeColorRes) {
        // 1.0 keeps the fill colour's resource alpha unchanged.
        setRoundBackgroundWithAlpha(view, strokeWidthDp, radiusDp, fillColorRes, strokeColorRes, 1.0);
    }

    public static void setRoundBackgroundWithAlpha(View view, float strokeWidthDp, int radiusDp, int fillColorRes, int strokeColorRes, double fillAlpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(DensityUtils2.dp2px(view.getContext(), radiusDp));
        int fill = view.getResources().getColor(fillColorRes);
        // Scales the colour's existing alpha rather than replacing it: fill 0x80FF0000 with
        // fillAlpha 0.5 gives alpha 64, so 0x40FF0000.
        int alpha = (int) Math.round(((fill >>> 24) & 0xff) * fillAlpha);
        drawable.setColor((alpha << 24) | (fill & 0x00ffffff));
        // A width of 0 or less draws no border, and strokeColorRes is then never read.
        if (strokeWidthDp > 0) {
            drawable.setStroke(DensityUtils2.dp2px(view.getContext(), strokeWidthDp), view.getResources().getColor(strokeColorRes));
        }
        view.setBackground(drawable);
    }

    public static void setShapeBackground(View view, float strokeWidthDp, int radiusDp, int fillColorRes, int strokeColorRes, double fillAlpha) {
        setRoundBackgroundWithAlpha(view, strokeWidthDp, radiusDp, fillColorRes, strokeColorRes, fillAlpha);
    }
}
