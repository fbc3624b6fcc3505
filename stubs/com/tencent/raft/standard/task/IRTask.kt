// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.raft.standard.task

interface IRTask : Runnable {
    val name: String
    val priority: Priority

    enum class TaskType { SIMPLE_TASK, NETWORK_TASK }

    enum class Priority { LOW, NORMAL, HIGH }
}
