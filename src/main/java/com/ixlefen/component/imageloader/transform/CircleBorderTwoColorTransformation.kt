/*
 * Crops an image to a circle the size of its shorter side and draws two concentric rings: an outer
 * one in borderColor and an inner one in innerColor. The image circle is drawn first, then the
 * outer ring, then the inner ring, and finally clearCanvas runs via drawBorder. Cache key, equals
 * and hashCode all use both truncated widths and both colors.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * 圆形带双描边
 */
class CircleBorderTwoColorTransformation(
    border: Float,
    @ColorInt private val borderColor: Int,
    inner: Float,
    private val innerColor: Int
) : BitmapTransformation(),
    ShaderTransform {

    private val transformId = CircleBorderTwoColorTransformation::class.java.name
    private val borderWidth = border.toInt()
    private val innerWidth = inner.toInt()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val size = toTransform.width.coerceAtMost(toTransform.height)
        val r = size / 2f
        // Total ring thickness from the edge inward. For example, border 4 plus inner 2 gives 6.
        val margin = borderWidth + innerWidth

        val bitmap = pool.get(size, size, getSafeConfig(toTransform))
        bitmap.setHasAlpha(true)
        val safeBitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(bitmap)
        // With r 100 and margin 6, the image radius is 95 and the shader is sized 188x188. The
        // image reaches one pixel into the inner ring, which is drawn over it afterwards, so no
        // gap shows between them.
        canvas.drawCircle(r, r, r - margin + 1, createMatrixShaderPaint(size - margin * 2, size - margin * 2, safeBitmap))
        // The outer ring is centred at 98 with width 4 (96 to 100). The inner ring is centred at
        // 100 - 4 - 1 = 95 with width 2 (94 to 96), so the two rings meet exactly.
        canvas.drawCircle(r, r, r - borderWidth / 2f, createStrokePaint(borderWidth.toFloat(), borderColor))
        canvas.drawCircle(r, r, r - borderWidth - innerWidth / 2f, createStrokePaint(innerWidth.toFloat(), innerColor))

        // 额外的边框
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
        // The key has the form class(border,borderColor,inner,innerColor), so any change to a
        // width or color gives a new disk cache entry.
        messageDigest.update("$transformId($borderWidth,$borderColor,$innerWidth,$innerColor)".toByteArray(Charsets.UTF_8))
    }

    /**
     * Two instances are equal when their widths and colors match.
     */
    override fun equals(other: Any?): Boolean = other is CircleBorderTwoColorTransformation &&
        other.borderWidth == borderWidth && other.borderColor == borderColor &&
        other.innerWidth == innerWidth && other.innerColor == innerColor

    /**
     * Hashes the same string used for the cache key, so equal instances always share a hash.
     */
    override fun hashCode() = "$transformId($borderWidth,$borderColor,$innerWidth,$innerColor)".hashCode()
}
