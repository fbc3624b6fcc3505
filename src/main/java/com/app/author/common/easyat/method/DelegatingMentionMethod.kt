/*
 * Forwards both mention operations to a replaceable delegate set through setDelegate.
 */
package com.app.author.common.easyat.method

import android.text.Spannable
import android.widget.EditText
import com.app.author.common.easyat.Author

class DelegatingMentionMethod : MentionMethod {
    private var delegate: MentionMethod? = null

    /**
     * With no delegate set, this throws NullPointerException, while attachTo silently does
     * nothing.
     */
    override fun createSpan(author: Author): Spannable {
        return (delegate ?: throw NullPointerException("method: $delegate"))
            .createSpan(author)
    }

    fun setDelegate(mentionMethod: MentionMethod?) {
        this.delegate = mentionMethod
    }

    override fun attachTo(editText: EditText) {
        delegate?.attachTo(editText)
    }
}
