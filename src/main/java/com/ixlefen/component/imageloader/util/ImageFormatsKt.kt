/*
 * Tests a model string's suffix for .gif, .webp or .svg, ignoring case, and gives Glide's
 * RequestManager a builder typed to PictureDrawable.
 */
package com.ixlefen.component.imageloader.util

import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager

/**
 * Any non-String model, null included, gives false; a trailing query string defeats the match, as
 * in "a.gif?x=1".
 */
fun isGif(model: Any?): Boolean {
    return if (model is String) model.endsWith(".gif", ignoreCase = true) else false
}

fun isWebp(model: Any?): Boolean {
    return if (model is String) model.endsWith(".webp", ignoreCase = true) else false
}

fun isSvg(model: Any?): Boolean {
    return if (model is String) model.endsWith(".svg", ignoreCase = true) else false
}

/**
 * svg 加载
 */
fun RequestManager.asPictureDrawable(): RequestBuilder<PictureDrawable> {
    return `as`(PictureDrawable::class.java)
}
