/*
 * Requests a hot-reload update when the app returns to the foreground after more than 30 seconds
 * in the background.
 */
package com.tencent.rdelivery.update

import android.os.SystemClock
import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

class HotReloadUpdater(requestManager: RequestManager) : AbsUpdater(requestManager) {

    companion object {
        const val BACKGROUND_DURATION_THRESHOLD = 30 * 1000L
    }

    override fun getRequestSrc(): RDeliveryRequest.RequestSource {
        return RDeliveryRequest.RequestSource.HOT_RELOAD
    }

    /**
     * Stays -1 until the first background event, so an earlier foreground event does nothing.
     */
    private var enterBackgroundTs = -1L

    override fun onNotifyEvent(event: Event) {
        if (event == Event.APP_ENTER_FOREGROUND && enterBackgroundTs > 0) {
            // Background at 10,000 ms uptime and foreground at 45,000 ms gives 35,000 > 30,000, so
            // an update runs.
            if (calcuAppBackgroundDuration() > BACKGROUND_DURATION_THRESHOLD) {
                doUpdate()
            }
        } else if (event == Event.APP_ENTER_BACKGROUND) {
            enterBackgroundTs = SystemClock.uptimeMillis()
        }
    }

    private fun calcuAppBackgroundDuration(): Long {
        return SystemClock.uptimeMillis() - enterBackgroundTs
    }
}
