/*
 * Names the player's four integer states as constants; stateName turns any state into text, so 7
 * gives UNKNOWN(7).
 */
package com.ixlefen.ting.tts.play

/**
 * The player's states: 0 idle, 1 preparing, 2 playing, 3 paused.
 */
object PlayState2 {
    const val IDLE = 0
    const val PREPARING = 1
    const val PLAYING = 2
    const val PAUSED = 3

    @JvmStatic
    fun stateName(state: Int): String = when (state) {
        IDLE -> "IDLE"
        PREPARING -> "PREPARING"
        PLAYING -> "PLAYING"
        PAUSED -> "PAUSED"
        else -> "UNKNOWN($state)"
    }
}
