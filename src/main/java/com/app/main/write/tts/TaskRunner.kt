package com.app.main.write.tts

import android.os.Handler
import android.os.Looper

/**
 * Runs a task on the main thread, after the work already queued there.
 */
object TaskRunner {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun post(task: Runnable) {
        mainHandler.post(task)
    }
}
