/*
 * Lays out a rounded dark bar in code with a play/pause icon, a single-line book title and a close
 * icon, and forwards the two icon taps to one ButtonClickListener. The icon and the title change
 * only in refresh, which reads the playing flag from TtsPlayManager and the name from the stored
 * BookInfo. Callers therefore call refresh after setBookInfo or after playback starts or stops.
 */
package com.app.main.write.tts.miniplayer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import book.BookInfo
import com.app.main.write.tts.TtsPlayManager
import com.app.utils.DensityUtils

/**
 * The small read-aloud player shown over the reader: play or resume, the book read, and close.
 */
class MiniPlayerWindow(context: Context) : LinearLayout(context) {

    interface ButtonClickListener {
        fun onPlayOrResume()

        fun close()
    }

    private val playView = ImageView(context)
    private val titleView = TextView(context)
    private val closeView = ImageView(context)
    private var listener: ButtonClickListener? = null
    private var bookInfo: BookInfo? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        background = GradientDrawable().apply {
            cornerRadius = DensityUtils.dp2px(24f).toFloat()
            setColor(Color.parseColor("#3F3F3F"))
        }
        val padding = DensityUtils.dp2px(8f)
        setPadding(padding, padding, padding, padding)
        titleView.setTextColor(Color.parseColor("#F6F6F6"))
        titleView.isSingleLine = true
        titleView.setPadding(padding, 0, padding, 0)
        closeView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        addView(playView)
        addView(titleView)
        addView(closeView)
        // A tap before a listener is set, or after it is set to null, does nothing.
        playView.setOnClickListener { listener?.onPlayOrResume() }
        closeView.setOnClickListener { listener?.close() }
    }

    fun setMiniButtonClickListener(listener: ButtonClickListener?) {
        this.listener = listener
    }

    fun setBookInfo(bookInfo: BookInfo?) {
        this.bookInfo = bookInfo
    }

    /**
     * A null BookInfo clears the title instead of leaving the old one.
     */
    fun refresh() {
        playView.setImageResource(
            if (TtsPlayManager.isPlaying()) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play
        )
        titleView.text = bookInfo?.getBookName() ?: ""
    }
}
