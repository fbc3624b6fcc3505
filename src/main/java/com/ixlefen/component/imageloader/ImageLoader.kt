/*
 * Static entry points for loading images into views. Each call creates a fresh ImageOptions and
 * forwards its arguments unchanged, so request building, placeholders, sizing and callbacks are
 * all handled there. The short overloads exist because @JvmStatic without @JvmOverloads gives Java
 * callers only the full signature, so each overload fixes some arguments at their Kotlin defaults.
 */
package com.ixlefen.component.imageloader

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.ixlefen.component.imageloader.options.ImageOptions
import com.ixlefen.component.imageloader.progress.ProgressCallback
import com.ixlefen.component.imageloader.strategy.ImageLoadCallback

object ImageLoader {
    @JvmStatic
    fun loadImage(
        view: View,
        source: Any?,
        @DrawableRes placeholderResId: Int = 0,
        @DrawableRes errorResId: Int = 0,
        width: Int = 0,
        height: Int = 0,
        callback: ImageLoadCallback? = null,
        progressCallback: ProgressCallback? = null
    ) {
        ImageOptions().loadIntoView(
            view,
            source,
            placeholderResId,
            errorResId,
            width,
            height,
            callback,
            progressCallback
        )
    }

    @JvmStatic
    fun loadImageWithConfig(
        view: View,
        source: Any?,
        config: RequestOptionsConfig.RequestConfig,
        callback: ImageLoadCallback? = null,
        progressCallback: ProgressCallback? = null
    ) {
        ImageOptions().loadIntoViewWithConfig(
            view,
            source,
            config,
            callback,
            progressCallback
        )
    }

    /**
     * A null view is ignored. Otherwise Glide cancels any request on the view and releases its
     * resource, using the view's own context.
     */
    @JvmStatic
    fun clear(view: ImageView?) {
        if (view != null) {
            Glide.with(view.context).clear(view)
        }
    }

    /**
     * radius defaults to -1 and, like the resource ids, is passed to ImageOptions as is, which
     * decides how to use it.
     */
    @JvmStatic
    fun loadRoundImage(
        view: View,
        source: Any?,
        radius: Int = -1,
        @DrawableRes placeholderResId: Int = 0,
        @DrawableRes errorResId: Int = 0,
        callback: ImageLoadCallback? = null
    ) {
        ImageOptions().loadIntoViewWithFallback(
            view,
            source,
            radius,
            placeholderResId,
            errorResId,
            callback
        )
    }

    // Shorter overloads that fall back to the default arguments
    @JvmStatic
    fun loadSimpleImage(view: View, source: Any?) {
        loadImage(view, source)
    }

    @JvmStatic
    fun loadImageWithPlaceholder(view: View, source: Any?, @DrawableRes placeholderResId: Int) {
        loadImage(view, source, placeholderResId = placeholderResId)
    }

    @JvmStatic
    fun loadImageWithPlaceholders(view: View, source: Any?, @DrawableRes placeholderResId: Int, @DrawableRes errorResId: Int) {
        loadImage(view, source, placeholderResId = placeholderResId, errorResId = errorResId)
    }

    /**
     * Applies config with neither a load callback nor a progress callback.
     */
    @JvmStatic
    fun loadImageWithConfigDefaults(view: View, source: Any?, config: RequestOptionsConfig.RequestConfig) {
        loadImageWithConfig(view, source, config)
    }

    /**
     * Same as loadImageWithConfig with a callback but no progress callback.
     */
    @JvmStatic
    fun loadImageWithStrategy(view: View, source: Any?, config: RequestOptionsConfig.RequestConfig, callback: ImageLoadCallback) {
        loadImageWithConfig(view, source, config, callback)
    }
}
