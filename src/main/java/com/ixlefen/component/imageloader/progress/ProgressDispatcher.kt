/*
 * Receives cumulative byte counts from ProgressResponseBody and forwards them to the
 * ProgressCallback registered for the same URL, posting each update to the main thread. The
 * registry and last-percent map live in the companion object, so they are shared by every
 * dispatcher instance, and one dispatcher is created per response. A callback is dropped once
 * bytesRead reaches contentLength, and any URL without a registered callback is ignored.
 */
package com.ixlefen.component.imageloader.progress

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/**
 * 加载进度分发
 */
class ProgressDispatcher : ProgressResponseBody.ProgressListener {
        private val handler = Handler(Looper.getMainLooper())

        companion object ListenerRegistry {
            private val listeners = ConcurrentHashMap<String, ProgressCallback>()
            private val lastProgress = ConcurrentHashMap<String, Long>()

            fun addListener(url: String, listener: ProgressCallback) {
                listeners[url] = listener
            }

            fun removeListener(url: String) {
                listeners.remove(url)
                lastProgress.remove(url)
            }
        }

    /**
     * Always true at zero bytes and at completion. Otherwise the new whole percent is compared
     * with the last stored one. For example, 512 of 2048 gives 25 and is stored; a later read
     * still at 25 returns false.
     */
    private fun hasProgressChanged(url: String, bytesRead: Long, contentLength: Long): Boolean {
        return when {
            bytesRead == 0L || contentLength == bytesRead -> true
            else -> {
                val newProgress = (bytesRead * 100.0f / contentLength / 1.0f).toLong()
                val currentProgress = lastProgress[url]
                if (currentProgress != null && newProgress == currentProgress)
                    false
                else {
                    lastProgress[url] = newProgress
                    true
                }
            }
        }

    }

    override fun onProgress(url: String, bytesRead: Long, contentLength: Long) {
        listeners[url]?.let {
            // Unregisters before the final update is posted, but `it` still holds the callback, so
            // that last update is delivered.
            if (contentLength <= bytesRead) {
                removeListener(url)
            }

            // ProgressResponseBody reports -1 here only when contentLength is -1 at end of stream.
            // In that case the callback runs synchronously on the reading thread, not through the
            // handler.
            if (bytesRead.toInt() == -1) {
                it.onProgress(true, 100, bytesRead, contentLength)
            }

            // For example, 1536 of 2048 gives 75 with done false, and 2048 of 2048 gives 100 with
            // done true.
            val percentage = (bytesRead * 1.0f / contentLength * 100.0f).toInt()
            val done = percentage >= 100

            // 进度发生变化时再发送
            if (hasProgressChanged(url, bytesRead, contentLength))
                handler.post(
                    ProgressRunnable(
                        it,
                        done,
                        percentage,
                        bytesRead,
                        contentLength
                    )
                )
        }
    }

        /**
         * Captures the values at post time, so the main thread sees a snapshot rather than later
         * counts.
         */
        private class ProgressRunnable(
            private val callback: ProgressCallback,
            private val done: Boolean,
            private val percent: Int,
            private val bytesRead: Long,
            private val contentLength: Long
        ) : Runnable {

            override fun run() {
                callback.onProgress(done, percent, bytesRead, contentLength)
            }
        }
}
