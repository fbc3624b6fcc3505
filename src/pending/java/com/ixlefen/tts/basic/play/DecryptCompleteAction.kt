package com.ixlefen.tts.basic.play

import model.PlayStatus

class DecryptCompleteAction(
    private val status: PlayStatus,
    private val player: PreCacheSegmentDecryptPlayer
) {

    /**
     * Nothing is reported when listener is null, and an error status never also triggers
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
