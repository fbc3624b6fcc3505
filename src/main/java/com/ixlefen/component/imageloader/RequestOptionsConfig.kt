/*
 * Holds one process-wide set of image request options and a way to derive per-request variants
 * from any option set. A RequestConfig carries the full set; toBuilder() snapshots it into a
 * Builder, a few setters change single values, and build() makes a new RequestConfig by copying
 * the current defaultConfig and laying every snapshotted field over it. Because build() starts
 * from defaultConfig, the two fields the Builder does not snapshot take whatever defaultConfig
 * holds at build time. The default is read through a volatile reference that only this object may
 * replace.
 */
package com.ixlefen.component.imageloader

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation

object RequestOptionsConfig {

    @Volatile
    @JvmStatic
    var defaultConfig: RequestConfig = RequestConfig()
        private set

    /**
     * Every field is a mutable var with a default, so RequestConfig() yields the same values
     * defaultConfig starts with. As a data class, equals and hashCode cover all fields, and copy()
     * is shallow: Drawables, transformations and the signature Key are shared between copies, not
     * cloned. The nullable enum fields can be set to null explicitly even though their defaults
     * are non-null.
     */
    data class RequestConfig constructor(
        var allowHardware: Boolean = true,
        var skipMemoryCache: Boolean = false,
        var diskCacheStrategy: DiskCache? = DiskCache.AUTOMATIC,
        var priority: LoadPriority? = LoadPriority.HIGH,
        var loopCount: Int = -1,                 // gif循环次数
        var onlyCache: Boolean = false,          // 一次性load操作，只从缓存获取

        var overrideWidth: Int = 0,
        var overrideHeight: Int = 0,

        @DrawableRes
        var placeHolderResId: Int = 0,
        var placeHolderDrawable: Drawable? = null,
        @DrawableRes
        var errorResId: Int = 0,
        var errorDrawable: Drawable? = null,
        var thumbnailUrl: String? = "",          // 要加载的缩略图url
        var dontAnim: Boolean = false,           // 不使用glide的渐变效果

        var loadType: LoadType? = LoadType.DRAWABLE,   // 加载类型
        var blur: Boolean = false,
        var blurRadius: Float = 25f,
        var grayScale: Boolean = false,
        var circleCrop: Boolean = false,
        var roundedCorners: Boolean = false,
        var roundRadius: Int = 0,
        var topLeftRadius: Int = 0,
        var topRightRadius: Int = 0,
        var bottomLeftRadius: Int = 0,
        var bottomRightRadius: Int = 0,
        var paddingColor: Int = 0,
        var paddingWidth: Int = 0,
        var borderWidth: Int = 0,
        @androidx.annotation.ColorInt
        var borderColor: Int = Color.BLACK,
        var coverMask: Boolean = false,// 是否使用蒙板覆盖
        @ColorInt
        var maskColor: Int = 0,
        var maskDrawable: Drawable? = null,
        var maskPorterDuffMode: PorterDuff.Mode? = PorterDuff.Mode.SRC_IN,

        var decodeFormat: DecodeFormat? = null,
        var transform: Transformation<Bitmap>? = null,
        var multiTransformation: List<Transformation<Bitmap>>? = null,
        var scaleType: ScaleType? = ScaleType.RESOURCE,
        var signature: Key? = null,
        var screenDensity: Boolean = false
    ) {
        // The Builder reads this config's values during this call, so later changes to this
        // instance do not reach it. build() returns a new object and leaves this config untouched.
        fun toBuilder(): Builder {
            return Builder(this)
        }

        /**
         * 只允许自定义部分能动态修改的参数，而不是全部
         */
        class Builder(config: RequestConfig) {

            /**
             * These starting values are placeholders, because init overwrites each of them with
             * the source config's value. For example, allowHardware starts false here but becomes
             * true when the source is a default RequestConfig.
             */
            private var allowHardware: Boolean = false
            private var skipMemoryCache: Boolean = false
            private var diskCacheStrategy: DiskCache? = null
            private var priority: LoadPriority? = null
            private var loopCount: Int = 0
            private var overrideWidth: Int = 0
            private var overrideHeight: Int = 0
            private var placeHolderResId: Int = 0
            private var placeHolderDrawable: Drawable? = null
            private var errorResId: Int = 0
            private var errorDrawable: Drawable? = null
            private var dontAnim: Boolean = false
            private var blur: Boolean = false
            private var blurRadius: Float = 0.toFloat()
            private var grayScale: Boolean = false
            private var borderWidth: Int = 0
            private var borderColor: Int = 0
            private var roundedCorners: Boolean = false
            private var roundRadius: Int = 0
            private var thumbnailUrl: String? = null
            private var topLeftRadius: Int = 0
            private var topRightRadius: Int = 0
            private var bottomLeftRadius: Int = 0
            private var bottomRightRadius: Int = 0
            private var paddingWidth: Int = 0
            private var coverMask: Boolean = false
            private var maskDrawable: Drawable? = null
            private var maskColor: Int = 0
            private var maskPorterDuffMode: PorterDuff.Mode? = null
            private var onlyCache: Boolean = false
            private var decodeFormat: DecodeFormat? = null
            private var circleCrop: Boolean = false
            private var transform: Transformation<Bitmap>? = null
            private var multiTransformation: List<Transformation<Bitmap>>? = null
            private var scaleType: ScaleType? = null
            private var signature: Key? = null
            private var screenDensity: Boolean = false

            /**
             * Fields are copied one by one instead of keeping the source reference, which makes
             * the builder a snapshot that later edits to the source cannot affect.
             */
            init {
                // loadType and paddingColor are read but not carried over; build() takes them from the default config
                val loadType = config.loadType
                allowHardware = config.allowHardware
                skipMemoryCache = config.skipMemoryCache
                diskCacheStrategy = config.diskCacheStrategy
                priority = config.priority
                loopCount = config.loopCount
                overrideWidth = config.overrideWidth
                overrideHeight = config.overrideHeight
                placeHolderResId = config.placeHolderResId
                placeHolderDrawable = config.placeHolderDrawable
                errorResId = config.errorResId
                errorDrawable = config.errorDrawable
                dontAnim = config.dontAnim
                blur = config.blur
                blurRadius = config.blurRadius
                grayScale = config.grayScale
                borderWidth = config.borderWidth
                borderColor = config.borderColor
                roundedCorners = config.roundedCorners
                roundRadius = config.roundRadius
                thumbnailUrl = config.thumbnailUrl
                topLeftRadius = config.topLeftRadius
                topRightRadius = config.topRightRadius
                bottomLeftRadius = config.bottomLeftRadius
                bottomRightRadius = config.bottomRightRadius
                val paddingColor = config.paddingColor
                paddingWidth = config.paddingWidth
                coverMask = config.coverMask
                maskDrawable = config.maskDrawable
                maskColor = config.maskColor
                maskPorterDuffMode = config.maskPorterDuffMode
                onlyCache = config.onlyCache
                decodeFormat = config.decodeFormat
                circleCrop = config.circleCrop
                transform = config.transform
                multiTransformation = config.multiTransformation
                scaleType = config.scaleType
                signature = config.signature
                screenDensity = config.screenDensity
            }

            /**
             * defaultConfig is read when build() runs, not when the Builder was made. Example: a
             * source with loadType GIF and paddingColor 5, built while defaultConfig holds
             * DRAWABLE and 0, yields DRAWABLE and 0, with every other field taken from the
             * builder. Each call returns a fresh object, so build() can be called again after more
             * setter calls.
             */
            fun build(): RequestConfig {
                return defaultConfig.copy(
                    allowHardware = allowHardware,
                    skipMemoryCache = skipMemoryCache,
                    diskCacheStrategy = diskCacheStrategy,
                    priority = priority,
                    loopCount = loopCount,
                    onlyCache = onlyCache,

                    overrideWidth = overrideWidth,
                    overrideHeight = overrideHeight,

                    placeHolderResId = placeHolderResId,
                    placeHolderDrawable = placeHolderDrawable,
                    errorResId = errorResId,
                    errorDrawable = errorDrawable,
                    thumbnailUrl = thumbnailUrl,
                    dontAnim = dontAnim,
                    blur = blur,
                    blurRadius = blurRadius,
                    grayScale = grayScale,
                    circleCrop = circleCrop,
                    roundedCorners = roundedCorners,
                    roundRadius = roundRadius,
                    topLeftRadius = topLeftRadius,
                    topRightRadius = topRightRadius,
                    bottomLeftRadius = bottomLeftRadius,
                    bottomRightRadius = bottomRightRadius,
                    paddingColor = defaultConfig.paddingColor,
                    paddingWidth = paddingWidth,
                    borderWidth = borderWidth,
                    borderColor = borderColor,
                    coverMask = coverMask,
                    maskColor = maskColor,
                    maskDrawable = maskDrawable,
                    maskPorterDuffMode = maskPorterDuffMode,
                    decodeFormat = decodeFormat,
                    transform = transform,
                    multiTransformation = multiTransformation,
                    scaleType = scaleType,
                    signature = signature,
                    screenDensity = screenDensity
                )
            }

            /**
             * Setters return the builder through apply so calls chain, as in
             * config.toBuilder().setErrorResId(id).setScaleType(null).build(). These three setters
             * are the only way to change values between snapshot and build.
             */
            fun setErrorResId(errorResId: Int) = apply { this.errorResId = errorResId }

            /**
             * The value is stored as given; 0 is also the RequestConfig default for this field.
             */
            fun setPlaceHolderResId(placeHolderResId: Int) =
                apply {
                    this.placeHolderResId = placeHolderResId
                }

            /**
             * null is accepted and stored as is, so the built config's scaleType becomes null
             * instead of the source's value.
             */
            fun setScaleType(scaleType: ScaleType?) =
                apply { this.scaleType = scaleType }
        }

        /**
         * 指定加载类型
         */
        enum class LoadType(val type: Int) {
            /**
             * Each constant carries an Int code, from DRAWABLE 1 to SVG 4 in declaration order;
             * RequestConfig defaults loadType to DRAWABLE.
             */
            DRAWABLE(1), GIF(2), WEP(3), SVG(4)
        }

        /**
         * 磁盘缓存选项
         */
        enum class DiskCache(val strategy: Int) {
            /**
             * Codes run from 1 to 5 in declaration order; the default diskCacheStrategy is
             * AUTOMATIC, code 2.
             */
            NONE(1), AUTOMATIC(2), RESOURCE(3), DATA(4), ALL(5)
        }

        // Codes rise with declaration order, from LOW 1 to IMMEDIATE 4; the default priority is
        // HIGH, code 3.
        enum class LoadPriority(val priority: Int) {
            LOW(1), NORMAL(2), HIGH(3), IMMEDIATE(4)
        }

        // Codes run from 1 to 4 in declaration order; RESOURCE, code 1, is the default scaleType.
        enum class ScaleType(val scaleType: Int) {
            RESOURCE(1),
            CENTER_CROP(2),
            FIT_CENTER(3), CENTER_INSIDE(4)
        }
    }
}
