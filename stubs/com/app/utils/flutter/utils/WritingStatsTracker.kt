/*
 * Part of the stand-in for the app's Flutter module (see FlutterBridge): the writing-speed figures
 * that the editor hands to the Flutter writing page and floating window. It counts the words
 * written, the edit and idle units the editor reports, and the guide totals it is given.
 */
package com.app.utils.flutter.utils

object WritingStatsTracker {
    var novelId: Long = 0
    var allAuditWords: Int = 0
    var guideAuditNum: Int = 0
    var guideReached: Boolean = false

    private var words = 0
    /** Edit units reported while the author types. */
    var writingTime: Long = 0
        private set
    /** Idle units reported between edits. */
    var breakTime: Long = 0
        private set
    private var editing = false

    fun addWordCount(count: Int) {
        words += count
    }

    fun onEdit(units: Long) {
        editing = true
        writingTime += units
    }

    fun onEditFinished() {
        editing = false
    }

    fun onIdle(units: Long) {
        breakTime += units
    }

    /** Words per edit unit, 0 before any edit. */
    val speedWords: Long
        get() = if (writingTime == 0L) 0 else words / writingTime
}
