/*
 * Keeps one process-wide image configuration that YWGlideAppModule reads when Glide sets itself
 * up, and logs each time it is replaced. Callers build a new ImageConfig, often through
 * toBuilder() on the current one, change fields on the builder and assign the result to config.
 * The setter stores the new value and then compares the old and new configs field by field through
 * reflection. Nothing is logged unless LoggerHolder holds a logger.
 */
package com.ixlefen.component.imageloader

import android.content.Context
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.LibraryGlideModule
import java.util.concurrent.Executor

object ImageComponent {
    @Volatile
    @JvmStatic
    var config: ImageConfig = ImageConfig()
        set(value) {
            // The old value is captured before the write so the diff compares the previous config
            // with the new one.
            val oldConfig = field
            field = value
            logConfigChange(oldConfig, value)
        }

    private fun logConfigChange(oldConfig: ImageConfig, newConfig: ImageConfig) {
        LoggerHolder.getLogger()?.let { logger ->
            // Use reflection to get property values
            val changes = mutableListOf<String>()
            // Every declared field is compared with equals. For example, changing only
            // memoryCacheSize from 0 to 1048576 produces the single entry memoryCacheSize=1048576.
            val properties = ImageConfig::class.java.declaredFields
            
            for (property in properties) {
                property.isAccessible = true
                val oldValue = property.get(oldConfig)
                val newValue = property.get(newConfig)
                if (oldValue != newValue) {
                    changes.add("${property.name}=$newValue")
                }
            }
            
            val message = "Updated YWImageComponent.config: Config(${if (changes.isNotEmpty()) changes.joinToString(", ") else "no changes"})"
            logger.log(message)
        }
    }

    /**
     * These settings are immutable. diskCacheSize defaults to 250 MiB (262144000 bytes), and
     * memoryCacheSize defaults to 0, which the Glide module treats as a request to use the
     * calculated size.
     */
    data class ImageConfig(
        val diskCachePath: String? = "",
        val diskCacheSize: Int = 250 * 1024 * 1024,
        val memoryCacheSize: Int = 0,
        val decodeFormat: DecodeFormat? = DecodeFormat.PREFER_ARGB_8888,
        val context: Context? = null,
        val executor: Executor? = null,
        val libraryGlideModules: List<LibraryGlideModule>? = null
    ) {
        class ImageConfigBuilder(config: ImageConfig) {
            private var diskCachePath = config.diskCachePath
            private var diskCacheSize = config.diskCacheSize
            private var memoryCacheSize = config.memoryCacheSize
            private var decodeFormat = config.decodeFormat
            private var context = config.context
            private var executor = config.executor
            private var libraryGlideModules = config.libraryGlideModules

            fun setContext(context: Context?) = apply { this.context = context }
            fun setExecutor(executor: Executor) = apply { this.executor = executor }

            /**
             * Every field is overwritten, so the result depends only on the builder's values even
             * though it starts as a copy of the current global config.
             */
            fun build(): ImageConfig {
                return ImageComponent.config.copy(
                    diskCachePath = diskCachePath,
                    diskCacheSize = diskCacheSize,
                    memoryCacheSize = memoryCacheSize,
                    decodeFormat = decodeFormat,
                    context = context,
                    executor = executor,
                    libraryGlideModules = libraryGlideModules
                )
            }
        }

        fun toBuilder() = ImageConfigBuilder(this)

        override fun toString(): String =
            "Config(diskCachePath=$diskCachePath, diskCacheSize=$diskCacheSize, memoryCacheSize=$memoryCacheSize, decodeFormat=$decodeFormat, context=$context, executor=$executor, libraryGlideModules=$libraryGlideModules)"
    }
}
