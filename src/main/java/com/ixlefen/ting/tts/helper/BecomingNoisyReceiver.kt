/*
 * Pauses playback when the system reports audio becoming noisy, such as a headset being unplugged.
 * register stores the PlayManager and subscribes once to ACTION_AUDIO_BECOMING_NOISY, onReceive
 * pauses only while the manager reports state 2, and unregister removes the subscription through
 * the stored context.
 */
package com.ixlefen.ting.tts.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import com.ixlefen.ting.tts.play.PlayManager
import com.ixlefen.tts.basic.util.ThrowableUtil
import app.reporter.log.Logger2

/**
 * Description : 处理拔掉耳机等事件
 */

class BecomingNoisyReceiver : BroadcastReceiver() {

    companion object {
        private const val TAG = "BecomingNoisyReceiver"
    }

    private var registered = false
    private var playManager: PlayManager? = null
    private var context: Context? = null

    /**
     * 注册拔耳机的广播
     *
     * @param context     context
     * @param playManager play manager
     */
    fun register(context: Context, playManager: PlayManager) {
        // Set before the guard, so calling register again while already registered still swaps in
        // the new PlayManager.
        this.playManager = playManager
        if (registered) {
            return
        }
        // Marked before registering so a second call returns early; reset in the catch if
        // registration throws.
        registered = true
        this.context = context
        Logger2.warn(TAG, "register")
        val filter = IntentFilter()

        // 耳机拔出等导致音频变嘈杂时的系统广播
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        try {
            context.registerReceiver(this, filter)
        } catch (e: Throwable) {
            registered = false
            Logger2.warn(TAG, ThrowableUtil.getStackTraceString(e))
        }
    }

    fun unregister() {
        if (!registered) {
            return
        }
        Logger2.warn(TAG, "unRegister")
        try {
            context?.unregisterReceiver(this)
            // Cleared only once unregisterReceiver succeeds, so if it throws the flag stays true;
            // playManager is not cleared here.
            registered = false
        } catch (e: Exception) {
            Logger2.warn(TAG, ThrowableUtil.getStackTraceString(e))
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        Logger2.info(TAG, "$this onReceiver - intent=$intent")
        // Any other state, or no manager yet, leaves the broadcast ignored.
        if (playManager == null || playManager!!.getPlayState() != 2) {
            return
        }
        Logger2.info(TAG, "onReceiver - intent=$intent")
        playManager?.pause()
    }
}
