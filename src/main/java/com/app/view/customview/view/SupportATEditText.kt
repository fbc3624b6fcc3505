/*
 * Edit text that keeps @-mentions as Author spans and recolours edited or pasted text grey. Typing
 * "@" opens an author picker, and the content can be exported as a list of plain-text and mention
 * maps. The mention method is attached on the first layout pass. A text watcher reacts to every
 * change and reads a paste flag that the clipboard listener sets. insertAuthor replaces the typed
 * "@" with a span. getAtAuthorResult walks the spans in start order to build the exported list.
 */
package com.app.view.customview.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.annotation.Keep
import com.app.application.App
import com.app.author.atauthor.activity.AtAuthorDiaplayActivity
import com.app.author.common.easyat.Author
import com.app.author.common.easyat.method.DelegatingMentionMethod
import com.app.author.common.easyat.method.Weibo
import com.app.utils.AppInfoUtils
import com.app.view.ToastHelper
import com.google.gson.Gson
import com.ixlefen.authorapp.R

/**
 * 封装@功能，包含改变at颜色、插入author等功能
 */
class SupportATEditText(context: Context, attrs: AttributeSet?) : ClipboardListenerEditText(context, attrs) {

    private val context: Context
    /**
     * The global layout listener is never removed and fires on every layout pass, so this flag
     * keeps the mention method attached only once.
     */
    private var atLoaded: Boolean = false
    private val atMethod = DelegatingMentionMethod()
    /**
     * Set in onPaste and cleared at the end of every onTextChanged, so only the change right after
     * a paste is greyed.
     */
    private var clipboardPasted = false

    init {

        this.context = context
        //为了防止at特殊文字被edittext自动编辑，从而失去其特殊的属性（渲染后ui变了），在布局加载状态进行渲染
        viewTreeObserver.addOnGlobalLayoutListener { initAtLoader(this) }

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Runs only when the replaced length equals the new length. The first Author span
                // whose range contains start, counting both ends, loses its span and is kept as
                // grey plain text.
                if (before == count) {
                    //改动位置落在某个author内时，将其还原为普通文字
                    val authors = text.getSpans(0, text.length, Author::class.java)
                    for (author in authors) {
                        val spanStart = text.getSpanStart(author)
                        val spanEnd = text.getSpanEnd(author)
                        if (spanStart <= start && start <= spanEnd) {
                            text.removeSpan(author)
                            text.setSpan(ForegroundColorSpan(App.getInstance().resources.getColor(R.color.gray_6)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            break
                        }
                    }
                }


                // Greys the inserted range [start, start + count), so a pasted 5-character string
                // at offset 3 colours offsets 3 to 7.
                if (clipboardPasted) {
                    //输入给当前的start起，变灰
                    text.setSpan(ForegroundColorSpan(App.getInstance().resources.getColor(R.color.gray_6)), start, start + count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                // A single-character insert is treated as typing. The character at start is
                // checked, so typing "@" at offset 4 reads s[4].
                if (count == 1 && !TextUtils.isEmpty(s)) {
                    //手动输入
                    val i = s.toString().toCharArray()[start].toString()
                    if ("@" == i) {
                        if (context is Activity) {
                            //啓動作者列表
                            val authors = text.getSpans(0, length(), Author::class.java)
                            // Caps mentions at five: with 4 existing Author spans the picker
                            // opens, and with 5 a toast is shown instead.
                            if (authors.size < 5) {
                                (context as Activity).startActivityForResult(Intent(context, AtAuthorDiaplayActivity::class.java), 153)
                            } else {
                                ToastHelper.showToast("最多@5个人")
                            }
                        }
                    }
                }
                clipboardPasted = false

            }

            override fun afterTextChanged(s: Editable) {}
        })

        setClipboardListener(object : ClipboardListenerEditText.ClipboardListener {

            override fun onCopy() {

            }

            override fun onPaste() {
                clipboardPasted = true
            }

            override fun onCut() {}
        })
    }

    private fun initAtLoader(text: SupportATEditText) {
        if (!atLoaded) {
            atLoaded = true
            // Uses the Weibo delegate for span creation and mention handling on this field.
            atMethod.setDelegate(Weibo)
            atMethod.attachTo(text)
        }
    }


    /**
     * 在光标位置插入指定的author
     */
    fun insertAuthor(guid: String, authorId: String, authorName: String) {
        // Requires the cursor to sit right after the typed "@" (selectionStart ≥ 1). For "hi @"
        // with the cursor at 4, the "@" is deleted, the span is inserted at 3, and the cursor
        // moves past it, so the space follows the span.
        val author = Author(guid ,authorId,authorName)
        (text as SpannableStringBuilder).delete(selectionStart - 1, selectionStart).insert(selectionStart, atMethod.createSpan(author)).insert(selectionStart, " ")
        if (context is Activity) {
            AppInfoUtils.toggleSoftKeyboard(context as Activity)
        }
    }

    /**
     * 将输入内容解析为普通文字和at对象组成的列表
     *
     */
    fun  getAtAuthorResult(): ArrayList<Any> {
        // Empty text yields an empty list. Otherwise the text is split into type-1 plain segments
        // and type-2 mention segments in text order, and each segment becomes a map.
        if (TextUtils.isEmpty(text)) {
            return ArrayList()
        }
        //1.获取所有author
        val inputBeans = ArrayList<InputTypeBean>()
        // ranges keeps getSpans order and sortedRanges holds the same objects sorted by start, so
        // their positions can be matched afterwards.
        val ranges = ArrayList<Range>()
        val sortedRanges = ArrayList<Range>()
        val sortedSpanIndexes = ArrayList<Int>()
        for (author in text.getSpans(0, length(), Author::class.java)) {
            val spanStart = text.getSpanStart(author)
            val spanEnd = text.getSpanEnd(author)
            val range = Range(spanStart, spanEnd)
            ranges.add(range)
            sortedRanges.add(range)
        }
        //2.排序
        sortedRanges.sort()
        //3.对比序列，获取每个排序map中元素的稳定序列
        for (range in sortedRanges) {
            // Maps each sorted position to its index in getSpans order, because segments keep only
            // text. Spans at [10,15] and [2,6] sort to [2,6],[10,15], giving indexes [1,0].
            for (i in 0 until ranges.size) {
                if (range == ranges[i]) {
                    sortedSpanIndexes.add(i)
                }
            }
        }
        //4.循环插入

        var start = 0

        for (range in sortedRanges) {
            // Any gap before a span becomes plain text. For "ab@x cd" with a span over [2,4], this
            // gives "ab", "@x" and " cd".
            if (start != range.start) {
                inputBeans.add(InputTypeBean(1, text.subSequence(start, range.start).toString()))
            }
            inputBeans.add(InputTypeBean(2, text.subSequence(range.start, range.end).toString()))
            start = range.end
        }


        // With no spans, the whole text is one plain segment. Otherwise, text after the last span
        // is appended.
        if (sortedRanges.isEmpty()) {
            inputBeans.add(InputTypeBean(1, text.toString()))
        } else if (sortedRanges[sortedRanges.size - 1].end != text.length) {
            inputBeans.add(InputTypeBean(1, text.subSequence(start, text.length).toString()))
        }
        //5.转换成json
        val authors = ArrayList<Any>()
        var authorIndex = 0
        val gson = Gson()
        for (inputBean in inputBeans) {

            val map = HashMap<String, Any>()
            // Plain segments keep their text. For a mention, content is a JSON string of guid,
            // authorid and nickname from the Author, not the visible text.
            if (inputBean.type.toInt() == 1) {
                map["content"] = inputBean.content
                map["type"] = inputBean.type
            } else {
                val nameFieldMap = HashMap<String, Any>()
                // Calls getSpans again and relies on it returning the same order as in step 1, so
                // the sorted indexes pick the right Author.
                val author = text.getSpans(0, length(), Author::class.java)[sortedSpanIndexes[authorIndex]]
                nameFieldMap["guid"] = author.guid
                nameFieldMap["authorid"] = author.authorid
                nameFieldMap["nickname"] = author.nickname
                val json = gson.toJson(nameFieldMap)
                map["content"] = json
                map["type"] = inputBean.type
                authorIndex++
            }

            authors.add(map)
        }
        return authors
    }

    @Keep
    private class Range(var start: Int, var end: Int) : Comparable<Range> {
        /**
         * Two ranges are equal when both start and end match, which the index matching in
         * getAtAuthorResult depends on.
         */
        override fun equals(other: Any?): Boolean {
            if (other is Range) {
                val range = other as Range?
                return this.start == range!!.start && this.end == range.end
            }
            return false
        }

        override fun hashCode(): Int {
            // Returns start*31+end, or -1 when start exceeds end.
            return if (start > end) -1 else start * 31 + end
        }

        override fun compareTo(other: Range): Int {
            // Orders by start only, so ranges with the same start compare as equal.
            return start - other.start
        }
    }

    @Keep
    data class InputTypeBean(var type: Int, var content: String)

}
