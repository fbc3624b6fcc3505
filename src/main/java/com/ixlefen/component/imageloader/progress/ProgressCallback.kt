package com.ixlefen.component.imageloader.progress

/**
 * ProgressDispatcher calls this on the main looper. done is true once the percentage reaches 100.
 */
interface ProgressCallback {

    /**
     * progress callback
     * @param done done
     * @param percentage percentage
     * @param bytesRead bytesRead
     * @param contentLength contentLength
     */
    fun onProgress(done: Boolean, percentage: Int, bytesRead: Long, contentLength: Long)
}
