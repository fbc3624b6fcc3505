/*
 * Relays system media-button broadcasts to TtsMediaButtonReceiver as an app-level broadcast,
 * flattening the KeyEvent into primitive extras and copying the original action into intentAction.
 */
package com.ixlefen.ting.tts.helper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.KeyEvent
import app.reporter.log.Logger2

/**
 * Description :  接收媒体按键的广播。
 */
class MediaButtonReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "MediaButtonReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger2.info(TAG, "onReceiver - intent=$intent")
        // 构建新 Intent，转发给 TtsMediaButtonReceiver
        val transferIntent = Intent(TtsMediaButtonReceiver.ACTION_MEDIA_BUTTON)
        // The safe cast yields null for a missing or non-KeyEvent extra; then hasKeyEvent is left
        // out and the receiver defaults it to false.
        val keyEvent = intent.getParcelableExtra<Parcelable>(Intent.EXTRA_KEY_EVENT) as? KeyEvent
        if (keyEvent != null) {
            transferIntent.putExtra("hasKeyEvent", true)
            transferIntent.putExtra("keyEventAction", keyEvent.action)
            transferIntent.putExtra("keycode", keyEvent.keyCode)
        }
        transferIntent.putExtra("intentAction", intent.action)
        context.sendBroadcast(transferIntent)
    }
}
