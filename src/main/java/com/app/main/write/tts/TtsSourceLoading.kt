/*
 * Builds, in code, a dark translucent vertical panel that holds a spinner, a caption and a cancel
 * label. Callers set only the caption text and the cancel click handler after construction.
 */
package com.app.main.write.tts

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * The read-aloud loading box of the preview: a spinner, what is loading, and a cancel button.
 */
class TtsSourceLoading @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val loadingText = TextView(context)
    private val cancelView = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setBackgroundColor(Color.parseColor("#CC000000"))
        // 16 dp in pixels: at density 2.0 this is 32 px, and the cancel label reuses half of it
        // (16 px) as its top padding.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        addView(ProgressBar(context))
        loadingText.setTextColor(Color.WHITE)
        addView(loadingText)
        cancelView.text = "取消"
        cancelView.setTextColor(Color.WHITE)
        cancelView.setPadding(padding, padding / 2, padding, 0)
        addView(cancelView)
    }

    fun setLoadingText(text: String) {
        loadingText.text = text
    }

    fun setCancelListener(listener: View.OnClickListener) {
        cancelView.setOnClickListener(listener)
    }
}
