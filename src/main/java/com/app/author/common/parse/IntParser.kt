/*
 * Converts strings to integers without throwing.
 */
package com.app.author.common.parse

import android.text.TextUtils

object IntParser {

    fun parseIntOrZero(s: String?): Int {
        var result = 0
        // Null, empty, unparsable or out-of-range input, such as "12a" or "99999999999", all yield
        // 0.
        if (!TextUtils.isEmpty(s)) {
            try {
                result = Integer.parseInt(s!!)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

        }
        return result
    }
}
