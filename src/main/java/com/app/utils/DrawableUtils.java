/*
 * Loads a drawable resource and tints a private copy of it, with the tint given either as a color
 * resource or as a color int.
 */
package com.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableUtils {
    public static Drawable getTintedDrawable(Context context, @DrawableRes int drawableResId, @ColorRes int colorResId) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableResId)).mutate();
        DrawableCompat.setTint(drawable, context.getResources().getColor(colorResId));
        return drawable;
    }
    /**
     * The third argument goes straight to setTint as a color int; it is not resolved as a
     * resource.
     */
    public static Drawable getTintedDrawableByColor(Context context, @DrawableRes int drawableResId, int colorResId) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableResId)).mutate();
        DrawableCompat.setTint(drawable, colorResId);
        return drawable;
    }

    public static Drawable getTintedDrawableByColorValue(Context context, @DrawableRes int drawableResId, int colorValue) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableResId)).mutate();
        DrawableCompat.setTint(drawable, colorValue);
        return drawable;
    }
}
