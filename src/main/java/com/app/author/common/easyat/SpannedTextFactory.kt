/*
 * Builds the text shown for a mention.
 */
package com.app.author.common.easyat

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.app.application.App
import com.zhihu.matisse.R

internal object SpannedTextFactory {
    fun createSpannedText(
            source: CharSequence,
            vararg spans: Any
    ): Spannable {
        // The source is colored blue across its full length, then copied into a SpannableString.
        val baseSpan = SpannableStringBuilder(source)
        baseSpan.setSpan(
                ForegroundColorSpan(App.getInstance().resources.getColor(R.color.global_blue)),
                0, source.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val spannedText = SpannableString.valueOf(baseSpan)
        // Each extra span, such as the Author passed by Weibo, covers the whole text.
        // EXCLUSIVE_EXCLUSIVE stops typing at either edge from extending it, so the span records
        // the mention's own range.
        spans.forEach {
            spannedText.setSpan(it, 0, spannedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        return spannedText
    }
}
