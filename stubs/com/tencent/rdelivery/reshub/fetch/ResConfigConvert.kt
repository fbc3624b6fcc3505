// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.reshub.fetch

import com.tencent.rdelivery.data.RDeliveryData
import com.tencent.rdelivery.reshub.ResConfig
import org.json.JSONObject

/** Reads the resource configuration that the item's JSON value carries ({"version": n, "close": b}). */
fun RDeliveryData.toResConfig(): ResConfig? {
    val json = JSONObject(configValue ?: return null)
    return ResConfig(key, json.optLong("version"), null, json.optBoolean("close"))
}
