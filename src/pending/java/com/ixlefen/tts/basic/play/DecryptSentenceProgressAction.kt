/*
 * Reports progress within a sentence to the decrypting player's listener as start, clamped cursor
 * and end.
 */
package com.ixlefen.tts.basic.play

import model.ParagraphInfo

class DecryptSentenceProgressAction(
    private val paragraph: ParagraphInfo,
    private val cursorIndex: Float,
    private val player: PreCacheSegmentDecryptPlayer,
    private val realPlayTime: Long
) {
    fun run() {
        val sentenceStartIndex = paragraph.start()
        val sentenceEndIndex = paragraph.start() + paragraph.length()
        // toInt truncates the cursor, then coerceIn clamps it to the sentence: start 10, length 5,
        // cursor 17.8 gives 15.
        player.listener?.onSentenceProgress(
            sentenceStartIndex, cursorIndex.toInt().coerceIn(
                sentenceStartIndex, sentenceEndIndex
            ),
            sentenceEndIndex
        )
    }
}
