/*
 * Keeps a button's enabled state tied to whether a text field holds any text.
 */
package com.app.main.login.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class ButtonEnableWatcher(private val button: TextView) : TextWatcher {
    override fun afterTextChanged(s: Editable) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                   after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int,
                               count: Int) {
        // Checked on every edit, so even a single space enables the button, and clearing the field
        // disables it again.
        if (s.isNotEmpty()) {
            button.isEnabled = true
        } else {
            button.isEnabled = false
        }
    }
}
