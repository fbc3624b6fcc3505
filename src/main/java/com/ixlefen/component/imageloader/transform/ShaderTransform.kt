/*
 * Shared helpers for the bitmap transforms: a cover-and-centre matrix for shaders, an antialiased
 * paint, and a choice of bitmap config that keeps alpha.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Build
import androidx.annotation.ColorInt

interface ShaderTransform {

    // Scales the bitmap to cover the output size, then translates to centre it
    fun createMatrix(
        outWidth: Int, outHeight: Int, bitmapWidth: Int, bitmapHeight: Int
    ): Matrix {
        val widthInFloat = outWidth.toFloat()
        val heightInFloat = outHeight.toFloat()
        val bitmapWidthInFloat = bitmapWidth.toFloat()
        val bitmapHeightInFloat = bitmapHeight.toFloat()
        // An output of 200x200 with a 400x300 bitmap gives scale max(0.5, 0.667) = 0.667, a
        // 266.7x200 image and an x shift of -33.3.
        val scale = maxOf(widthInFloat / bitmapWidthInFloat, heightInFloat / bitmapHeightInFloat)
        return Matrix().apply {
            setScale(scale, scale)
            postTranslate(
                (widthInFloat - bitmapWidthInFloat * scale) / 2f,
                (heightInFloat - bitmapHeightInFloat * scale) / 2f
            )
        }
    }

    fun getDefaultPaint(@ColorInt color: Int? = null): Paint = Paint().apply {
        isAntiAlias = true
        isDither = true
        color?.let { this.color = it }
    }

    fun getSafeConfig(bitmap: Bitmap): Bitmap.Config {
        // Only RGBA_F16 on API 26 or later is kept; every other config, including a null one, maps
        // to ARGB_8888.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && Bitmap.Config.RGBA_F16 == bitmap.config
        ) Bitmap.Config.RGBA_F16 else Bitmap.Config.ARGB_8888
    }

}
