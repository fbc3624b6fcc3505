package com.ixlefen.ting.tts.play

import errors.TtsError

/**
 * Told when the player's state (see [PlayState2]) changes, and of playback errors.
 */
interface PlayListener {
    fun onError(error: TtsError)

    fun onStateChanged(old: Int, new: Int)
}
