/*
 * Crops a bitmap to a centred circle with the shorter side as diameter, leaving the corners
 * transparent. A config-safe copy of the source feeds a BitmapShader scaled to cover the square,
 * and any such copy goes back to the pool.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class CircleCrop() : BitmapTransformation(), ShaderTransform {

    private val cacheKey = CircleCrop::class.java.name

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update(cacheKey.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is CircleCrop

    override fun hashCode(): Int = cacheKey.hashCode()

    override fun transform(
        pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int
    ): Bitmap {
        // Size comes from the source alone, not outWidth or outHeight: a 300x200 source gives
        // diameter 200, radius 100, shader scale 1 and an x shift of -50.
        val diameter = minOf(toTransform.width, toTransform.height)
        val radius = diameter / 2f
        val toReuse: Bitmap = pool[diameter, diameter, getSafeConfig(toTransform)]
        toReuse.setHasAlpha(true)
        val processingBitmap: Bitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(toReuse)
        canvas.drawCircle(radius, radius, radius, createMatrixShaderPaint(diameter, diameter, processingBitmap))
        clearCanvas(canvas)
        if (processingBitmap != toTransform) {
            pool.put(processingBitmap)
        }
        return toReuse
    }
}
