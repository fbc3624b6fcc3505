package com.ixlefen.ting.tts

import errors.TtsError

/**
 * Told when the read-aloud engine is ready, or why it is not.
 */
interface TtsInitListener {
    fun onSuccess()

    fun onFailure(error: TtsError)
}
