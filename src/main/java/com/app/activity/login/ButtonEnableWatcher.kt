/*
 * Enables the given button while the watched text is non-empty and disables it again whenever the
 * text becomes empty.
 */
package com.app.activity.login

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

/**
 * 输入内容不为空时启用按钮
 */
class ButtonEnableWatcher(private val button: TextView) : TextWatcher {

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Runs on every edit, so clearing the field disables the button at once.
        button.isEnabled = s.isNotEmpty()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
