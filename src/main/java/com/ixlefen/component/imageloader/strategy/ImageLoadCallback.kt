package com.ixlefen.component.imageloader.strategy

import android.graphics.drawable.Drawable

/**
 * @Description: 图片加载回调
 */
interface ImageLoadCallback {
    /**
     * 加载成功
     */
    fun onSuccess(drawable: Drawable)

    /**
     * 加载失败
     */
    fun onError(error: String)
}
