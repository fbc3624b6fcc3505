/*
 * Sends background work to the task executor delegate held by ResHubCenter, marking each task as
 * simple or network and converting the request priority into a task priority. It also runs a
 * Runnable on the main thread, either directly or by posting it.
 */
package com.tencent.rdelivery.reshub.util

import android.os.Handler
import android.os.Looper
import com.tencent.raft.standard.task.IRTask
import com.tencent.rdelivery.reshub.core.ResHubCenter
import com.tencent.rdelivery.reshub.core.ResLoadRequestPriority
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadUtil {

    /**
     * Bound to the main looper, so runnables posted through it run on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    val executorService: ExecutorService by lazy {
        Executors.newCachedThreadPool()
    }

    fun runInThread(
        taskName: String,
        priority: ResLoadRequestPriority = ResLoadRequestPriority.Normal,
        action: Action<Unit>
    ) {
        ResHubCenter.taskExecutorDelegate.startTask(
            IRTask.TaskType.SIMPLE_TASK,
            action.toTask(taskName, priority.toTaskPriority())
        )

    }


    fun runNetInThread(
        taskName: String,
        priority: ResLoadRequestPriority = ResLoadRequestPriority.Normal,
        action: Action<Unit>
    ) {
        ResHubCenter.taskExecutorDelegate.startTask(
            IRTask.TaskType.NETWORK_TASK,
            action.toTask(taskName, priority.toTaskPriority())
        )
    }

    fun runOnUIThread(runnable: Runnable) {
        // On the main thread the runnable runs at once, in order with the caller's own code.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

}
