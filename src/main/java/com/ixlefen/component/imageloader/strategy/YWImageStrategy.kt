/*
 * Turns a RequestConfig into Glide requests and starts them, either into a view or as a preload.
 * loadInto picks one of three builders by model type or configured load type: GIF, SVG picture, or
 * a general drawable. Each builder resolves a context, optionally adds a thumbnail request and
 * decode format, registers a progress listener for String models and attaches a per-type
 * RequestListener. buildRequestOptions turns the config's placeholder, cache, priority and
 * transformation fields into one RequestOptions, which is applied to a clone of that builder
 * before into(view). The listeners report success or failure to the ImageLoadCallback and remove
 * the progress listener under the same String model when the request finishes; loadInto removes it
 * itself when no request is started.
 */
package com.ixlefen.component.imageloader.strategy

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.PictureDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.load.DecodeFormat
import com.ixlefen.component.imageloader.ImageComponent
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig.DiskCache
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig.LoadPriority
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig.LoadType
import com.ixlefen.component.imageloader.RequestOptionsConfig.RequestConfig.ScaleType
import com.ixlefen.component.imageloader.progress.ProgressCallback
import com.ixlefen.component.imageloader.progress.ProgressDispatcher
import com.ixlefen.component.imageloader.transform.BlurTransformation
import com.ixlefen.component.imageloader.transform.CircleBorderTransformation
import com.ixlefen.component.imageloader.transform.CircleBorderTwoColorTransformation
import com.ixlefen.component.imageloader.transform.CircleCrop
import com.ixlefen.component.imageloader.transform.ColorOverlay
import com.ixlefen.component.imageloader.transform.DrawableMask
import com.ixlefen.component.imageloader.transform.Grayscale
import com.ixlefen.component.imageloader.transform.PerCornerRoundedCrop
import com.ixlefen.component.imageloader.transform.RoundedBorder
import com.ixlefen.component.imageloader.transform.RoundedCorners
import com.ixlefen.component.imageloader.util.ImageLoadPolicy
import com.ixlefen.component.imageloader.util.asPictureDrawable
import com.ixlefen.component.imageloader.util.isGif
import com.ixlefen.component.imageloader.util.isSvg
import com.ixlefen.component.imageloader.util.isWebp

/**
 * @Description: Glide loader
 */
object YWImageStrategy {

    private val mMainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * isDestroyed exists only from API 17; the check (greater than JELLY_BEAN, i.e. 17 or later)
     * keeps older devices from calling it, and there the activity is treated as alive.
     */
    private fun isActivityDestroyed(activity: Activity): Boolean =
        Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && activity.isDestroyed

    /**
     * Builds a Drawable request for everything not routed to GIF or SVG, without starting it.
     * Returns null when the resolved activity is destroyed or no context is available.
     * isReturnAsDrawable is passed through to the listener and decides whether Glide still sets
     * the result on its target.
     */
    private fun loadDrawable(
        context: Context?, model: Any, requestConfig: RequestConfig,
        callback: ImageLoadCallback?,
        progressCallback: ProgressCallback?, isReturnAsDrawable: Boolean
    ): RequestBuilder<Drawable>? {
        // An explicit context wins and the component's configured context is the fallback; if both
        // are null, null is returned and no callback fires.
        val ctx = context ?: ImageComponent.config.context
        // Glide.with must not be called on a destroyed activity, so the load is abandoned and the
        // failure reported before any builder exists.
        if (ctx is Activity && isActivityDestroyed(ctx)) {
            callback?.onError("image load error : activity destroyed")
            return null
        }
        var requestBuilder: RequestBuilder<Drawable>? = null
        if (null != ctx) {
            requestBuilder = Glide.with(ctx).asDrawable().load(model)
            // With a thumbnail URL the builder is rebuilt with a second request of the same type,
            // which Glide shows until the main model arrives; an empty string counts as no
            // thumbnail.
            if (!requestConfig.thumbnailUrl.isNullOrEmpty()) {
                requestBuilder = Glide.with(ctx).asDrawable().load(model)
                    .thumbnail(
                        Glide.with(ctx).asDrawable()
                            .load(requestConfig.thumbnailUrl)
                    )
            }
        }
        requestBuilder?.apply {
            // Progress is keyed by the String model; the matching removeListener runs in the
            // listener callbacks, or in loadInto when nothing is started.
            if (model is String && progressCallback != null) {
                ProgressDispatcher.addListener(model, progressCallback)
            }
            // Only PREFER_RGB_565 maps to RGB_565; any other non-null value becomes ARGB_8888, and
            // null leaves Glide's default.
            if (requestConfig.decodeFormat != null) {
                format(
                    if (requestConfig.decodeFormat == DecodeFormat.PREFER_RGB_565) com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565 else com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
                )
            }
            // The listener gets the caller's context, possibly null, not the fallback, so the
            // screen-density step in DrawableRequestListener is skipped when no context was
            // passed.
            addListener(
                DrawableRequestListener(
                    model, progressCallback, requestConfig, callback, context, isReturnAsDrawable
                )
            )
        }
        return requestBuilder
    }

    /**
     * Same shape as loadDrawable but decodes as GifDrawable, so the thumbnail must also decode as
     * a GIF; results go to GifRequestListener, which applies the loop count.
     */
    private fun loadGif(
        context: Context?, model: Any, requestConfig: RequestConfig,
        callback: ImageLoadCallback?,
        progressCallback: ProgressCallback?
    ): RequestBuilder<GifDrawable>? {
        val ctx = context ?: ImageComponent.config.context
        if (ctx is Activity && isActivityDestroyed(ctx)) {
            callback?.onError("image load error : activity destroyed")
            return null
        }
        var requestBuilder: RequestBuilder<GifDrawable>? = null
        if (null != ctx) {
            requestBuilder = Glide.with(ctx).asGif().load(model)
            if (!requestConfig.thumbnailUrl.isNullOrEmpty()) {
                requestBuilder = Glide.with(ctx).asGif().load(model)
                    .thumbnail(Glide.with(ctx).asGif().load(requestConfig.thumbnailUrl))
            }
        }
        requestBuilder?.apply {
            if (model is String && progressCallback != null) {
                ProgressDispatcher.addListener(model, progressCallback)
            }
            if (requestConfig.decodeFormat != null) {
                format(
                    if (requestConfig.decodeFormat == DecodeFormat.PREFER_RGB_565) com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565 else com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
                )
            }
            addListener(GifRequestListener(model, progressCallback, requestConfig, callback))
        }
        return requestBuilder
    }

    /**
     * Same shape as loadDrawable but decodes through asPictureDrawable for SVG content; the
     * thumbnail request uses the same decoder.
     */
    private fun loadPicture(
        context: Context?, model: Any, requestConfig: RequestConfig,
        callback: ImageLoadCallback?,
        progressCallback: ProgressCallback?
    ): RequestBuilder<PictureDrawable>? {
        val ctx = context ?: ImageComponent.config.context
        if (ctx is Activity && isActivityDestroyed(ctx)) {
            callback?.onError("image load error : activity destroyed")
            return null
        }
        var requestBuilder: RequestBuilder<PictureDrawable>? = null
        if (null != ctx) {
            requestBuilder = Glide.with(ctx).asPictureDrawable().load(model)
            if (!requestConfig.thumbnailUrl.isNullOrEmpty()) {
                requestBuilder = Glide.with(ctx).asPictureDrawable().load(model)
                    .thumbnail(
                        Glide.with(ctx).asPictureDrawable()
                            .load(requestConfig.thumbnailUrl)
                    )
            }
        }
        requestBuilder?.apply {
            if (model is String && progressCallback != null) {
                ProgressDispatcher.addListener(model, progressCallback)
            }
            if (requestConfig.decodeFormat != null) {
                format(
                    if (requestConfig.decodeFormat == DecodeFormat.PREFER_RGB_565) com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565 else com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
                )
            }
            addListener(
                PictureRequestListener(
                    model, progressCallback, requestConfig, callback
                )
            )
        }
        return requestBuilder
    }

    /**
     * Entry point for view loads. The model is routed to GIF first, then SVG, then the general
     * drawable path; an explicit loadType can force GIF or SVG for a model the helpers do not
     * detect. Only ImageView targets are actually loaded.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    fun loadInto(
        view: View?,
        model: Any?,
        callback: ImageLoadCallback?,
        progressCallback: ProgressCallback?, requestConfig: RequestConfig
    ) {
        // A null view and a null model both end here with the same message; nothing is registered
        // yet, so no cleanup is needed.
        if (null == view || null == model) {
            callback?.onError("image load error : context is null")
            return
        }
        if (isGif(model) || requestConfig.loadType == LoadType.GIF) {
            val requestBuilder =
                loadGif(view.context, model, requestConfig, callback, progressCallback)
            // Options are applied to a clone, leaving the builder returned by loadGif unchanged;
            // the view is passed so ScaleType.RESOURCE can read its scale type.
            if (view is ImageView && null != requestBuilder) {
                requestBuilder.clone().apply(
                    buildRequestOptions(view, view.context, model, requestConfig)
                ).into(view)
            } else if (null != requestBuilder && model is String && progressCallback != null) {
                // For a non-ImageView the request is never started, so no listener callback would
                // remove the progress listener registered in loadGif; it is removed here instead.
                ProgressDispatcher.removeListener(model)
            }
        } else if (isSvg(model) || requestConfig.loadType == LoadType.SVG) {
            val requestBuilder = loadPicture(view.context, model, requestConfig, callback, progressCallback)
            if (view is ImageView && null != requestBuilder) {
                // dontTransform drops every transformation set by buildRequestOptions, so scale,
                // crop, blur and mask settings have no effect on SVG pictures; placeholder, cache
                // and priority options still apply.
                requestBuilder.clone().apply(
                    buildRequestOptions(view, view.context, model, requestConfig)
                ).dontTransform().into(view)
            } else if (null != requestBuilder && model is String && progressCallback != null) {
                ProgressDispatcher.removeListener(model)
            }
        } else {
            // false lets Glide set the drawable on the ImageView after the listener runs.
            val requestBuilder = loadDrawable(
                view.context, model, requestConfig, callback, progressCallback, false
            )
            if (view is ImageView && null != requestBuilder) {
                requestBuilder.clone().apply(
                    buildRequestOptions(view, view.context, model, requestConfig)
                ).into(view)
            } else if (null != requestBuilder && model is String && progressCallback != null) {
                ProgressDispatcher.removeListener(model)
            }
        }
    }

    /**
     * Warms Glide's caches for a URL without a view. It reuses buildRequestOptions with a null
     * view, so ScaleType.RESOURCE yields no scale transform. It takes a raw Glide RequestListener
     * instead of an ImageLoadCallback and registers no progress listener.
     */
    fun preload(
        context: Context, url: String, requestConfig: RequestConfig,
        listener: RequestListener<Drawable>?
    ) {
        // Returns silently for a destroyed activity; the listener is not notified.
        if (context is Activity && isActivityDestroyed(context)) {
            return
        }
        val requestBuiler = Glide.with(context).asDrawable().load(url)
        requestBuiler.apply(buildRequestOptions(null, context, url, requestConfig))
        if (null != listener) {
            // listener() makes this the only request listener on the builder.
            requestBuiler.listener(listener)
        }
        if (requestConfig.decodeFormat != null) {
            requestBuiler.format(
                if (requestConfig.decodeFormat === DecodeFormat.PREFER_RGB_565)
                    com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565 else com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888
            )
        }
        // Both sizes must be positive for a fixed-size preload; otherwise preload() loads at the
        // source's original size. buildRequestOptions tests the same fields with != 0, so its
        // override may also apply.
        if (requestConfig.overrideWidth > 0 && requestConfig.overrideHeight > 0) {
            requestBuiler.preload(requestConfig.overrideWidth, requestConfig.overrideHeight)
        } else {
            requestBuiler.preload()
        }
    }

    /**
     * Collects the config into a fresh RequestOptions, adding an option only for fields that are
     * set. A config with these fields null, zero or false yields HIGH priority, AUTOMATIC disk
     * caching and no transformations. Bitmap transformations are gathered in a fixed order and
     * combined once at the end.
     */
    @SuppressLint("CheckResult")
    private fun buildRequestOptions(
        view: View?,
        context: Context?,
        model: Any,
        requestConfig: RequestConfig
    ): RequestOptions {
        val options = RequestOptions()
        // A resource id of 0 means unset, and the id takes precedence over a drawable when both
        // are given; the error image below follows the same rule.
        if (requestConfig.placeHolderResId != 0) {
            options.placeholder(requestConfig.placeHolderResId)
        } else if (requestConfig.placeHolderDrawable != null) {
            options.placeholder(requestConfig.placeHolderDrawable)
        }
        if (requestConfig.errorResId != 0) {
            options.error(requestConfig.errorResId)
        } else if (requestConfig.errorDrawable != null) {
            options.error(requestConfig.errorDrawable)
        }
        // Both dimensions must be non-zero; for example, 200 x 0 sets no override and Glide sizes
        // the image to the target.
        if (requestConfig.overrideWidth != 0 && requestConfig.overrideHeight != 0) {
            options.override(requestConfig.overrideWidth, requestConfig.overrideHeight)
        }
        val signature = requestConfig.signature
        if (signature != null) {
            options.signature(signature)
        }
        // A null priority falls back to HIGH rather than NORMAL.
        val glidePriority = when (requestConfig.priority) {
            LoadPriority.LOW -> Priority.LOW
            LoadPriority.NORMAL -> Priority.NORMAL
            LoadPriority.HIGH -> Priority.HIGH
            LoadPriority.IMMEDIATE -> Priority.IMMEDIATE
            null -> Priority.HIGH
        }
        options.priority(glidePriority)
        if (requestConfig.dontAnim) {
            options.dontAnimate()
        }
        // Cache-only mode applies only when onlyCache is set and
        // ImageLoadPolicy.canLoadFromNetwork() returns false. In that branch the configured disk
        // strategy and skipMemoryCache are not applied.
        if (requestConfig.onlyCache && ImageLoadPolicy.canLoadFromNetwork() == false) {
            options.onlyRetrieveFromCache(true)
        } else {
            val diskCacheStrategy = when (requestConfig.diskCacheStrategy) {
                DiskCache.ALL -> DiskCacheStrategy.ALL
                DiskCache.RESOURCE -> DiskCacheStrategy.RESOURCE
                DiskCache.NONE -> DiskCacheStrategy.NONE
                DiskCache.AUTOMATIC -> DiskCacheStrategy.AUTOMATIC
                DiskCache.DATA -> DiskCacheStrategy.DATA
                null -> DiskCacheStrategy.AUTOMATIC
            }
            options.diskCacheStrategy(diskCacheStrategy)
            options.skipMemoryCache(requestConfig.skipMemoryCache)
        }

        // The order of this list is the order in which the bitmap transformations run: scale,
        // blur, grayscale, circle, rounded corners, mask, then the config's own transform and
        // list.
        val transformations = mutableListOf<Transformation<Bitmap>>()
        val scaleTransform = when (requestConfig.scaleType) {
            ScaleType.CENTER_CROP -> CenterCrop()
            ScaleType.FIT_CENTER -> FitCenter()
            ScaleType.CENTER_INSIDE -> CenterInside()
            // RESOURCE mirrors the ImageView's own scale type as a Glide transform: FIT_START and
            // FIT_END both become FitCenter, and FIT_XY becomes CenterInside. MATRIX and CENTER
            // get no scaling transform, and neither does a null or non-ImageView view.
            ScaleType.RESOURCE -> {
                if (view is ImageView) {
                    when (view.scaleType) {
                        ImageView.ScaleType.MATRIX,
                        ImageView.ScaleType.CENTER -> {
                            null
                        }
                        ImageView.ScaleType.CENTER_CROP -> CenterCrop()
                        ImageView.ScaleType.CENTER_INSIDE -> CenterInside()
                        ImageView.ScaleType.FIT_CENTER,
                        ImageView.ScaleType.FIT_START,
                        ImageView.ScaleType.FIT_END -> FitCenter()
                        ImageView.ScaleType.FIT_XY -> CenterInside()
                        else -> CenterCrop()
                    }
                } else {
                    null
                }
            }
            else -> {
                // Any other scale type, including null, adds no scaling transform.
                null
            }
        }
        if (scaleTransform != null) {
            // Animated WebP frames arrive as WebpDrawable, which the Bitmap transformation list
            // does not reach. The scaling transform is therefore also wrapped and registered for
            // the WebpDrawable class only.
            if (requestConfig.loadType == LoadType.WEP || isWebp(model)) {
                options.optionalTransform(WebpDrawable::class.java,
                    WebpDrawableTransformation(scaleTransform)
                )
            }
            transformations.add(scaleTransform)
        }

        // Blur needs a context; with a null context the blur flag is ignored.
        if (requestConfig.blur && context != null) {
            transformations.add(
                BlurTransformation(
                    context, requestConfig.blurRadius
                )
            )
        }
        if (requestConfig.grayScale) {
            transformations.add(Grayscale())
        }
        // A positive border with positive padding uses the two-colour border, a positive border
        // alone uses the single border, and otherwise a plain circle crop is used. For example,
        // borderWidth 4 with paddingWidth 2 gives CircleBorderTwoColorTransformation(4f,
        // borderColor, 2f, paddingColor).
        if (requestConfig.circleCrop) {
            if (requestConfig.borderWidth > 0) {
                if (requestConfig.paddingWidth > 0) {
                    transformations.add(
                        CircleBorderTwoColorTransformation(
                            requestConfig.borderWidth.toFloat(),
                            requestConfig.borderColor,
                            requestConfig.paddingWidth.toFloat(),
                            requestConfig.paddingColor
                        )
                    )
                } else {
                    transformations.add(
                        CircleBorderTransformation(
                            requestConfig.borderWidth.toFloat(), requestConfig.borderColor
                        )
                    )
                }
            } else {
                transformations.add(CircleCrop())
            }
        }
        if (requestConfig.roundedCorners) {
            // Any positive per-corner radius wins, and roundRadius and borderWidth are then
            // ignored; for example, topLeft 8 with the others 0 gives PerCornerRoundedCrop(8f, 0f,
            // 0f, 0f). Without per-corner radii, roundRadius must be positive or nothing is added.
            if (requestConfig.topLeftRadius > 0
                || requestConfig.topRightRadius > 0 || requestConfig.bottomLeftRadius > 0
                || requestConfig.bottomRightRadius > 0
            ) {
                transformations.add(
                    PerCornerRoundedCrop(
                        topLeft = requestConfig.topLeftRadius.toFloat(),
                        topRight = requestConfig.topRightRadius.toFloat(),
                        bottomLeft = requestConfig.bottomLeftRadius.toFloat(),
                        bottomRight = requestConfig.bottomRightRadius.toFloat()
                    )
                )
            } else if (requestConfig.roundRadius > 0) {
                // borderWidth is shared with the circle branch, so with both circleCrop and
                // roundedCorners set the border is drawn by both transforms.
                if (requestConfig.borderWidth > 0) {
                    transformations.add(
                        RoundedBorder(
                            requestConfig.roundRadius.toFloat(), requestConfig.borderWidth.toFloat(),
                            requestConfig.borderColor
                        )
                    )
                } else {
                    transformations.add(RoundedCorners(requestConfig.roundRadius.toFloat()))
                }
            }
        }
        if (requestConfig.coverMask) {
            // A non-zero overlay colour takes precedence over a drawable mask, and the mask's
            // blend mode defaults to SRC_IN.
            if (requestConfig.maskColor != 0) {
                transformations.add(ColorOverlay(requestConfig.maskColor))
            } else if (requestConfig.maskDrawable != null) {
                transformations.add(
                    DrawableMask(
                        requestConfig.maskDrawable!!, requestConfig.maskPorterDuffMode ?: PorterDuff.Mode.SRC_IN
                    )
                )
            }
        }
        // Caller-supplied transformations run after all built-in ones.
        val transform = requestConfig.transform
        if (transform != null) {
            transformations.add(transform)
        }
        val multiTransformation = requestConfig.multiTransformation
        if (null != multiTransformation && multiTransformation.isNotEmpty()) {
            transformations.addAll(multiTransformation)
        }
        // With an empty list no transform is set, so into(ImageView) remains free to apply Glide's
        // own scale-type default.
        if (transformations.isNotEmpty()) {
            options.transform(MultiTransformation(transformations))
        }
        return options
    }

    /**
     * Reports the outcome of GIF requests to the callback. It applies the loop count on success
     * and removes the model's progress listener in both cases. Returning false from both callbacks
     * lets Glide continue with its own target and error handling.
     */
    private class GifRequestListener(
        private val model: Any,
        private val progressCallback: ProgressCallback?,
        private val requestConfig: RequestConfig,
        private val callback: ImageLoadCallback?
    ) : RequestListener<GifDrawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<GifDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // A failure without an exception message is reported as an empty string.
            callback?.onError(e?.message ?: "")
            if (this.model is String) {
                ProgressDispatcher.removeListener(this.model)
            }
            return false
        }

        override fun onResourceReady(
            resource: GifDrawable?,
            model: Any?,
            target: Target<GifDrawable>?,
            dataSource: DataSource?,
            inFirstResource: Boolean
        ): Boolean {
            // The configured loopCount is passed to setLoopCount unchanged.
            resource?.setLoopCount(requestConfig.loopCount)
            resource?.let { callback?.onSuccess(it) }
            if (this.model is String) {
                ProgressDispatcher.removeListener(this.model)
            }
            return false
        }
    }

    private class PictureRequestListener(
        private val model: Any,
        private val progressCallback: ProgressCallback?,
        requestConfig: RequestConfig,
        private val callback: ImageLoadCallback?
    ) : RequestListener<PictureDrawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<PictureDrawable>?,
            isFirstResource: Boolean
        ): Boolean {
            callback?.onError(e?.message ?: "")
            if (this.model is String) {
                ProgressDispatcher.removeListener(this.model)
            }
            return false
        }

        /**
         * Switches the target's view to a software layer so the PictureDrawable is rendered in
         * software, then reports success. The cast requires an ImageViewTarget, which the
         * ImageView path in loadInto provides.
         */
        override fun onResourceReady(
            resource: PictureDrawable?,
            model: Any?,
            target: Target<PictureDrawable>?,
            dataSource: DataSource?,
            inFirstResource: Boolean
        ): Boolean {
            (target as ImageViewTarget<*>).view.setLayerType(
                View.LAYER_TYPE_SOFTWARE, null
            )
            resource?.let { callback?.onSuccess(it) }
            if (this.model is String) {
                ProgressDispatcher.removeListener(this.model)
            }
            return false
        }
    }

    /**
     * Serves the general drawable path. Besides reporting and progress cleanup, it adjusts the
     * resource by its runtime type before the callback: loop count for animated WebP and GIF, a
     * software layer for pictures, and optional screen density for bitmaps.
     */
    private class DrawableRequestListener(
        private val model: Any,
        private val progressCallback: ProgressCallback?,
        private val requestConfig: RequestConfig,
        private val callback: ImageLoadCallback?,
        private val context: Context?,
        private val isReturnAsDrawable: Boolean
    ) : RequestListener<Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            callback?.onError(e?.message ?: "")
            if (this.model is String) {
                ProgressDispatcher.removeListener(this.model)
            }
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // A null resource falls to the empty else branch and then skips onSuccess below.
            when (resource) {
                is WebpDrawable -> {
                    resource.setLoopCount(requestConfig.loopCount)
                }
                is GifDrawable -> {
                    resource.setLoopCount(requestConfig.loopCount)
                }
                is PictureDrawable -> {
                    (target as ImageViewTarget<*>).view.setLayerType(
                        View.LAYER_TYPE_SOFTWARE, null
                    )
                }
                is BitmapDrawable -> {
                    // Applies only when the caller passed a context and screenDensity is set; the
                    // bitmap's density becomes the display's densityDpi.
                    if (null != context && requestConfig.screenDensity) {
                        resource.bitmap.density = context.resources.displayMetrics.densityDpi
                    }
                }
                else -> {
                }
            }
            resource?.let { callback?.onSuccess(it) }
            if (this.model is String) {
                ProgressDispatcher.removeListener(this.model)
            }
            // true tells Glide the listener has handled the result, so Glide does not set the
            // drawable on the target; loadInto passes false, so the ImageView still receives it.
            return isReturnAsDrawable
        }
    }

}
