package com.app.author.common.easyat.method

import android.text.Spannable
import android.widget.EditText
import com.app.author.common.easyat.Author

/**
 * 可以通过[Author]创建编辑框中显示的[Spannable]。
 */

interface MentionMethod {

    /**
     * 将[EditText]对接到通过该类支持的方法。
     */
    fun attachTo(editText: EditText)

    /**
     * 通过[author]创建[Spannable]。
     */
    fun createSpan(author: Author): Spannable
}
