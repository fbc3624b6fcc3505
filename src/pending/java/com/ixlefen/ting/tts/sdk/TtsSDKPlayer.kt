/*
 * Adapts YwTtsSDK to the TtsPlayer interface, with playback commands going straight to the SDK.
 * SDK speech callbacks are forwarded to the OnSpeakListener on TTSScope.mainLazy, tagged with
 * whether tips or regular content is playing. The isTipsMode flag is set by speakTips and cleared
 * by speak, so the tag depends on which of the two was called last. Player state changes are
 * mapped to integer codes and passed to the PlayListener.
 */
package com.ixlefen.ting.tts.sdk

import android.content.Context
import android.os.Looper
import callback.PlayerStateListener
import callback.SpeakCallback
import com.ixlefen.ting.tts.coroutine.TTSScope
import com.ixlefen.ting.tts.extension.OnSpeakListener
import com.ixlefen.ting.tts.extension.TtsPlayer
import com.ixlefen.ting.tts.play.PlayListener
import com.ixlefen.ting.tts.play.entity.TipsContent
import com.ixlefen.tts.basic.util.ThrowableUtil
import com.ixlefen.tts.sdk.PlayState
import com.ixlefen.tts.sdk.entity.SpeakContentType
import com.ixlefen.tts.sdk.kernel.YwTtsSDK
import errors.TtsError
import kotlinx.coroutines.launch
import app.reporter.log.Logger2
import player.PlayController
import player.VoiceNotSupportListener
import profile.SpeakProfiler
import speech.SpeakContent
import speech.SpeakSegment

class TtsSDKPlayer(
    private val context: Context,
    private val ttsSDK: YwTtsSDK
) : TtsPlayer {

    /**
     * Read when a callback arrives, so the tag follows the most recent speak or speakTips call
     * rather than the content that produced the callback.
     */
    private var isTipsMode = false
    private var speakListener: OnSpeakListener? = null
    private var playStateListener: PlayListener? = null

    init {
        // Each callback captures its arguments and the type before launching, then reads
        // speakListener inside the coroutine, so a listener replaced or cleared in between is the
        // one that gets called.
        ttsSDK.setSpeakCallback(object : SpeakCallback {
            override fun onRangeStart(siaIndex: Int, eiaIndex: Int) {
                // The listener runs later on the main scope with the speakType() read when the SDK
                // calls back.
                val type = speakType()
                TTSScope.mainLazy.launch {
                    speakListener?.onRangeStart(type, siaIndex, eiaIndex)
                }
            }

            override fun onRangeProgress(siaIndex: Int, cursor: Int, eiaIndex: Int) {
                val type = speakType()
                TTSScope.mainLazy.launch {
                    speakListener?.onRangeProgress(type, siaIndex, cursor, eiaIndex)
                }
            }

            override fun onComplete() {
                val type = speakType()
                TTSScope.mainLazy.launch {
                    speakListener?.onComplete(type)
                }
            }

            override fun onContentStart() {
                val type = speakType()
                TTSScope.mainLazy.launch {
                    speakListener?.onContentStart(type)
                }
            }

            // Like the other callbacks, this one is posted to the main scope.
            override fun onError(exception: TtsError) {
                // Thread check; the result is not used
                Looper.myLooper() == Looper.getMainLooper()
                val errorCode = exception.errorCode()
                TTSScope.mainLazy.launch {
                    speakListener?.onError(errorCode)
                }
            }
        })
        // Unlike the speak callbacks, state changes go to the listener directly on the thread the
        // SDK calls from, without posting to the main scope.
        ttsSDK.setPlayerStateListener(object : PlayerStateListener {
            override fun onStateChanged(
                player: PlayController,
                preState: PlayState,
                state: PlayState
            ) {
                Logger2.info(TAG, "player state changed : $preState -> $state")
                playStateListener?.onPlayStateChanged(mapState(preState), mapState(state))
            }
        })
    }

    /**
     * Maps SDK states to integer codes: idle is 0, buffering 1, paused 3 and any other state 2, so
     * a change from buffering to paused reaches the listener as (1, 3).
     */
    private fun mapState(state: PlayState): Int {
        return when (state) {
            PlayState.idle -> 0
            PlayState.paused -> 3
            PlayState.buffering -> 1
            else -> 2
        }
    }

    /** 1 while tips are being spoken, 0 for regular content. */
    fun speakType(): Int {
        return if (isTipsMode) 1 else 0
    }

    override fun setOnSpeakListener(onSpeakListener: OnSpeakListener?) {
        this.speakListener = onSpeakListener
    }

    override fun setOnPlayStateChangeListener(onPlayStateChangeListener: PlayListener) {
        this.playStateListener = onPlayStateChangeListener
    }

    override fun speakTips(
        content: TipsContent,
    ) {
        // Set before speaking so that callbacks for this tip report type 1.
        isTipsMode = true
        val textContent = content.text
        // A single segment covers the whole tip text, typed TIPS; a 12-character tip gives the
        // range 0 to 12.
        val speakScope: MutableList<SpeakSegment> = mutableListOf(
            SpeakSegment(
                0,
                textContent.length,
                SpeakContentType.TIPS,
                true
            )
        )
        val data = SpeakContent(
            textContent,
            speakScope,
            0,
            content.bookId
        )
        ttsSDK.speak(data)
    }

    override fun speak(content: SpeakContent) {
        // Cleared so that callbacks arriving after this call report type 0.
        isTipsMode = false
        SpeakProfiler.record("TtsSDKPlayer  speak content ")
        ttsSDK.speak(content)
    }

    override fun release() {
        ttsSDK.release()
    }

    override fun resume() {
        ttsSDK.resume()
    }

    override fun pause() {
        ttsSDK.pause()
    }

    override fun clear() {
        ttsSDK.clear()
    }

    override fun stop() {
        ttsSDK.stop()
    }

    override fun preload(content: SpeakContent) {
        // Only an abbreviated form of the text is logged.
        Logger2.debug(TAG, "start preload ${ThrowableUtil.abbreviate(content.text)}")
        ttsSDK.preload(content)
    }

    override fun setVoiceNotSupportListener(voiceNotSupportListener: VoiceNotSupportListener) {
        ttsSDK.setVoiceNotSupportListener(voiceNotSupportListener)
    }

    companion object {
        private const val TAG = "TtsSDKPlayer"
    }

}
