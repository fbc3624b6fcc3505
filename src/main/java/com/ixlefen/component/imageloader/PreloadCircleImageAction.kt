/*
 * Packages the resource ids, target size and listener into a (Context, String) -> Unit so a load
 * can run later for any context and URL. Each invoke passes them to ImageOptions.loadIntoContext
 * without a transform argument.
 */
package com.ixlefen.component.imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.RequestListener
import com.ixlefen.component.imageloader.options.ImageOptions

internal class PreloadCircleImageAction(
    private val defaultResId: Int,
    private val errorResId: Int,
    private val width: Int,
    private val height: Int,
    private val listener: RequestListener<Drawable>
) : (Context, String) -> Unit {

    override fun invoke(context: Context, url: String) {
        ImageOptions().loadIntoContext(
            context,
            url,
            defaultResId,
            errorResId,
            width,
            height,
            listener
        )
    }
}
