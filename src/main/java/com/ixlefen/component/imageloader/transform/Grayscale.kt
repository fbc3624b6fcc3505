/*
 * Fully desaturates a bitmap by drawing it through a colour-matrix filter into a pooled bitmap of
 * the same size. All instances are equal and share one cache key.
 */
package com.ixlefen.component.imageloader.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import java.security.MessageDigest
import jp.wasabeef.glide.transformations.BitmapTransformation

/**
 * 灰度
 */
class Grayscale : BitmapTransformation() {

    private val cacheKey = Grayscale::class.java.name

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update(cacheKey.toByteArray(Charsets.UTF_8))
    }

    override fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        // A source with no reported config falls back to ARGB_8888, and the source density is
        // copied so the result is scaled like the input.
        val result = pool[width, height, toTransform.config ?: Bitmap.Config.ARGB_8888]
        result.density = toTransform.density

        val canvas = Canvas(result)

        val cm = ColorMatrix()
        // Saturation 0 maps each pixel to its luminance, so red, green and blue end up equal.
        cm.setSaturation(0.0f)

        val paint = Paint()
        paint.colorFilter = ColorMatrixColorFilter(cm)

        canvas.drawBitmap(toTransform, 0f, 0f, paint)

        return result
    }

    override fun equals(other: Any?): Boolean = other is Grayscale

    override fun hashCode(): Int = cacheKey.hashCode()
}
