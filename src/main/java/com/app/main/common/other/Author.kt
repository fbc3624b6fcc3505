/*
 * Models a mentioned author: getSpannedName gives "@nickname" in the brand color, and isDirty
 * checks an edited text in which this Author object itself is attached as a span.
 */
package com.app.main.common.other

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.Keep
import com.app.application.App
import com.ixlefen.authorapp.R
import com.app.author.common.easyat.databinding.DirtyAware
import com.app.author.common.easyat.databinding.DataBindingSpan

@Keep
data class Author(
    var guid: String,
    var authorid: String,
    var nickname: String
) : DirtyAware, DataBindingSpan {

    fun getSpannedName(): Spannable {
        val spannable = SpannableString("@$nickname").apply {
            setSpan(
                ForegroundColorSpan(App.getInstance().resources.getColor(R.color.brand_1_1)),
                0,
                length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    override fun isDirty(spannable: Spannable): Boolean {
        val start = spannable.getSpanStart(this)
        val end = spannable.getSpanEnd(this)

        // This is false when this Author is not attached, because both positions are then -1; it
        // is true once the covered text no longer equals "@nickname", for example "@Ann" edited to
        // "@An".
        return start >= 0 && end >= 0
                && spannable.subSequence(start, end).toString() != "@$nickname"
    }
}
