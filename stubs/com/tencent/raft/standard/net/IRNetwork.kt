// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.raft.standard.net

interface IRNetwork {
    /** How a request ended: success, the HTTP code, and the error message when it failed. */
    class ResultInfo(val isSuccess: Boolean, val code: Int, val errorMessage: String? = null)
}
