/*
 * Implements SpanWatcher with empty callbacks so that subclasses override only the events they
 * need; PredicateSpanWatcher overrides just onSpanChanged.
 */
package com.app.author.common.easyat.watcher

import android.text.SpanWatcher
import android.text.Spannable

/**
 * 无操作的[SpanWatcher]。
 */

open class NoOpSpanWatcher : SpanWatcher {
    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {}
    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {}
    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {}
}
