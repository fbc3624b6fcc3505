// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.data

/** One remote-config item: its key and its value as delivered (JSON for a ResHub resource). */
class RDeliveryData(val key: String, val configValue: String?)
