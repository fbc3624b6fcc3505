/*
 * Builds a YushuaDecryptPlayer from the context, app and scope held by YushuaExtensionDecrypt and
 * passes it to the listener directly.
 */
package com.ixlefen.tts.yushua.extension

import com.ixlefen.tts.basic.platform.PlatformListener
import yushuaplayer.YushuaDecryptPlayer

internal fun createYushuaDecryptPlayer(listener: PlatformListener) {
    val context = YushuaExtensionDecrypt.getContext()
    val app = YushuaExtensionDecrypt.getApp()
    val scope = YushuaExtensionDecrypt.getScope()
    listener.onPlayerCreated(YushuaDecryptPlayer(context, app, scope))
}
