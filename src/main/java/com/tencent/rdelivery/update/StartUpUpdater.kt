/*
 * Requests an update tagged SDK_INIT when the SDK-init event is delivered and ignores all other
 * events.
 */
package com.tencent.rdelivery.update

import com.tencent.rdelivery.net.RDeliveryRequest
import com.tencent.rdelivery.net.RequestManager

class StartUpUpdater(requestManager: RequestManager) : AbsUpdater(requestManager) {

    override fun getRequestSrc(): RDeliveryRequest.RequestSource {
        return RDeliveryRequest.RequestSource.SDK_INIT
    }

    override fun onNotifyEvent(event: Event) {
        if (event == Event.SDK_INIT) {
            doUpdate()
        }
    }

}
