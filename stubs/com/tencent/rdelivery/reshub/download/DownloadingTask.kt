// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.reshub.download

import java.util.concurrent.Future

/** A running download of one resource. */
class DownloadingTask(val resId: String, private val future: Future<*>) {

    fun cancel(): Boolean = future.cancel(true)
}
