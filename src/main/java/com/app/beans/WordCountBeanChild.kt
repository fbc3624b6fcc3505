/*
 * One word-count entry with daily update fields; its nullable string fields default to empty.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
data class WordCountBeanChild(
    var time: String? = "",
    var words: Long = 0,
    var daylastupdatetime: String? = "",
    var dayupdatesecond: Long = 0,
    var CBID: String? = ""
)
