/*
 * Wraps a ResponseBody so every read through its source reports the running byte total and the URL
 * to the listener. Content length and type delegate to the wrapped body. source() builds the
 * counting, buffered wrapper once and caches it, so all readers share one counter.
 */
package com.ixlefen.component.imageloader.progress

import java.io.IOException
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.Okio

/**
 * 封装一个支持进度监听的 ResponseBody
 */
class ProgressResponseBody(
    private val url: String,
    private val responseBody: ResponseBody,
    private val listener: ProgressListener
) : ResponseBody() {
    private var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long {
        return responseBody.contentLength()
    }

    override fun contentType(): MediaType? {
        // Returns null if the wrapped body has no content type.
        return responseBody.contentType()
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()))
        }
        return bufferedSource!!
    }

    private fun wrapSource(source: Source): Source {
        return object : ForwardingSource(source) {

            /**
             * Lives as long as the cached source, so it accumulates across every read of this
             * body.
             */
            private var totalBytesRead: Long = 0

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                val contentLength = responseBody.contentLength()
                // At end of stream the total is forced to the content length so the last report
                // matches it. With an unknown length of -1, the total reported becomes -1.
                if (bytesRead.toInt() == -1) {
                    totalBytesRead = contentLength
                } else {
                    totalBytesRead += bytesRead
                }
                // Called on every read, end of stream included, on whichever thread is reading.
                listener.onProgress(url, totalBytesRead, contentLength)

                return bytesRead
            }
        }
    }

    interface ProgressListener {
        fun onProgress(url: String, bytesRead: Long, contentLength: Long)
    }
}
