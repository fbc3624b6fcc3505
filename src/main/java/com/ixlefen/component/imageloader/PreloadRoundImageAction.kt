/*
 * Function object that holds the radius, resource ids, size and listener. Invoking it with a
 * context and URL passes all six values, radius first, to
 * ImageOptions.loadIntoContextWithTransform, so callers can store the action and run it per URL.
 */
package com.ixlefen.component.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.RequestListener
import com.ixlefen.component.imageloader.options.ImageOptions

internal class PreloadRoundImageAction(
    private val radius: Int,
    private val defaultResId: Int,
    private val errorResId: Int,
    private val width: Int,
    private val height: Int,
    private val listener: RequestListener<Drawable>
) : (Context, String) -> Unit {

    override fun invoke(context: Context, url: String) {
        ImageOptions().loadIntoContextWithTransform(
            context,
            url,
            radius,
            defaultResId,
            errorResId,
            width,
            height,
            listener
        )
    }
}
