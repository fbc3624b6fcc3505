/*
 * Announces a sentence change to the decrypting player's listener, passing start and start plus
 * length as bounds.
 */
package com.ixlefen.tts.basic.play

import model.ParagraphInfo

internal class DecryptSentenceAction(
    private val player: PreCacheSegmentDecryptPlayer,
    private val subtitleSentence: ParagraphInfo,
) {
    fun run() {
        player.listener?.onSentenceChange(
            subtitleSentence.start(),
            subtitleSentence.start() + subtitleSentence.length()
        )
    }
}
