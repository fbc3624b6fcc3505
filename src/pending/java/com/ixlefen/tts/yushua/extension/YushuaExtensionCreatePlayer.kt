/*
 * Builds a YushuaPlayer from the context, app and scope held by YushuaExtension and passes it to
 * the listener directly.
 */
package com.ixlefen.tts.yushua.extension

import com.ixlefen.tts.basic.platform.PlatformListener
import yushuaplayer.YushuaPlayer

internal fun createYushuaPlayer(listener: PlatformListener) {
    val context = YushuaExtension.getContext()
    val app = YushuaExtension.getApp()
    val scope = YushuaExtension.getScope()
    listener.onPlayerCreated(YushuaPlayer(context, app, scope))
}
