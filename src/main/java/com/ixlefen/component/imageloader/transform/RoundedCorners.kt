/*
 * Rounds all four corners of a bitmap by one radius, drawing the source through a shader into a
 * pooled bitmap of the same size. The radius enters the disk key, equality and hash.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class RoundedCorners constructor(private val radius: Float) : BitmapTransformation(), ShaderTransform {

    private val cacheKey = RoundedCorners::class.java.name

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update(cacheKey.toByteArray(Charsets.UTF_8))
        // The radius is added as its Float text, so 12f contributes 12.0 after the class name.
        digest.update(radius.toString().toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is RoundedCorners && other.radius == radius

    override fun hashCode(): Int = 31 * cacheKey.hashCode() + radius.hashCode()

    override fun transform(
        pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val toReuse = pool[width, height, getSafeConfig(toTransform)]
        toReuse.setHasAlpha(true)
        val processingBitmap: Bitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(toReuse)
        val paint: Paint = createShaderPaint(processingBitmap)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The same radius is used on both axes, so the corners are circular arcs; the result
        // ignores outWidth and outHeight.
        canvas.drawRoundRect(rect, radius, radius, paint)
        clearCanvas(canvas)
        if (processingBitmap != toTransform) {
            pool.put(processingBitmap)
        }
        return toReuse
    }
}
