/*
 * Masks a bitmap with a Drawable: the drawable is stretched over a pooled canvas of the source's
 * size, then the source is drawn over it with the given Porter-Duff mode. The cache key joins the
 * drawable's identity hash and the mode name.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.lang.ref.SoftReference
import java.security.MessageDigest

class DrawableMask(
    drawable: Drawable, private val mode: PorterDuff.Mode
) : BitmapTransformation(), ShaderTransform {

    /**
     * Once this reference is cleared, the two drawable calls below do nothing and the source lands
     * on an empty canvas.
     */
    private val drawableRef = SoftReference(drawable)

    private val cacheKey =
        "${DrawableMask::class.java.name}.${System.identityHashCode(drawable)}.${mode.name}"

    override fun updateDiskCacheKey(digest: MessageDigest) {
        digest.update(cacheKey.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is DrawableMask && other.cacheKey == cacheKey

    override fun hashCode(): Int = cacheKey.hashCode()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val canvasBitmap: Bitmap = pool[width, height, getSafeConfig(toTransform)]
        canvasBitmap.setHasAlpha(true)
        val processingBitmap: Bitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(canvasBitmap)
        drawableRef.get()?.setBounds(0, 0, width, height)
        drawableRef.get()?.draw(canvas)
        // The sizes match, so this is scale 1 with no shift.
        val matrix = createMatrix(width, height, processingBitmap.width, processingBitmap.height)
        val paint = getDefaultPaint()
        // The source bitmap is the incoming layer and the drawable is the destination, so SRC_IN
        // keeps source pixels only where the drawable is opaque.
        paint.xfermode = PorterDuffXfermode(mode)
        canvas.drawBitmap(processingBitmap, matrix, paint)
        clearCanvas(canvas)
        if (processingBitmap != toTransform) {
            pool.put(processingBitmap)
        }
        return canvasBitmap
    }
}
