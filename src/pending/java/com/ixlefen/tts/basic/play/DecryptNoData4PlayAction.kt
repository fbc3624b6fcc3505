/*
 * Forwards onNoData to the decrypting player's listener when one is set.
 */
package com.ixlefen.tts.basic.play

class DecryptNoData4PlayAction(
    private val player: PreCacheSegmentDecryptPlayer
) {

    fun run() {
        player.listener?.onNoData()
    }

}
