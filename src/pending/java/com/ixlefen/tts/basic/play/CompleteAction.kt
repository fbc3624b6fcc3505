package com.ixlefen.tts.basic.play

import model.PlayStatus

internal class CompleteAction(
    private val status: PlayStatus,
    private val player: PreCacheSegmentPlayer
) {
    /**
     * The error check must stay first, so an errored status reports only onError and never
     * onComplete.
     */
    fun run() {
        // Flag 8 means the playback ended with an error that is reported instead of completion
        if (status.hasFlag(8)) {
            player.listener?.onError(status.error)
            return
        }

        if (status.hasFlag(4)) {
            player.listener?.onComplete()
            return
        }
        player.listener?.onComplete()
    }
}
