/*
 * Announces a sentence change to the segment player's listener, passing start and start plus
 * length as bounds.
 */
package com.ixlefen.tts.basic.play

import model.ParagraphInfo

internal class SentenceAction(
    private val player: PreCacheSegmentPlayer,
    private val subtitleSentence: ParagraphInfo,
) {
    fun run() {
        player.listener?.onSentenceChange(
            subtitleSentence.start(),
            subtitleSentence.start() + subtitleSentence.length()
        )
    }
}
