package com.ixlefen.component.imageloader.util

import android.content.Context
import android.net.ConnectivityManager
import com.ixlefen.component.imageloader.ImageComponent

/**
 * Whether an image may be fetched from the network now. A cache-only request falls back to the
 * cache alone when this is false.
 */
object ImageLoadPolicy {

    /** False when the device has no connected network; null when no context is configured. */
    @JvmStatic
    fun canLoadFromNetwork(): Boolean? {
        val context = ImageComponent.config.context ?: return null
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return manager.activeNetworkInfo?.isConnected == true
    }
}
