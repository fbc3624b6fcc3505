/*
 * Rounds a bitmap's corners and draws a coloured border along the rounded edge, all inside the
 * source bounds. The key text lists radius, border width and colour, and equality compares that
 * text.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundedBorder(
    private val radius: Float,
    private val borderWidth: Float,
    @ColorInt private val color: Int
) : BitmapTransformation(), ShaderTransform {

    private val cacheKey: String =
        "${RoundedBorder::class.java.name}(radius=$radius,borderWidth=$borderWidth,color=$color)"

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update(cacheKey.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is RoundedBorder && other.cacheKey == cacheKey

    override fun hashCode(): Int = cacheKey.hashCode()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val toReuse: Bitmap = pool[width, height, getSafeConfig(toTransform)]
        toReuse.setHasAlpha(true)
        val processingBitmap: Bitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(toReuse)
        // The first pass fills the full rectangle with the source through a shader, cut to the
        // corner radius.
        canvas.drawRoundRect(
            RectF(0f, 0f, width.toFloat(), height.toFloat()),
            radius, radius, createShaderPaint(processingBitmap)
        )
        // A stroke is centred on its path, so the rectangle and the radius are both pulled in by
        // half the border width: with width 4 and radius 10 the path sits 2 in with radius 8, and
        // its outer edge meets the filled shape exactly.
        canvas.drawRoundRect(
            RectF(
                borderWidth / 2, borderWidth / 2,
                width - borderWidth / 2, height - borderWidth / 2
            ), radius - borderWidth / 2,
            radius - borderWidth / 2, createStrokePaint(borderWidth, color)
        )
        clearCanvas(canvas)
        if (processingBitmap != toTransform) {
            pool.put(processingBitmap)
        }
        return toReuse
    }
}
