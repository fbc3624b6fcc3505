/*
 * Bound and started Android service whose lifecycle is relayed to KeepAliveController. onCreate
 * hands the controller this instance after the base call. onDestroy hands it over before the
 * service leaves the foreground state.
 */
package com.ixlefen.ting.tts.keepalive

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.reporter.log.Logger2

class TtsForegroundService : Service() {

    inner class LocalBinder : Binder()

    private val tag = "TtsForegroundService"
    private val binder = LocalBinder()

    override fun onCreate() {
        super.onCreate()
        Logger2.info(tag, "$this onCreate")
        KeepAliveController.onServiceCreate(this)
    }

    override fun onDestroy() {
        Logger2.info(tag, "$this onDestroy")
        KeepAliveController.onServiceDestroy(this)
        // Passing true also removes the foreground notification as the service shuts down.
        stopForeground(true)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.info(tag, "$this onStartCommand")
        // The system will not recreate this service on its own if it is killed.
        return START_NOT_STICKY
    }
}
