// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery

import com.tencent.rdelivery.data.RDeliveryData
import java.util.concurrent.ConcurrentHashMap

/** The remote-config items known on this device: the remote ones, and those stored locally. */
class RDelivery {
    private val remoteData = ConcurrentHashMap<String, RDeliveryData>()
    private val localData = ConcurrentHashMap<String, RDeliveryData>()

    fun putData(data: RDeliveryData, local: Boolean) {
        (if (local) localData else remoteData)[data.key] = data
    }

    fun getRDeliveryDataByKey(key: String, allowLocalData: Boolean = false): RDeliveryData? {
        return remoteData[key] ?: if (allowLocalData) localData[key] else null
    }
}
