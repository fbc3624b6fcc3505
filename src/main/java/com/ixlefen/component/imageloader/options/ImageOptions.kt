/*
 * Builds image requests and hands them to YWImageStrategy. Each entry point takes a caller's
 * config or a fresh default from createDefaultConfig, then sets fields such as placeholder, error
 * image, override size, loop count, circle crop or mask. View targets go to loadInto, which also
 * takes a load callback and an optional progress callback. Context-and-URL targets go to preload
 * with a Glide RequestListener. Because the defaults are produced with data-class copy, later
 * field writes change a new object and not RequestOptionsConfig.defaultConfig.
 */
package com.ixlefen.component.imageloader.options

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestListener
import com.ixlefen.component.imageloader.RequestOptionsConfig
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig
import com.ixlefen.component.imageloader.progress.ProgressCallback
import com.ixlefen.component.imageloader.strategy.ImageLoadCallback
import com.ixlefen.component.imageloader.strategy.YWImageStrategy

class ImageOptions {

    /**
     * Overrides the shared default with hardware bitmaps allowed, memory cache used, automatic
     * disk caching, high priority and animation on. Every call returns a new copy, so callers may
     * mutate the result freely.
     */
    fun createDefaultConfig() = RequestOptionsConfig.defaultConfig.copy(
        allowHardware = true,
        skipMemoryCache = false,
        diskCacheStrategy = RequestOptionsConfig.RequestConfig.DiskCache.AUTOMATIC,
        priority = RequestOptionsConfig.RequestConfig.LoadPriority.HIGH,
        dontAnim = false
    )

    /**
     * 根据 model 加载 URL,并显示在 view 中
     * @param view ImageView
     * @param model URL
     * @param placeHolderResId placeHolderResId
     * @param errorResId errorResId
     * @param width width
     * @param height height
     * @param loadCallback loadCallback
     * @param progressCallback progressCallback
     */
    fun loadIntoView(
        view: View,
        model: Any?,
        placeHolderResId: Int,
        errorResId: Int,
        width: Int,
        height: Int,
        loadCallback: ImageLoadCallback?,
        progressCallback: ProgressCallback?
    ) {
        // The fields are assigned after copying. Width and height go straight into the override
        // fields with no check, so whatever the caller passes, zero or negative included, reaches
        // the strategy.
        val config = createDefaultConfig()
        config.placeHolderResId = placeHolderResId
        config.errorResId = errorResId
        config.overrideHeight = height
        config.overrideWidth = width
        YWImageStrategy.loadInto(
            view,
            model,
            loadCallback,
            progressCallback,
            config
        )
    }

    /**
     * A null config falls back to the defaults. A non-null one is passed through unchanged, so the
     * caller's own object reaches the strategy.
     */
    fun loadIntoViewWithConfig(
        view: View,
        model: Any?,
        config: RequestConfig?,
        loadCallback: ImageLoadCallback?,
        progressCallback: ProgressCallback?
    ) {
        YWImageStrategy.loadInto(
            view,
            model,
            loadCallback,
            progressCallback,
            config ?: createDefaultConfig()
        )
    }

    /**
     * 设置 wep 格式及 gif 图的显示次数
     * @param loopCount loopCount
     * @param loadCallback loadCallback
     */
    fun loadIntoViewWithFallback(
        view: View,
        model: Any?,
        loopCount: Int,
        placeHolderResId: Int,
        errorResId: Int,
        loadCallback: ImageLoadCallback?
    ) {
        // Marks the request as the WEP load type with the given loop count. Unlike loadIntoView,
        // this passes no progress callback to loadInto.
        val config = createDefaultConfig()
        config.loopCount = loopCount
        config.loadType = RequestConfig.LoadType.WEP
        config.placeHolderResId = placeHolderResId
        config.errorResId = errorResId

        YWImageStrategy.loadInto(
            view,
            model,
            loadCallback,
            null,
            config
        )
    }

    /**
     * Preloads the URL with the override size, placeholder, error image and circleCrop set.
     * Results arrive through the Glide listener rather than an ImageLoadCallback.
     */
    fun loadIntoContext(
        context: Context,
        url: String,
        placeHolderResId: Int,
        errorResId: Int,
        width: Int,
        height: Int,
        listener: RequestListener<Drawable>?
    ) {
        YWImageStrategy.preload(
            context,
            url,
            createDefaultConfig().copy(
                overrideWidth = width,
                overrideHeight = height,
                placeHolderResId = placeHolderResId,
                errorResId = errorResId,
                circleCrop = true
            ),
            listener
        )
    }

    fun loadIntoContextWithConfig(
        context: Context,
        url: String,
        config: RequestConfig?,
        listener: RequestListener<Drawable>?,
        transformation: Transformation<Bitmap>?
    ) {
        // apply mutates the object in place, so a caller-supplied config still holds the
        // transformation after this call. A null transformation leaves any transform already in
        // the config untouched.
        val requestConfig = (config ?: createDefaultConfig()).apply { if (transformation != null) this.transform = transformation }
        YWImageStrategy.preload(context, url, requestConfig, listener)
    }

    fun loadIntoContextWithTransform(
        context: Context,
        url: String,
        color: Int,
        placeHolderResId: Int,
        errorResId: Int,
        width: Int,
        height: Int,
        listener: RequestListener<Drawable>?
    ) {
        // Same as loadIntoContext, except that coverMask and maskColor are set instead of
        // circleCrop.
        YWImageStrategy.preload(
            context, url,
            createDefaultConfig()
                .copy(
                    overrideWidth = width,
                    overrideHeight = height,
                    placeHolderResId = placeHolderResId,
                    errorResId = errorResId,
                    coverMask = true,
                    maskColor = color
                ), listener
        )

    }

}
