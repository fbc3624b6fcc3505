/*
 * Holds four ordinal-indexed lookup tables that let code switch on the image loader's priority,
 * disk cache and scale type enums and on ImageView.ScaleType. Each array is sized to its enum's
 * values(), so any ordinal is a valid index, and each stores a 1-based case number for every
 * constant listed below. The tables are filled once, in the static initializer, when the class is
 * first used.
 */
package com.ixlefen.component.imageloader.strategy;

import android.widget.ImageView;

import com.ixlefen.component.imageloader.RequestOptionsConfig;

// Ordinal lookup tables used by switches over the request option enums.
public final class RequestEnumSwitchMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[RequestOptionsConfig.RequestConfig.LoadPriority.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;
    public static final int[] $EnumSwitchMapping$3;

    static {
        $EnumSwitchMapping$0[RequestOptionsConfig.RequestConfig.LoadPriority.LOW.ordinal()] = 1;
        $EnumSwitchMapping$0[RequestOptionsConfig.RequestConfig.LoadPriority.NORMAL.ordinal()] = 2;
        $EnumSwitchMapping$0[RequestOptionsConfig.RequestConfig.LoadPriority.HIGH.ordinal()] = 3;
        $EnumSwitchMapping$0[RequestOptionsConfig.RequestConfig.LoadPriority.IMMEDIATE.ordinal()] = 4;
        $EnumSwitchMapping$1 = new int[RequestOptionsConfig.RequestConfig.DiskCache.values().length];
        $EnumSwitchMapping$1[RequestOptionsConfig.RequestConfig.DiskCache.ALL.ordinal()] = 1;
        $EnumSwitchMapping$1[RequestOptionsConfig.RequestConfig.DiskCache.RESOURCE.ordinal()] = 2;
        $EnumSwitchMapping$1[RequestOptionsConfig.RequestConfig.DiskCache.NONE.ordinal()] = 3;
        $EnumSwitchMapping$1[RequestOptionsConfig.RequestConfig.DiskCache.AUTOMATIC.ordinal()] = 4;
        $EnumSwitchMapping$1[RequestOptionsConfig.RequestConfig.DiskCache.DATA.ordinal()] = 5;
        // CENTER_CROP maps to 1 and MATRIX to 8 whatever their ordinals are, so the case numbers
        // do not depend on the enum's declaration order; a constant not assigned here reads 0.
        $EnumSwitchMapping$2 = new int[ImageView.ScaleType.values().length];
        $EnumSwitchMapping$2[ImageView.ScaleType.CENTER_CROP.ordinal()] = 1;
        $EnumSwitchMapping$2[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 2;
        $EnumSwitchMapping$2[ImageView.ScaleType.FIT_CENTER.ordinal()] = 3;
        $EnumSwitchMapping$2[ImageView.ScaleType.FIT_START.ordinal()] = 4;
        $EnumSwitchMapping$2[ImageView.ScaleType.FIT_END.ordinal()] = 5;
        $EnumSwitchMapping$2[ImageView.ScaleType.FIT_XY.ordinal()] = 6;
        $EnumSwitchMapping$2[ImageView.ScaleType.CENTER.ordinal()] = 7;
        $EnumSwitchMapping$2[ImageView.ScaleType.MATRIX.ordinal()] = 8;
        // This request-level ScaleType is a separate enum from ImageView.ScaleType, so CENTER_CROP
        // here maps to 2 while in the previous table it maps to 1.
        $EnumSwitchMapping$3 = new int[RequestOptionsConfig.RequestConfig.ScaleType.values().length];
        $EnumSwitchMapping$3[RequestOptionsConfig.RequestConfig.ScaleType.RESOURCE.ordinal()] = 1;
        $EnumSwitchMapping$3[RequestOptionsConfig.RequestConfig.ScaleType.CENTER_CROP.ordinal()] = 2;
        $EnumSwitchMapping$3[RequestOptionsConfig.RequestConfig.ScaleType.FIT_CENTER.ordinal()] = 3;
        $EnumSwitchMapping$3[RequestOptionsConfig.RequestConfig.ScaleType.CENTER_INSIDE.ordinal()] = 4;
    }
}
