package com.app.view.write

import com.app.beans.write.Chapter

import android.content.ClipboardManager
import android.content.Context
import android.util.AttributeSet
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatEditText
import com.tencent.bugly.crashreport.CrashReport

class SpanEditText : AppCompatEditText, MenuItem.OnMenuItemClickListener {
    private val clipboardManager: ClipboardManager
    private var primaryClipListener: ClipboardManager.OnPrimaryClipChangedListener? = null
    fun setClipboardListener(clipboardListener: ClipboardListener) {
        this.clipboardListener = clipboardListener
    }

    private var clipboardListener: ClipboardListener? = null

    interface ClipboardListener {
        //粘贴
        fun onPaste()

        //剪切
        fun onCut()

        //复制
        fun onCopy()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val listener = ClipboardManager.OnPrimaryClipChangedListener {
            logClipboardChange(
                this
            )
        }
        primaryClipListener = listener
        clipboardManager.addPrimaryClipChangedListener(listener)
    }

    private fun logClipboardChange(editText: SpanEditText) {
        try {
            val item = editText.clipboardManager.primaryClip!!.getItemAt(0)
            val pasteData = item.text
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val listener = ClipboardManager.OnPrimaryClipChangedListener {
            logClipboardChangeDefStyle(
                this
            )
        }
        primaryClipListener = listener
        clipboardManager.addPrimaryClipChangedListener(listener)
    }

    private fun logClipboardChangeDefStyle(editText: SpanEditText) {
        try {
            val item = editText.clipboardManager.primaryClip!!.getItemAt(0)
            val pasteData = item.text
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
    }

    /**
     * Undoes setSpanText: "a\n\nb" reads back as "a\nb".
     */
    val removeSpanText: String
        get() = text.toString().replace("\n\n", "\n")

    /**
     * Each newline is shown doubled, e.g. "a\nb" becomes "a\n\nb"; read it back through
     * removeSpanText.
     */
    fun setSpanText(content: String) {
        setText(content.replace("\n", "\n\n"))
        refreshSpans()
    }

    /** Shows each <img> tag of a picture chapter as the placeholder drawable again (after undo or redo). */
    /** Lays the spans out again after the text size changed. */
    fun updateTextSize() {
        refreshSpans()
    }

    fun refreshSpans() {
        if (isRichText && insertImgId != 0) {
            val editable = text ?: return
            for (match in IMG_TAG.findAll(editable)) {
                editable.setSpan(
                    ImageSpan(context, insertImgId), match.range.first, match.range.last + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /** A piece of image markup in the text, which the reader's text does not hold. */
    class SpanSegment(val start: Int, val end: Int, val text: String)

    /** The image tags of uploaded pictures, which carry their image id. */
    val richImgRegexHigh: Regex = Regex("<img[^>]*data-ywcc-imgId[^>]*>")

    /** The image tags in the given text. */
    fun getSpanSegments(content: String): List<SpanSegment> =
        IMG_TAG.findAll(content).map { SpanSegment(it.range.first, it.range.last + 1, it.value) }.toList()

    /** What the pattern matches in the editor's text. */
    fun findSpans(regex: String): List<SpanSegment> =
        Regex(regex).findAll(text.toString()).map { SpanSegment(it.range.first, it.range.last + 1, it.value) }.toList()

    /** A picture chapter shows its image tags as pictures. */
    fun setChapter(chapter: Chapter) {
        isRichText = chapter.isImg
    }

    /** Empties the editor for the next new chapter. */
    fun reset() {
        setText("")
    }

    fun release() {
        primaryClipListener?.let { clipboardManager.removePrimaryClipChangedListener(it) }
        primaryClipListener = null
        clipboardListener = null
    }

    /** Text already laid out for the editor, kept with its spans (the correction marks). */
    fun setSpanText(content: Spanned) {
        setText(content)
    }

    private var insertImgId = 0
    private var isRichText = false

    /** The drawable that stands for each image tag while the text is rich. */
    fun setInsertImgId(insertImgId: Int) {
        this.insertImgId = insertImgId
    }

    fun setIsRichText(isRichText: Boolean) {
        this.isRichText = isRichText
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        when (id) {
            // Only notifies; the default cut or copy still runs below.
            android.R.id.cut -> clipboardListener?.onCut()
            android.R.id.copy -> clipboardListener?.onCopy()
            android.R.id.paste -> {
                // Fires before the insert, even when the insert then fails and the default paste
                // runs instead.
                clipboardListener?.onPaste()
                // 粘贴的文本
                try {
                    // Collapse, then double, so text copied from this field ("x\n\ny") stays
                    // "x\n\ny" instead of growing to four newlines.
                    val pasteData =
                        (clipboardManager.primaryClip?.getItemAt(0)?.text ?: return true).toString().replace("\n\n","\n").replace("\n","\n\n")
                    // 把要粘贴的文本插入到软键盘的光标位置
                    this.editableText.replace(
                        minOf(this.selectionStart, this.selectionEnd),
                        maxOf(this.selectionStart, this.selectionEnd),
                        pasteData
                    )
                    // Returning here skips the default paste, which would insert the clip a second
                    // time.
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashReport.postCatchedException(e)
                }
            }
            else -> {
            }
        }
        return super.onTextContextMenuItem(id)
    }

    /**
     * Returning false leaves the click unhandled.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        return false
    }

    companion object {
        private val IMG_TAG = Regex("<img.*?>")
    }
}
