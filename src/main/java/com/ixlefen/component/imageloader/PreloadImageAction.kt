/*
 * Captures a RequestConfig, a listener and a bitmap Transformation as a (Context, String) -> Unit.
 * Each invoke starts a load for the given URL through a new ImageOptions using those three values,
 * so one instance can be reused for many URLs.
 */
package com.ixlefen.component.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener
import com.ixlefen.component.imageloader.options.ImageOptions

internal class PreloadImageAction(
    private val config: RequestOptionsConfig.RequestConfig,
    private val listener: RequestListener<Drawable>,
    private val transformation: Transformation<Bitmap>
) : (Context, String) -> Unit {

    override fun invoke(context: Context, url: String) {
        ImageOptions().loadIntoContextWithConfig(
            context,
            url,
            config,
            listener,
            transformation
        )
    }
}
