package com.app.main.write.tts

/**
 * What read-aloud is doing, as the reader screens show it.
 */
enum class YwTtsState {
    UNINITIALIZED,
    PREPARING,
    PLAYING,
    PAUSED,
    STOPPED
}
