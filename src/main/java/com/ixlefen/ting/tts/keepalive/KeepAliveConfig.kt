package com.ixlefen.ting.tts.keepalive

import android.app.Notification
import android.content.Context

/**
 * What the read-aloud foreground service shows while it keeps playback alive.
 */
class KeepAliveConfig(
    val notificationId: Int,
    val notificationProvider: (Context) -> Notification
)
