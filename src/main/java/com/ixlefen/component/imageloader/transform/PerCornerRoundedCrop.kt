/*
 * Clips a bitmap to a rectangle with a separate radius at each corner, filling a path built from
 * eight radii with a shader of the source. The radii are part of the disk key, equality and hash,
 * so different corner sets cache apart.
 */
package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class PerCornerRoundedCrop(
    topLeft: Float,
    topRight: Float,
    bottomRight: Float,
    bottomLeft: Float
) : BitmapTransformation(), ShaderTransform {

    private val cacheKey = PerCornerRoundedCrop::class.java.name

    /**
     * Path.addRoundRect reads these as x and y radius pairs, clockwise from top-left; each corner
     * uses the same value for both, which gives circular arcs.
     */
    private val radii = floatArrayOf(
        topLeft, topLeft, // top left
        topRight, topRight,  // top right
        bottomRight, bottomRight,  // bottom right
        bottomLeft, bottomLeft  // bottom left
    )

    override fun updateDiskCacheKey(digest: MessageDigest) {
        // Radii 8, 8, 0, 0 append the text [8.0, 8.0, 8.0, 8.0, 0.0, 0.0, 0.0, 0.0] to the class
        // name.
        digest.update((cacheKey + radii.contentToString()).toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean =
        other is PerCornerRoundedCrop && radii.contentEquals(other.radii)

    override fun hashCode(): Int = 31 * cacheKey.hashCode() + radii.contentHashCode()

    override fun transform(
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val toReuse: Bitmap = pool[width, height,  getSafeConfig(toTransform)]
        toReuse.setHasAlpha(true)
        val processingBitmap: Bitmap = getAlphaSafeBitmap(pool, toTransform)
        val canvas = Canvas(toReuse)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val path = Path()
        path.addRoundRect(rect, radii, Path.Direction.CW)
        canvas.drawPath(path, createShaderPaint(processingBitmap))
        if (processingBitmap != toTransform) {
            pool.put(processingBitmap)
        }
        return toReuse
    }
}
