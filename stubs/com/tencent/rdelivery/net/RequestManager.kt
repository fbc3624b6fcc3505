// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.net

/**
 * Sends the full-data requests of the update triggers. No RDelivery server can be had, so each
 * request is handed to the sender the host sets, and dropped while none is set.
 */
class RequestManager(var sender: ((RDeliveryRequest) -> Unit)? = null) {

    fun requestFullRemoteData(source: RDeliveryRequest.RequestSource) {
        sender?.invoke(RDeliveryRequest(source))
    }
}
