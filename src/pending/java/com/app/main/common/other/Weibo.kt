/*
 * Prepares an EditText for mentions: the watcher in its editable factory tracks Name spans,
 * Authors become "@nickname" spans, and the delete key goes to DeleteKeyHelper.
 */
package com.app.main.common.other

import android.text.Spannable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import mention.Name
import mention.WeiboWeChat

object Weibo : WeiboWeChat {

    override fun initEditText(editText: EditText) {
        editText.run {
            setText(null)
            setEditableFactory(SpanEditableFactory(DirtySpanWatcher { it is Name }))
            setOnKeyListener { v, keyCode, event -> onBackspace(v, keyCode, event) }
        }
    }

    override fun toSpannable(user: Author): Spannable = SpannableBuilder.build("@${user.nickname}", user)

    private fun onBackspace(view: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-down of DEL is handled; DeleteKeyHelper's result decides whether the key is
        // consumed or the EditText deletes normally.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
            val editable = (view as EditText).text
            return DeleteKeyHelper.onDelete(editable)
        }

        return false
    }
}
