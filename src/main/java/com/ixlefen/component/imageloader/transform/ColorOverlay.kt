/*
 * Paints the source into a pooled bitmap of the same size, then fills the whole canvas with one
 * colour on top of it. The colour is part of the cache key and of equality, so each colour caches
 * separately.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class ColorOverlay(
    @ColorInt private val color: Int
) : BitmapTransformation(), ShaderTransform {

    private val cacheKey = ColorOverlay::class.java.name + "." + color

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update(cacheKey.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is ColorOverlay && other.color == color

    override fun hashCode(): Int = cacheKey.hashCode()

    override fun transform(
        pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val toReuse: Bitmap = pool[width, height, getSafeConfig(toTransform)]
        toReuse.setHasAlpha(true)
        val canvas = Canvas(toReuse)
        val processingBitmap: Bitmap = getAlphaSafeBitmap(pool, toTransform)
        val paint: Paint = createShaderPaint(processingBitmap)
        canvas.drawRect(RectF(0f, 0f, width.toFloat(), height.toFloat()), paint)
        // drawColor blends with source-over, so an opaque colour hides the image entirely while a
        // translucent one, such as 50% black, only darkens it.
        canvas.drawColor(color)
        clearCanvas(canvas)
        // Only a copy made by getAlphaSafeBitmap is returned to the pool; the input bitmap is
        // never put there.
        if (processingBitmap != toTransform) {
            pool.put(processingBitmap)
        }
        return toReuse
    }
}
