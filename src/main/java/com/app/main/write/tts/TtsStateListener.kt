/*
 * Receives a read-aloud state change as its previous and new state.
 */
package com.app.main.write.tts

interface TtsStateListener {
    fun onStateChanged(oldState: YwTtsState, newState: YwTtsState)
}
