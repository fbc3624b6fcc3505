/*
 * Configures Glide's process-wide instance from ImageComponent.config. applyOptions picks the disk
 * cache, memory cache, bitmap pool and default decode format. registerComponents swaps in an
 * OkHttp network loader, adds SVG support and lets the configured library modules register their
 * own components. Glide calls both methods when it initializes, so config should be assigned
 * before the first image request for these settings to apply.
 */
package com.ixlefen.component.imageloader

import android.Manifest
import android.content.Context
import android.graphics.drawable.PictureDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ViewTarget
import com.caverock.androidsvg.SVG
import com.ixlefen.authorapp.R
import com.ixlefen.component.imageloader.progress.HttpClientHolder
import com.ixlefen.component.imageloader.svg.SvgDrawableTranscoder
import com.ixlefen.component.imageloader.svg.SvgStreamDecoder
import com.ixlefen.component.imageloader.util.PermissionUtils
import java.io.File

internal class YWGlideAppModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {

        //加入tag识别
        ViewTarget.setTagId(R.id.glide_tag_id)

        // Without permission to write external storage, the cache goes in the app's internal
        // cache. With that permission, a non-empty diskCachePath selects the custom directory, and
        // otherwise Glide's external-preferred cache is used.
        if (!PermissionUtils.instance.hasPermission(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            builder.setDiskCache(InternalCacheDiskCacheFactory(context))
        } else {
            // The path is nullable; a null or empty path falls through to the other branch.
            if (!ImageComponent.config.diskCachePath.isNullOrEmpty()) {
                builder.setDiskCache(DiskCacheFactory)
            } else {
                builder.setDiskCache(ExternalPreferredCacheDiskCacheFactory(context))
            }
        }
        val calculator = MemorySizeCalculator.Builder(context).build()
        builder.setMemoryCache(
            if (ImageComponent.config.memoryCacheSize > 0) {
                LruResourceCache(ImageComponent.config.memoryCacheSize.toLong())
            } else {
                LruResourceCache(calculator.memoryCacheSize.toLong())
            }
        )
        builder.setBitmapPool(LruBitmapPool(calculator.bitmapPoolSize.toLong()))
        // Only PREFER_RGB_565 is honoured; null or any other DecodeFormat becomes
        // PREFER_ARGB_8888.
        builder.setDefaultRequestOptions(RequestOptions().format(if (ImageComponent.config.decodeFormat == DecodeFormat.PREFER_RGB_565) {
            DecodeFormat.PREFER_RGB_565
        } else {
            DecodeFormat.PREFER_ARGB_8888
        }))
    }

    private object DiskCacheFactory : DiskCache.Factory {
        /**
         * Runs when Glide builds the disk cache, reading the path and size from the config at that
         * moment. mkdir creates only the last path segment, so its parent directory must already
         * exist.
         */
        override fun build(): DiskCache? {
            val file = File(ImageComponent.config.diskCachePath!!)
            if (!file.exists()) {
                file.mkdir()
            }
            return DiskLruCacheWrapper.create(file, ImageComponent.config.diskCacheSize.toLong())
        }
    }

    /**
     * Manifest modules are not parsed, so extra modules come only from config.libraryGlideModules.
     */
    override fun isManifestParsingEnabled(): Boolean = false

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)

        // The GlideUrl-to-InputStream loader is replaced only when the holder returns a client;
        // otherwise Glide's default network loader stays in place.
        HttpClientHolder.getOrCreateClient()?.let {
            registry.replace(GlideUrl::class.java, java.io.InputStream::class.java,
                OkHttpUrlLoader.Factory(it))
        }

        registry.register(SVG::class.java, PictureDrawable::class.java, SvgDrawableTranscoder())
        registry.append(java.io.InputStream::class.java, SVG::class.java, SvgStreamDecoder())

        // Library modules run last, so their registrations can replace the loaders set above.
        ImageComponent.config.libraryGlideModules?.forEach {
            it.registerComponents(context, glide, registry)
        }
    }
}
