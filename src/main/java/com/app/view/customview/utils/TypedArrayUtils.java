package com.app.view.customview.utils;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Reads drawables from a TypedArray, including vector drawables that TypedArray.getDrawable
 * cannot inflate on older platforms.
 */
public class TypedArrayUtils {
    public static Drawable getVectorDrawable(TypedArray typedArray, int index) {
        int resId = typedArray.getResourceId(index, 0);
        if (resId == 0) {
            return null;
        }
        return ResourcesCompat.getDrawable(typedArray.getResources(), resId, null);
    }
}
