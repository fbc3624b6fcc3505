// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.update

import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

/** An update trigger: on its event it asks the request manager for the remote data. */
abstract class AbsUpdater(private val requestManager: RequestManager) {

    enum class Event { SDK_INIT, APP_ENTER_FOREGROUND, APP_ENTER_BACKGROUND, NETWORK_RECONNECT }

    abstract fun getRequestSrc(): RDeliveryRequest.RequestSource

    abstract fun onNotifyEvent(event: Event)

    fun doUpdate() {
        requestManager.requestFullRemoteData(getRequestSrc())
    }
}
