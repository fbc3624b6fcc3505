/*
 * Requests an update tagged NETWORK_RECONNECT each time the network-reconnect event arrives.
 */
package com.tencent.rdelivery.update

import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

class NetworkReconnectUpdater(requestManager: RequestManager) : AbsUpdater(requestManager) {

    override fun getRequestSrc(): RDeliveryRequest.RequestSource {
        return RDeliveryRequest.RequestSource.NETWORK_RECONNECT
    }

    override fun onNotifyEvent(event: Event) {
        // Other events are ignored.
        if (event == Event.NETWORK_RECONNECT) {
            doUpdate()
        }
    }
}
