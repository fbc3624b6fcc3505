/*
 * Lets a span report whether the text it covers has been altered.
 */
package com.app.author.common.easyat.databinding

import android.text.Spannable

interface DirtyAware {

    fun isDirty(text: Spannable): Boolean
}
