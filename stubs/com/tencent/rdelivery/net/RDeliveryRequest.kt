// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.net

class RDeliveryRequest(val source: RequestSource) {

    enum class RequestSource { SDK_INIT, HOT_RELOAD, NETWORK_RECONNECT }
}
