/*
 * Word-count entries plus lastReportTime; list has no default, so callers must pass it.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
data class WordCountBean(
    var lastReportTime: Long = 0,
    var list: List<WordCountBeanChild>
)
