/*
 * Forwards onNoData to the segment player's listener when one is set.
 */
package com.ixlefen.tts.basic.play

class NoData4PlayAction(
    private val player: PreCacheSegmentPlayer
) {
    fun run() {
        player.listener?.onNoData()
    }

}
