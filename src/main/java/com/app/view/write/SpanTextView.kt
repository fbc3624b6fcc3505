package com.app.view.write

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class SpanTextView : AppCompatTextView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Doubles each newline like SpanEditText.setSpanText, so "a\nb" shows as "a\n\nb".
     */
    fun setSpanText(content: String?) {
        text = content?.replace("\n", "\n\n") ?: ""
    }

    private var needFilter = false

    /** Whether removeSpanText filters out the newlines that setSpanText doubled. */
    fun setIsNeedFilter(needFilter: Boolean) {
        this.needFilter = needFilter
    }

    /** The text as shown, or with its doubled newlines undone ("a\n\nb" reads "a\nb") when filtering. */
    val removeSpanText: String
        get() = if (needFilter) text.toString().replace("\n\n", "\n") else text.toString()
}
