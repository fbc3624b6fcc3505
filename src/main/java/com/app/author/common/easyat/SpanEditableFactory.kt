/*
 * Creates editables that carry the given watcher spans over the whole text; INCLUSIVE_INCLUSIVE
 * keeps each span covering the text as characters are inserted at either end.
 */
package com.app.author.common.easyat

import android.text.Editable
import android.text.NoCopySpan
import android.text.SpannableStringBuilder
import android.text.Spanned

internal class SpanEditableFactory(private vararg val spans: NoCopySpan) : Editable.Factory() {
    override fun newEditable(source: CharSequence): Editable {
        val editable = SpannableStringBuilder.valueOf(source)
        spans.forEach {
            editable.setSpan(it, 0, source.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        return editable
    }
}
