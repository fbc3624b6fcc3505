// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.reshub.util

import com.tencent.raft.standard.task.IRTask

/** A piece of work that ThreadUtil runs as a task. */
typealias Action<T> = () -> T

fun Action<Unit>.toTask(name: String, priority: IRTask.Priority): IRTask {
    val action = this
    return object : IRTask {
        override val name = name
        override val priority = priority
        override fun run() {
            action()
        }
    }
}
