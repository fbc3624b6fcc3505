/*
 * Wraps a download callback so that, on completion, the task is first removed from
 * DownloadingTaskManager's list before the wrapped callback runs; progress is passed straight
 * through.
 */
package com.tencent.rdelivery.reshub.download

import com.tencent.raft.standard.net.IRDownload
import com.tencent.raft.standard.net.IRNetwork

class DownloadCallbackWrapper(private val callback: IRDownload.IDownloadCallback, private val task: DownloadingTask): IRDownload.IDownloadCallback {

    override fun onComplete(info: IRNetwork.ResultInfo) {
        // Removing first means a cancelResTasks call made inside the wrapped onComplete no longer
        // finds this finished task.
        DownloadingTaskManager.taskComplete(task)
        callback.onComplete(info)
    }

    override fun onProgress(receivedSize: Long, totalSize: Long) {
        callback.onProgress(receivedSize, totalSize)
    }
}
