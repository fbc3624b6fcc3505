/*
 * Turns notification broadcast actions into TtsPlayManager calls for toggle pause, previous, next
 * and cancel. A null context or intent, or an unmatched action, does nothing.
 */
package com.app.main.write.tts.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.app.main.write.tts.TtsPlayManager

class TtsNotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null && intent != null) {
            try {
                when (intent.action) {
                    "com.ixlefen.authorapp.ACTION_SERVICE_TOGGLEPAUSE" -> TtsPlayManager.togglePause()
                    "com.ixlefen.authorapp.ACTION_SERVICE_PREVIOUS" -> TtsPlayManager.prev()
                    "com.ixlefen.authorapp.ACTION_SERVICE_NEXT" -> TtsPlayManager.next()
                    "com.ixlefen.authorapp.ACTION_SERVICE_BY_CMD" -> TtsPlayManager.cancel()
                }
            } catch (e: Throwable) {
                // Anything thrown by the player calls is printed here and not rethrown.
                e.printStackTrace()
            }
        }
    }
}
