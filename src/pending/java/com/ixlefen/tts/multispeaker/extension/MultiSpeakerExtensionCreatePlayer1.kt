/*
 * Builds a MultiSpeakerPlayer from the extension's context, isolation thread and initial callback,
 * then hands it to platformListener.onPlayerCreated.
 */
package com.ixlefen.tts.multispeaker.extension

import com.ixlefen.tts.basic.platform.PlatformListener

internal fun MultiSpeakerExtension.createPlayer(platformListener: PlatformListener) {
    val context = mContext
    val baseLooper = mIsolationThread
    val initialCallback = mInitialCallback
    MultiSpeakerPlayer(
        context, baseLooper, initialCallback
    ).let {
        platformListener.onPlayerCreated(it)
    }
}
