package com.ixlefen.tts.basic.resouce

/**
 * Told how far the engine's voice resources have loaded.
 */
interface ResourceProgressListener {
    fun onProgress(left: Long, total: Long)
}
