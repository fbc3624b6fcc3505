package com.tencent.rdelivery.reshub.download

object DownloadingTaskManager {

    private val tasks = ArrayList<DownloadingTask>()

    @Synchronized
    private fun addTask(task: DownloadingTask) {
        tasks.add(task)
    }

    @Synchronized
    private fun findResTasks(resId: String): List<DownloadingTask> {
        // Returns a new list, so cancels run outside the lock.
        return tasks.filter {
            it.resId == resId
        }
    }

    @Synchronized
    private fun removeTask(task: DownloadingTask) {
        // Identity match: removes this exact instance, even if another task compares equal.
        tasks.removeAll { it === task }
    }

    /**
     * Cancels the tasks of the given resource; true only if there were tasks and every cancel succeeded.
     */
    fun cancelResTasks(resId: String): Boolean {
        val resTasks = findResTasks(resId)
        if (resTasks.isEmpty()) {
            return false
        }
        var result = true
        for (task in resTasks) {
            // Every task is cancelled, even after an earlier cancel has failed.
            if (task.cancel() && result) {
                continue
            }
            result = false
        }
        return result
    }

    internal fun taskComplete(task: DownloadingTask) {
        removeTask(task)
    }

    internal fun taskStart(task: DownloadingTask) {
        addTask(task)
    }
}
