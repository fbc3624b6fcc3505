/*
 * Builds rectangular GradientDrawable backgrounds with a stroke and rounded corners, and sets them
 * on a view. Radii and stroke widths arrive in dp and are converted with DensityUtils. Colors
 * arrive as resource ids resolved through App's resources, except where a method takes ready color
 * ints.
 */
package com.app.utils;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorRes;

import com.app.application.App;

public class ShapeUtils {

    @SuppressWarnings("deprecation")
    private static int getColor(@ColorRes int colorId) {
        return App.getInstance().getResources().getColor(colorId);
    }


    public static void setRoundedStrokeBackground(View view, float strokeWidth,
                                                  float topLeftRadius, float topRightRadius,
                                                  float bottomLeftRadius, float bottomRightRadius,
                                                  @ColorRes int strokeColor, @ColorRes int backgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getColor(backgroundColor));
        // setCornerRadii takes x,y pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. Because the parameters list bottom-left before bottom-right,
        // the array places them in swapped order. Equal x and y per corner give circular arcs.
        gradientDrawable.setCornerRadii(new float[]{DensityUtils.dpToPxFloat(topLeftRadius), DensityUtils.dpToPxFloat(topLeftRadius),
                DensityUtils.dpToPxFloat(topRightRadius), DensityUtils.dpToPxFloat(topRightRadius),
                DensityUtils.dpToPxFloat(bottomRightRadius), DensityUtils.dpToPxFloat(bottomRightRadius),
                DensityUtils.dpToPxFloat(bottomLeftRadius), DensityUtils.dpToPxFloat(bottomLeftRadius)});

        // The stroke width goes through dpToPx as an int pixel value, while the radii stay float.
        gradientDrawable.setStroke(DensityUtils.dpToPx(strokeWidth), getColor(strokeColor));
        // This sets the gradient type, not the shape; the shape stays at GradientDrawable's
        // default rectangle.
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);


        view.setBackground(gradientDrawable);
    }

    public static void setRoundRectBackground(View view, float strokeWidth, float radius, @ColorRes int strokeColor, @ColorRes int backgroundColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(getColor(backgroundColor));
        // A single radius applies to all four corners.
        background.setCornerRadius(DensityUtils.dpToPxFloat(radius));
        background.setStroke(DensityUtils.dpToPx(strokeWidth), getColor(strokeColor));
        background.setShape(GradientDrawable.RECTANGLE);

        view.setBackground(background);
    }

    /**
     * alpha is a 0 to 1 fraction: 0.5 gives (int) 127.5 = 127. It is set on the drawable after it
     * is attached, so it fades the whole background, stroke included.
     */
    public static void setRoundRectBackgroundWithAlpha(View view, float strokeWidth, float radius, @ColorRes int strokeColor, @ColorRes int backgroundColor, double alpha) {
        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setColor(getColor(backgroundColor));
        gradientDrawable.setCornerRadius(DensityUtils.dpToPxFloat(radius));
        gradientDrawable.setStroke(DensityUtils.dpToPx(strokeWidth), getColor(strokeColor));
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);

        view.setBackground(gradientDrawable);

        view.getBackground().setAlpha((int) (alpha * 255));
    }

    /**
     * Takes ready color ints, so no resource lookup happens.
     */
    public static void setRoundRectBackgroundColor(View view, float strokeWidth, float radius, int strokeColor, int backgroundColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadius(DensityUtils.dpToPxFloat(radius));
        background.setStroke(DensityUtils.dpToPx(strokeWidth), strokeColor);
        background.setShape(GradientDrawable.RECTANGLE);

        view.setBackground(background);
    }

    /**
     * Mixed inputs: backgroundColor is a color int used as is, while strokeColor is a resource id
     * resolved through getColor.
     */
    public static void setRoundedStrokeBackgroundColor(View view, float strokeWidth,
                                                       float topLeftRadius, float topRightRadius,
                                                       float bottomLeftRadius, float bottomRightRadius,
                                                       @ColorRes int strokeColor, int backgroundColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadii(new float[]{DensityUtils.dpToPxFloat(topLeftRadius), DensityUtils.dpToPxFloat(topLeftRadius),
                DensityUtils.dpToPxFloat(topRightRadius), DensityUtils.dpToPxFloat(topRightRadius),
                DensityUtils.dpToPxFloat(bottomRightRadius), DensityUtils.dpToPxFloat(bottomRightRadius),
                DensityUtils.dpToPxFloat(bottomLeftRadius), DensityUtils.dpToPxFloat(bottomLeftRadius)});

        gradientDrawable.setStroke(DensityUtils.dpToPx(strokeWidth), getColor(strokeColor));
        // Sets the gradient type only; the shape stays a rectangle by default.
        gradientDrawable.setGradientType(GradientDrawable.RECTANGLE);
        view.setBackground(gradientDrawable);
    }
}
