// Stand-in for part of the RDelivery/ResHub remote-config SDK (com.tencent.rdelivery, served by no
// registry that this project reaches): only the members that the SDK files in the tree call.
package com.tencent.rdelivery.reshub.core

import com.tencent.raft.standard.task.IRTask

enum class ResLoadRequestPriority {
    Low, Normal, High;

    fun toTaskPriority(): IRTask.Priority = when (this) {
        Low -> IRTask.Priority.LOW
        Normal -> IRTask.Priority.NORMAL
        High -> IRTask.Priority.HIGH
    }
}
