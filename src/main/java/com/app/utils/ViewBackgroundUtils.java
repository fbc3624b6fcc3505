/*
 * Builds a rounded rectangle GradientDrawable with a stroke and sets it as a view's background.
 * Every public method ends in apply, which turns the dp stroke width and corner radii into pixels
 * through DensityUtils. The public methods differ only in whether colours arrive as R.color ids
 * resolved by res or as colour values, and whether one radius or four are given; several of them
 * are plain aliases.
 */
package com.app.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 圆角描边背景，与 ShapeUtils 同一画法：描边宽度与圆角为 dp。方法名里带 Res 或参数为
 * R.color 的取资源颜色，带 Color 的直接用颜色值。
 */
public class ViewBackgroundUtils {

    private static int res(View view, int colorRes) {
        return ContextCompat.getColor(view.getContext(), colorRes);
    }

    /**
     * radiiDp must hold four corners clockwise from top-left (top-left, top-right, bottom-right,
     * bottom-left), the order setCornerRadii expects for its x/y pairs.
     */
    private static void apply(View view, float strokeWidth, float[] radiiDp, int strokeColor, int backgroundColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(backgroundColor);
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            // Each corner gets the same x and y radius, so a 4dp corner fills both entries of its
            // pair and stays circular.
            radii[2 * i] = radii[2 * i + 1] = DensityUtils.dpToPxFloat(radiiDp[i]);
        }
        drawable.setCornerRadii(radii);
        // The stroke width goes in as whole pixels, since setStroke takes an int.
        drawable.setStroke(DensityUtils.dpToPx(strokeWidth), strokeColor);
        view.setBackground(drawable);
    }

    private static float[] all(float radius) {
        return new float[]{radius, radius, radius, radius};
    }

    /** 颜色为 R.color 资源。 */
    public static void setRoundBackground(View view, float strokeWidth, float radius, int strokeColorRes, int backgroundColorRes) {
        apply(view, strokeWidth, all(radius), res(view, strokeColorRes), res(view, backgroundColorRes));
    }

    public static void setShapeBackground(View view, float strokeWidth, float radius, int strokeColorRes, int backgroundColorRes) {
        setRoundBackground(view, strokeWidth, radius, strokeColorRes, backgroundColorRes);
    }

    public static void setRoundedBackground(View view, float strokeWidth, float radius, int strokeColorRes, int backgroundColorRes) {
        setRoundBackground(view, strokeWidth, radius, strokeColorRes, backgroundColorRes);
    }

    public static void applyBackgroundRes(View view, float strokeWidth, float radius, int strokeColorRes, int backgroundColorRes) {
        setRoundBackground(view, strokeWidth, radius, strokeColorRes, backgroundColorRes);
    }

    public static void setBackground(View view, float strokeWidth, float radius, int strokeColorRes, int backgroundColorRes) {
        setRoundBackground(view, strokeWidth, radius, strokeColorRes, backgroundColorRes);
    }

    /** 颜色为颜色值。 */
    public static void setStrokeBackground(View view, float strokeWidth, float radius, int strokeColor, int backgroundColor) {
        apply(view, strokeWidth, all(radius), strokeColor, backgroundColor);
    }

    public static void applyBackgroundColor(View view, float strokeWidth, float radius, int strokeColor, int backgroundColor) {
        setStrokeBackground(view, strokeWidth, radius, strokeColor, backgroundColor);
    }

    /** 四角各自的圆角（左上、右上、左下、右下）；描边为 R.color 资源，背景为颜色值。 */
    public static void setRoundBorder(View view, float strokeWidth, float topLeft, float topRight,
                                      float bottomLeft, float bottomRight, int strokeColorRes, int backgroundColor) {
        // bottomRight is passed before bottomLeft to match apply's clockwise order; swapping them
        // would mirror the two bottom corners.
        apply(view, strokeWidth, new float[]{topLeft, topRight, bottomRight, bottomLeft}, res(view, strokeColorRes), backgroundColor);
    }

    public static void setRoundBackground(View view, float strokeWidth, float topLeft, float topRight,
                                          float bottomLeft, float bottomRight, int strokeColorRes, int backgroundColor) {
        setRoundBorder(view, strokeWidth, topLeft, topRight, bottomLeft, bottomRight, strokeColorRes, backgroundColor);
    }

    /** 同上，背景也为 R.color 资源。 */
    public static void setCornerBackground(View view, float strokeWidth, float topLeft, float topRight,
                                           float bottomLeft, float bottomRight, int strokeColorRes, int backgroundColorRes) {
        // Only the background colour is resolved here; setRoundBorder resolves the stroke resource
        // itself.
        setRoundBorder(view, strokeWidth, topLeft, topRight, bottomLeft, bottomRight, strokeColorRes, res(view, backgroundColorRes));
    }
}
