// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.reshub

/** A resource's configuration: id, version, the file it is stored in and whether it is closed. */
class ResConfig(val id: String, val version: Long, val localPath: String? = null, val close: Boolean = false)
