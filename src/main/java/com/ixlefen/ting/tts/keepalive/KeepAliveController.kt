package com.ixlefen.ting.tts.keepalive

import android.app.Service
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat

/**
 * Keeps read-aloud running in the background through [TtsForegroundService]: start() starts the
 * service, which puts itself in the foreground with the config's notification; stop() ends it.
 */
class KeepAliveController(private val context: Context, private val config: KeepAliveConfig) {

    fun start() {
        active = this
        ContextCompat.startForegroundService(context, Intent(context, TtsForegroundService::class.java))
    }

    fun stop() {
        context.stopService(Intent(context, TtsForegroundService::class.java))
        if (active === this) {
            active = null
        }
    }

    companion object {
        private var active: KeepAliveController? = null
        private var runningService: Service? = null

        @JvmStatic
        fun onServiceCreate(service: Service) {
            val controller = active
            if (controller == null) {
                // Nothing is playing any more: a foreground service without a notification
                // would be stopped by the system, so it ends here.
                service.stopSelf()
                return
            }
            runningService = service
            service.startForeground(
                controller.config.notificationId,
                controller.config.notificationProvider(service)
            )
        }

        @JvmStatic
        fun onServiceDestroy(service: Service) {
            if (runningService === service) {
                runningService = null
            }
        }
    }
}
