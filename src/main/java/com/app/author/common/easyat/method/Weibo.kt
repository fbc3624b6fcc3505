/*
 * Inserts each mention as one span-backed "@nickname" unit. attachTo empties the field and
 * installs a factory, so new editables carry a watcher that strips dirty mention spans. It also
 * installs a key listener that makes delete select a whole mention before removing it. attachTo
 * must run before mentions are inserted with createSpan.
 */
package com.app.author.common.easyat.method

import android.text.Spannable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.app.author.common.easyat.Author
import com.app.author.common.easyat.SpanEditableFactory
import com.app.author.common.easyat.SpanSelector
import com.app.author.common.easyat.SpannedTextFactory
import com.app.author.common.easyat.databinding.DirtyAware
import com.app.author.common.easyat.watcher.PredicateSpanWatcher

/**
 * 使用微博方式创建[Spannable]。按删除键时整体选中创建的span。
 */

object Weibo : MentionMethod {
    /**
     * The Author itself is attached as a span, so PredicateSpanWatcher can later ask it whether
     * its text is dirty.
     */
    override fun createSpan(user: Author): Spannable = SpannedTextFactory.createSpannedText("@${user.nickname}", user)

    override fun attachTo(editText: EditText) {
        editText.setText(null)
        editText.setEditableFactory(SpanEditableFactory(PredicateSpanWatcher { it is DirtyAware }))
        editText.setOnKeyListener { view, keyCode, event -> handleKeyDown(view, keyCode, event) }
    }

    private fun handleKeyDown(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the DEL key-down is handled; returning true consumes it, and false lets default
        // deletion run.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            val text = (view as EditText).text
            return SpanSelector.selectSpanAtCursor(text)
        }
        return false
    }
}
