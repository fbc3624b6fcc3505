/*
 * Reports a no-data playback timeout from the decrypting player to its listener, if one is set, as
 * a TtsError.
 */
package com.ixlefen.tts.basic.play

import com.ixlefen.tts.basic.exception.ErrorType
import errors.TtsError
import extras.PlayErrorExtra

internal class DecryptBufferTimeOutAction(
    private val player: PreCacheSegmentDecryptPlayer,
    private val noDataTimeOut: Long
) {
    fun run() {
        // The extra keeps the raw timeout and the current segment id, while the message divides by
        // 1000f.
        player.listener?.onError(TtsError(ErrorType.ERROR, -19, "播放无内容超时（${noDataTimeOut / 1000f}s）",
            PlayErrorExtra(noDataTimeOut, player.currentSegment().id(), false))
        )
    }
}
