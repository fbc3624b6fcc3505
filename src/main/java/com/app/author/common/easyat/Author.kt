/*
 * Holds a member's identifiers and nickname, and is itself placed as a span over an "@nickname"
 * mention in edited text. It builds a blue "@nickname" label and reports itself dirty once the
 * text it covers changes.
 */
package com.app.author.common.easyat

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.annotation.Keep
import com.app.application.App
import com.app.author.common.easyat.databinding.DataBindingSpan
import com.app.author.common.easyat.databinding.DirtyAware
import com.zhihu.matisse.R

/**
 * @param guid: 会员的GUID
 * @param authorid: 会员ID
 * @param nickname: 会员昵称，用于显示
 */

@Keep
data class Author(
        var guid: String,
        var authorid: String,
        var nickname: String
) : DataBindingSpan, DirtyAware {

    val spannedName: Spannable get() {
        val spannableString = SpannableString("@$nickname")
        val colorSpan =
                ForegroundColorSpan(App.getInstance().resources.getColor(R.color.global_blue))
        spannableString.setSpan(colorSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun isDirty(text: Spannable): Boolean {
        val start = text.getSpanStart(this)
        val end = text.getSpanEnd(this)
        // A span not attached to the text gives -1 positions and counts as clean; for example,
        // with nickname Tom and the span now over "@To", it is dirty.
        return start >= 0 && end >= 0 && text.subSequence(start, end).toString() != "@$nickname"
    }
}
