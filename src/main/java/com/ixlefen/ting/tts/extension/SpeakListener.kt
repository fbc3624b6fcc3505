package com.ixlefen.ting.tts.extension

/**
 * Told what the engine speaks: each sentence as it starts (its offset and length in the content,
 * for highlighting), and the end of the content.
 */
interface SpeakListener {
    fun onSentenceStart(ttsContentId: Int, offset: Int, length: Int)

    fun onComplete(ttsContentId: Int)
}
