/*
 * Crops an image to a circle the size of its shorter side and surrounds it with a solid ring. The
 * image is drawn as an inner circle through a shader paint, then a stroke of borderWidth is drawn,
 * then clearCanvas runs via drawBorder. Cache key, equals and hashCode all use the truncated
 * border width and the color.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 圆形带描边
 */
class CircleBorderTransformation(
    border: Float,
    @ColorInt private val color: Int
) : BitmapTransformation(), ShaderTransform {

    private val transformId = CircleBorderTransformation::class.java.name
    /**
     * Truncated toward zero, so 2.7 becomes 2. Two instances built with 2.2 and 2.9 are therefore
     * equal.
     */
    private val borderWidth = border.toInt()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // For example, 300x200 gives size 200 and r 100; the output is square.
        val size = toTransform.width.coerceAtMost(toTransform.height)
        val r = size / 2f
        val bitmap = pool.get(size, size, getSafeConfig(toTransform))
        bitmap.setHasAlpha(true)
        val safeBitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(bitmap)
        // With border 4 and r 100, the image circle has radius 96 and its shader is sized 192x192.
        // The stroke is centred at 98 with width 4, so it covers 96 to 100 and reaches the bitmap
        // edge.
        canvas.drawCircle(r, r, r - borderWidth, createMatrixShaderPaint(size - borderWidth * 2, size - borderWidth * 2, safeBitmap))
        canvas.drawCircle(r, r, r - borderWidth / 2f, createStrokePaint(borderWidth.toFloat(), color))
        drawBorder(canvas)
        if (safeBitmap != toTransform)
            pool.put(safeBitmap)
        return bitmap
    }

    /**
     * 这里需要额外绘制一层边框，保证最贴近 viewGroup background 的边框不会有渲染残留
     * @param canvas Canvas
     */
    private fun drawBorder(canvas: Canvas) {
        clearCanvas(canvas)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The width and color integers are concatenated after the class name, so each pair yields
        // its own disk cache entry.
        messageDigest.update((transformId + borderWidth + color).toByteArray(Charsets.UTF_8))
    }

    /**
     * Two instances are equal when their border width and color match.
     */
    override fun equals(other: Any?): Boolean =
        other is CircleBorderTransformation && other.borderWidth == borderWidth && other.color == color

    /**
     * Combines the same three values that equals compares.
     */
    override fun hashCode() = 31 * (31 * transformId.hashCode() + borderWidth) + color
}
