/*
 * Reacts when a DirtyAware span changes and its text no longer matches.
 */
package com.app.author.common.easyat.watcher

import android.text.Spannable
import android.text.style.ForegroundColorSpan
import com.app.application.App
import com.app.author.common.easyat.databinding.DirtyAware
import com.ixlefen.authorapp.R
import java.util.ArrayList

internal class PredicateSpanWatcher(private val removePredicate: (Any) -> Boolean) :
        NoOpSpanWatcher() {
    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int,
                               nend: Int) {
        if (what is DirtyAware && what.isDirty(text)) {
            // Every span in the dirty span's range that passes removePredicate is removed. With
            // the DirtyAware predicate, this removes the mention span itself.
            val spans = text.getSpans(text.getSpanStart(what), text.getSpanEnd(what), Any::class.java)
            spans.filterTo(ArrayList()) { removePredicate(it) }.forEach { text.removeSpan(it) }
            // The span's new range, nstart..nend, is grayed to show the mention is no longer
            // valid.
            text.setSpan(ForegroundColorSpan(App.getInstance().resources.getColor(R.color.gray_6)), nstart, nend,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
