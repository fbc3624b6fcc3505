// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.reshub.core

import com.tencent.raft.standard.task.IRTask
import com.tencent.raft.standard.task.IRTaskExecutor
import java.util.concurrent.Executors

object ResHubCenter {
    private val pool = Executors.newCachedThreadPool()

    /** Runs ResHub's tasks; the host may set its own. By default each runs on a pool thread. */
    var taskExecutorDelegate: IRTaskExecutor = object : IRTaskExecutor {
        override fun startTask(type: IRTask.TaskType, task: IRTask) {
            pool.execute(task)
        }
    }
}
