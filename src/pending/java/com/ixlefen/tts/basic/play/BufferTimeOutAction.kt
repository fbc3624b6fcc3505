/*
 * Reports a no-data playback timeout to the player's listener, if one is set, as a TtsError.
 */
package com.ixlefen.tts.basic.play

import com.ixlefen.tts.basic.exception.ErrorType
import errors.TtsError
import extras.PlayErrorExtra

internal class BufferTimeOutAction(
    private val player: PreCacheSegmentPlayer,
    private val noDataTimeOut: Long
) {
    fun run() {
        // Dividing by 1000f keeps fractions in the message, so 2500 shows as 2.5.
        player.listener?.onError(TtsError(ErrorType.ERROR, -19, "播放无内容超时（${noDataTimeOut / 1000f}s）",
            PlayErrorExtra(noDataTimeOut, player.currentSegment().id(), false))
        )
    }
}
