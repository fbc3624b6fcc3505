/*
 * Holds one chapter split into sentence ranges, plus an index into them, and drives the engine one
 * sentence at a time. speakCurrent speaks sentences[index], the engine's done callback advances
 * index and speaks the next, and the last one moves the state to IDLE with onComplete. Engine
 * callbacks are posted to the main looper before they touch any state. Calls made before the
 * engine is ready wait in PREPARING, and onEngineInit starts speaking once init succeeds.
 */
package com.ixlefen.ting.tts.play

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import com.ixlefen.ting.tts.TtsInitListener
import com.ixlefen.ting.tts.extension.SpeakListener
import errors.TtsError
import app.reporter.log.Logger2
import java.util.Locale

/**
 * The read-aloud player: speaks a chapter sentence by sentence through Android's own
 * [TextToSpeech], reports each sentence as it starts and its state (see [PlayState2]) as it
 * changes. Pausing stops the engine and keeps the sentence; resuming speaks that sentence again.
 */
class PlayManager(
    context: Context,
    private val speakListener: SpeakListener,
    private val playListener: PlayListener,
    initListener: TtsInitListener
) {
    companion object {
        private const val TAG = "PlayManager"
        /**
         * Each match is a run of non-ending characters, then any ending marks, then any closing
         * quotes or brackets, so "你好。他说：“走！”" gives the ranges 0..2 and 3..9. Empty matches also
         * occur and are dropped as blank.
         */
        private val SENTENCE_END = Regex("[^。！？!?；;…\\n]*[。！？!?；;…\\n]*[”’\"）)]*")
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var state = PlayState2.IDLE
    private var engineReady = false
    private var content = ""
    private var sentences: List<IntRange> = emptyList()
    private var index = 0
    // Part of each utterance id, so that the end of an utterance that was stopped is not taken for
    // the end of the one that replaced it.
    private var generation = 0

    /**
     * The init status reaches onEngineInit through the main looper, as the utterance callbacks do.
     */
    private val tts: TextToSpeech = TextToSpeech(context.applicationContext) { status ->
        mainHandler.post { onEngineInit(status, initListener) }
    }

    init {
        tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) {
            }

            override fun onDone(utteranceId: String?) {
                mainHandler.post { onSentenceDone(utteranceId) }
            }

            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) {
                mainHandler.post { onSentenceError(utteranceId, TextToSpeech.ERROR) }
            }

            override fun onError(utteranceId: String?, errorCode: Int) {
                mainHandler.post { onSentenceError(utteranceId, errorCode) }
            }
        })
    }

    private fun onEngineInit(status: Int, initListener: TtsInitListener) {
        engineReady = status == TextToSpeech.SUCCESS
        Logger2.info(TAG, "engine init status:$status")
        if (!engineReady) {
            initListener.onFailure(TtsError(status, "语音引擎初始化失败"))
            return
        }
        tts.language = Locale.SIMPLIFIED_CHINESE
        initListener.onSuccess()
        // A chapter requested before the engine was ready starts here.
        if (state == PlayState2.PREPARING) {
            setState(PlayState2.PLAYING)
            speakCurrent()
        }
    }

    /**
     * Plays [content] from the sentence that holds [charOffset].
     */
    fun playChapter(bid: String, chapterId: String, content: String, charOffset: Int) {
        Logger2.info(TAG, "playChapter bid:$bid cid:$chapterId offset:$charOffset")
        tts.stop()
        this.content = content
        sentences = SENTENCE_END.findAll(content)
            .map { it.range }
            .filter { content.substring(it.first, it.last + 1).isNotBlank() }
            .toList()
        // A chapter that holds only blank text is reported as finished at once.
        if (sentences.isEmpty()) {
            setState(PlayState2.IDLE)
            speakListener.onComplete(0)
            return
        }
        // The first sentence ending at or after charOffset holds it. With sentences 0..2 and 3..9,
        // offset 5 picks index 1, and an offset past the end picks the last sentence.
        index = sentences.indexOfFirst { it.last >= charOffset }.takeIf { it >= 0 } ?: sentences.lastIndex
        if (engineReady) {
            setState(PlayState2.PLAYING)
            speakCurrent()
        } else {
            setState(PlayState2.PREPARING)
        }
    }

    fun pause() {
        // Pausing from PREPARING is allowed too; resume then goes back to PREPARING while the
        // engine is not ready.
        if (state == PlayState2.PLAYING || state == PlayState2.PREPARING) {
            generation++
            tts.stop()
            setState(PlayState2.PAUSED)
        }
    }

    fun resume() {
        if (state == PlayState2.PAUSED) {
            if (engineReady) {
                setState(PlayState2.PLAYING)
                speakCurrent()
            } else {
                setState(PlayState2.PREPARING)
            }
        }
    }

    fun stop() {
        generation++
        tts.stop()
        // With no sentences left, a later speakCurrent does nothing until playChapter runs again.
        sentences = emptyList()
        setState(PlayState2.IDLE)
    }

    /**
     * Sets the speech rate (1.0 is normal); a sentence being spoken starts again at the new rate.
     */
    fun setSpeed(speed: Float) {
        tts.setSpeechRate(speed)
        // The new rate applies from the next speak call, so the current sentence is spoken again
        // from its start.
        if (state == PlayState2.PLAYING) {
            speakCurrent()
        }
    }

    /**
     * Switches to the engine's voice of that name; false when the engine has no such voice.
     */
    fun setVoice(name: String): Boolean {
        // When the engine gives no voices the list is empty, and this returns false.
        val voice = getVoices().firstOrNull { it.name == name } ?: return false
        tts.voice = voice
        if (state == PlayState2.PLAYING) {
            speakCurrent()
        }
        return true
    }

    fun getVoices(): List<Voice> = tts.voices?.sortedBy { it.name } ?: emptyList()

    fun getPlayState(): Int = state

    fun release() {
        stop()
        tts.shutdown()
    }

    private fun speakCurrent() {
        // An index past the end of the sentences, or an empty sentence list, speaks nothing.
        val range = sentences.getOrNull(index) ?: return
        // Each utterance gets a new generation, giving ids such as 7:3 for generation 7 and index
        // 3. A sentence that replaces one still speaking makes that one's late callbacks mismatch,
        // and QUEUE_FLUSH drops it from the engine.
        generation++
        speakListener.onSentenceStart(0, range.first, range.last + 1 - range.first)
        tts.speak(
            content.substring(range.first, range.last + 1), TextToSpeech.QUEUE_FLUSH, null,
            "$generation:$index"
        )
    }

    private fun onSentenceDone(utteranceId: String?) {
        // Only the done callback of the current utterance advances playback, and only while
        // PLAYING. After a pause, setSpeed or a new chapter, the id or the state differs and the
        // callback is dropped.
        if (state != PlayState2.PLAYING || utteranceId != "$generation:$index") {
            return
        }
        index++
        if (index < sentences.size) {
            speakCurrent()
        } else {
            setState(PlayState2.IDLE)
            speakListener.onComplete(0)
        }
    }

    private fun onSentenceError(utteranceId: String?, errorCode: Int) {
        // Errors are matched by id only, not by state.
        if (utteranceId != "$generation:$index") {
            return
        }
        Logger2.warn(TAG, "speak error:$errorCode")
        setState(PlayState2.IDLE)
        playListener.onError(TtsError(errorCode, "朗读失败"))
    }

    private fun setState(newState: Int) {
        val old = state
        state = newState
        // Listeners hear only real changes; setting the same state again is silent.
        if (old != newState) {
            playListener.onStateChanged(old, newState)
        }
    }
}
