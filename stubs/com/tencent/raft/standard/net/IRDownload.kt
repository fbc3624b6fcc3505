// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.raft.standard.net

interface IRDownload {
    interface IDownloadCallback {
        fun onComplete(info: IRNetwork.ResultInfo)

        fun onProgress(receivedSize: Long, totalSize: Long)
    }
}
