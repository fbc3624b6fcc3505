/*
 * Turns forwarded media-button broadcasts into pause or resume calls on a PlayManager. register
 * subscribes to the app action ACTION_MEDIA_BUTTON and points AudioManager's media-button routing
 * at MediaButtonReceiver, which re-broadcasts here. onReceive either reads the flattened key event
 * or, without one, counts bare media-button intents in mediaFlag; both paths end in
 * togglePlayback, which picks pause or resume from the play state. setPlayManager must be called
 * after register, because nothing happens while playManager is null and unregister clears it.
 */
package com.ixlefen.ting.tts.helper

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.view.KeyEvent
import com.ixlefen.ting.tts.play.PlayManager
import com.ixlefen.ting.tts.play.PlayState2
import com.ixlefen.tts.basic.util.ThrowableUtil
import app.reporter.log.Logger2

/**
 * Description : 接收 MediaButtonReceiver 转发的媒体按键广播，切换播放暂停。
 */
class TtsMediaButtonReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "TtsMediaButtonReceiver"
        /**
         * Must match the action MediaButtonReceiver sends and the filter set up in register.
         */
        const val ACTION_MEDIA_BUTTON = "com.ixlefen.ting.tts.MediaButton"
    }

    private var registered = false
    private var playManager: PlayManager? = null
    private var audioManager: AudioManager? = null
    private var context: Context? = null

    override fun onReceive(context: Context, intent: Intent) {
        Logger2.info(TAG, "onReceiver - intent=$intent")
        // Without a PlayManager every broadcast is dropped, including any counting toward
        // mediaFlag.
        if (playManager != null) {
            val hasKeyEvent = intent.getBooleanExtra("hasKeyEvent", false)
            // The -1 defaults cover extras MediaButtonReceiver did not set; -1 matches neither
            // ACTION_UP nor any handled keycode.
            val keyEventAction = intent.getIntExtra("keyEventAction", -1)
            val keycode = intent.getIntExtra("keycode", -1)
            if (hasKeyEvent) {
                Logger2.warn(TAG, "onReceiver - keyEvent=$this")
                //判断按键事件
                when (keyEventAction) {
                    KeyEvent.ACTION_UP -> {}
                    else -> {
                        Logger2.warn(TAG, "onReceive - action is not up\uff0cskip")
                        return
                    }
                }
                when (keycode) {
                    KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                        if (keycode == KeyEvent.KEYCODE_HEADSETHOOK) {
                            Logger2.info(TAG, "onReceive - KEYCODE_HEADSETHOOK")
                        } else {
                            Logger2.info(TAG, "onReceive - KEYCODE_MEDIA_PLAY / PLAY_PAUSE, keycode=$keycode")
                        }
                        // 播放暂停
                        if (keycode != KeyEvent.KEYCODE_MEDIA_PLAY || playManager?.getPlayState() == 3) togglePlayback()
                    }

                    KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                        Logger2.info(TAG, "onReceive - KEYCODE_MEDIA_PAUSE")
                        // 播放暂停
                        togglePlayback()
                    }

                    else -> Logger2.warn(TAG, "onReceive - unknown keycode:$keycode")
                }
            } else {
                Logger2.info(TAG, "onReceive - key event is null")
                // MediaButtonReceiver copies the original intent's action into this extra, since
                // the forwarded intent carries its own custom action.
                val intentAction = intent.getStringExtra("intentAction")
                if (intentAction != Intent.ACTION_MEDIA_BUTTON) {
                    Logger2.warn(
                        TAG,
                        "onReceive - intent.action error. ${intent.action}"
                    )
                    return
                }
                handleMediaFlag()
            }
        }
    }

    /**
     * Counts bare media-button intents between toggles; unregister does not reset it, so an odd
     * count carries over to the next registration.
     */
    private var mediaFlag = 0


    /**
     * 每收到两次媒体按钮事件，才切换一次播放状态。
     */
    private fun handleMediaFlag() {
        mediaFlag++
        Logger2.warn(TAG, "handle12AndAbove - mediaFlag=$mediaFlag")
        // Example: the 1st intent gives 1 and is ignored; the 2nd gives 2, resets to 0 and
        // toggles; the 3rd starts over at 1.
        if (mediaFlag % 2 == 1) {
            // 奇数次点击不响应
            return
        }
        mediaFlag = 0
        Logger2.info(TAG, "handle12AndAbove - handle")
        togglePlayback()
    }

    /**
     * 切换播放暂停状态
     */
    private fun togglePlayback() {
        playManager?.let { playManager ->
            when (val state = playManager.getPlayState()) {
                1, 2 -> {
                    Logger2.info(TAG, "playManager playState = ${PlayState2.stateName(state)} -> next action : pause")
                    playManager.pause()
                }

                3 -> {
                    Logger2.info(TAG, "playManager playState = ${PlayState2.stateName(state)} -> next action : resume")
                    Logger2.info(TAG, "${PlayState2.stateName(state)} -> resume")
                    playManager.resume()
                }

                else -> Logger2.warn(TAG, "none action. state=${PlayState2.stateName(playManager.getPlayState())} ")
            }
        }
    }

    /**
     * 注册点击多媒体按钮的广播
     *
     * @param context context
     */
    fun register(context: Context) {
        // A repeat call while registered does nothing, even with a different context.
        if (registered) {
            return
        }
        this.context = context
        try {
            Logger2.info(TAG, "register")
            val filter = IntentFilter()
            filter.addAction(ACTION_MEDIA_BUTTON)
            // Android 14 refuses an app's own action without saying who may send it: only this app.
            if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED) else context.registerReceiver(this, filter)
            // AudioManager is looked up once and kept across unregister and register cycles; a
            // failed lookup is only logged, leaving media-button routing unregistered below.
            if (audioManager == null) {
                try {
                    audioManager =
                        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                } catch (e: Exception) {
                    try {
                        Logger2.warn(TAG, "register MediaButton fail ${ThrowableUtil.getStackTraceString(e)}")
                    } catch (e1: Exception) {
                        e1.printStackTrace()
                    }

                }

            }
            // Routes system media-button events to MediaButtonReceiver in this package, which
            // forwards them back here as ACTION_MEDIA_BUTTON.
            val eventReceiver =
                ComponentName(context.packageName, MediaButtonReceiver::class.java.name)
            if (audioManager == null) {
                Logger2.warn(TAG, "register mAudioManager is null")
            }
            audioManager?.registerMediaButtonEventReceiver(eventReceiver)
            // Set only after every step has run; any throw leaves it false so a later register
            // retries.
            registered = true
        } catch (e: Throwable) {
            registered = false
            Logger2.warn(
                TAG,
                "registerTtsMediaButtonReceiver - exception: $e"
            )
        }

    }

    fun setPlayManager(playManager: PlayManager?) {
        this.playManager = playManager
    }

    fun unregister() {
        if (!registered) return
        try {
            Logger2.info(TAG, "unRegister")
            // Cleared before anything else, so even if the steps below throw, onReceive ignores
            // further broadcasts; setPlayManager is needed again after the next register.
            playManager = null
            context?.let {
                it.unregisterReceiver(this)
                val eventReceiver =
                    ComponentName(
                        it.packageName ?: "",
                        MediaButtonReceiver::class.java.name
                    )
                if (audioManager == null) {
                    Logger2.warn(TAG, "unRegister mAudioManager is null")
                }
                audioManager?.unregisterMediaButtonEventReceiver(eventReceiver)
            }
            // Stays true if unregistering throws, so a later unregister tries again.
            registered = false
        } catch (e: Exception) {
            Logger2.error(
                TAG,
                "unRegister - error: ${ThrowableUtil.getStackTraceString(e)}"
            )
        }
    }
}
