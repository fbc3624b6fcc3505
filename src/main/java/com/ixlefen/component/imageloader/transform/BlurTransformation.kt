/*
 * Blurs an image with RenderScript's ScriptIntrinsicBlur. The radius is validated first, then an
 * output bitmap the size of the input is taken from the pool. An alpha-safe or copied bitmap is
 * blurred in place and drawn onto the output through the ShaderTransform matrix and paint helpers.
 * The intermediate goes back to the pool, and the cache key is the class name plus the radius.
 */
package com.ixlefen.component.imageloader.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSIllegalArgumentException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.annotation.RequiresApi
import java.lang.ref.SoftReference
import java.security.MessageDigest
import jp.wasabeef.glide.transformations.BitmapTransformation

/**
 * 模糊图片
 */
class BlurTransformation(context: Context, private val radius: Float) : BitmapTransformation(),
    ShaderTransform {

    private val transformId = BlurTransformation::class.java.name
    /**
     * A soft reference avoids holding the context. RenderScript is created from the context
     * passed to each transform.
     */
    private val contextRef = SoftReference(context)

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    override fun transform(
        context: Context,
        pool: com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        // Accepts radii from 1 to 25 inclusive. For example, 0.5 or 30 throws before any bitmap is
        // taken from the pool.
        when (radius) {
            in 1f..25f -> {
            }
            else -> throw RSIllegalArgumentException("blurRadius out of range (0 < r <= 25).")
        }

        val width = toTransform.width
        val height = toTransform.height
        // The output keeps the input's size; outWidth and outHeight are not used.
        val scaledWidth = width
        val scaledHeight = height

        val bitmap = pool.get(scaledWidth, scaledHeight, getSafeConfig(toTransform))
        bitmap.setHasAlpha(true)

        // If getAlphaSafeBitmap hands back the input itself, a mutable copy is made, so copyTo
        // writes the blur into the copy and not into the source bitmap.
        val safeBitmap = getAlphaSafeBitmap(pool, toTransform).let {
            if (it == toTransform) it.copy(getSafeConfig(it), true) else it
        }
        val canvas = Canvas(bitmap)

        // A new RenderScript context is created on every call and destroyed once the blur is
        // copied out.
        val renderScript = RenderScript.create(context.applicationContext)

        val allocation = Allocation.createFromBitmap(renderScript, safeBitmap)
        val outAllocation = Allocation.createTyped(renderScript, allocation.type)

        val blurRenderScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        blurRenderScript.setRadius(radius)
        blurRenderScript.setInput(allocation)
        blurRenderScript.forEach(outAllocation)
        outAllocation.copyTo(safeBitmap)

        // Released only after copyTo, when safeBitmap already holds the blurred pixels.
        outAllocation.destroy()
        allocation.destroy()
        blurRenderScript.destroy()
        renderScript.destroy()

        canvas.drawBitmap(
            safeBitmap, createMatrix(width, height, safeBitmap.width, safeBitmap.height), getDefaultPaint()
        )

        // Only an intermediate bitmap is returned to the pool; the input is left to the caller.
        if (safeBitmap != toTransform) {
            pool.put(safeBitmap)
        }

        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // For example, radius 10 appends "10.0" to the class name, so different radii get
        // different disk cache entries.
        messageDigest.update((transformId + radius).toByteArray(Charsets.UTF_8))
    }

    /**
     * Two instances are equal when they hold the same radius.
     */
    override fun equals(other: Any?): Boolean = other is BlurTransformation && other.radius == radius

    /**
     * The hash depends only on the class name, so every instance shares it; equals still tells
     * radii apart.
     */
    override fun hashCode() = transformId.hashCode()
}
