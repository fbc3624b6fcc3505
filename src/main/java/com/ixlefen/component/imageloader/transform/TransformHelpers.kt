package com.ixlefen.component.imageloader.transform

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

fun ShaderTransform.createStrokePaint(strokeWidth: Float, @ColorInt color: Int): Paint =
    Paint().apply {
        isAntiAlias = true
        isDither = true
        this.strokeWidth = strokeWidth
        this.color = color
        style = Paint.Style.STROKE
    }

fun ShaderTransform.clearCanvas(canvas: Canvas) {
    // Detaches the output bitmap so that further draws through this canvas cannot change it.
    canvas.setBitmap(null)
}

// Returns the bitmap itself when its config is already safe, else a pooled copy in the safe config
fun ShaderTransform.getAlphaSafeBitmap(pool: BitmapPool, bitmap: Bitmap): Bitmap {
    var safeConfig = getSafeConfig(bitmap)
    // getSafeConfig never returns null, so a bitmap whose config is null is always copied.
    if (safeConfig == bitmap.config) {
        return bitmap
    }
    // The copy comes from the pool. Callers put it back after drawing, which is why they compare
    // it with the source first.
    val argbBitmap = pool[bitmap.width, bitmap.height, safeConfig]
    Canvas(argbBitmap).drawBitmap(bitmap, 0f, 0f, null)
    return argbBitmap
}

private fun ShaderTransform.createShader(
    outWidth: Int, outHeight: Int, bitmap: Bitmap
): BitmapShader {
    val bitmapShader = BitmapShader(
        bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
    )
    // The local matrix scales the bitmap to cover outWidth x outHeight and centres it. CLAMP
    // repeats the edge pixels wherever the bitmap leaves the area uncovered.
    bitmapShader.setLocalMatrix(createMatrix(outWidth, outHeight, bitmap.width, bitmap.height))
    return bitmapShader
}

fun ShaderTransform.createMatrixShaderPaint(
    outWidth: Int, outHeight: Int, bitmap: Bitmap
): Paint = Paint().apply {
    isAntiAlias = true
    isDither = true
    shader = createShader(outWidth, outHeight, bitmap)
}

/**
 * With no local matrix, the bitmap is drawn at its own size from the origin, which suits only
 * outputs the same size as the bitmap.
 */
fun ShaderTransform.createShaderPaint(bitmap: Bitmap): Paint = Paint().apply {
    isAntiAlias = true
    isDither = true
    shader = BitmapShader(
        bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
    )
}
