/*
 * Turns a first delete press into a selection of the whole mention.
 */
package com.app.author.common.easyat

import android.text.Selection
import android.text.Spannable
import com.app.author.common.easyat.databinding.DataBindingSpan

object SpanSelector {

    fun selectSpanAtCursor(text: Spannable): Boolean {
        val selectionStart = Selection.getSelectionStart(text)
        val selectionEnd = Selection.getSelectionEnd(text)
        // Only a DataBindingSpan ending exactly at the selection start matches. With "@Tom hi" and
        // the cursor at 4, it selects 0..4 and returns true, so the key is consumed.
        val selectedEditableSpan = text.getSpans(selectionStart, selectionEnd,
                DataBindingSpan::class.java).firstOrNull {
            text.getSpanEnd(it) == selectionStart
        } ?: return false
        // A second press, with 0..4 selected, finds no span ending at 0. It returns false, and the
        // default delete removes the selection.
        val result = selectionStart == selectionEnd
        Selection.setSelection(text, text.getSpanStart(selectedEditableSpan),
                text.getSpanEnd(selectedEditableSpan))
        return result
    }
}
