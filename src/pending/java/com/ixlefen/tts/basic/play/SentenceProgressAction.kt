/*
 * Reports progress within a sentence to the segment player's listener as start, clamped cursor and
 * end.
 */
package com.ixlefen.tts.basic.play

import model.ParagraphInfo

internal class SentenceProgressAction(
    private val paragraph: ParagraphInfo,
    private val cursorIndex: Float,
    private val player: PreCacheSegmentPlayer,
    private val realPlayTime: Long
) {
    fun run() {
        val sentenceStartIndex = paragraph.start()
        val sentenceEndIndex =
            paragraph.start() + paragraph.length()
        // The cursor is truncated by toInt and then clamped into the sentence, so with start 10, a
        // cursor of 7.9 reports 10.
        player.listener?.onSentenceProgress(
            sentenceStartIndex,
            cursorIndex.toInt().coerceIn(
                sentenceStartIndex,
                sentenceEndIndex
            ),
            sentenceEndIndex
        )
    }
}
