/*
 * Read-only record of sign status, word totals, goal, two display texts and a sign URL; only
 * signStatus has a default.
 */
package com.app.beans.bookstatusguide

import androidx.annotation.Keep

@Keep
data class PreSignBookStatesInfoVoBean(
    val signStatus: String? = "",
    val allWords: String?,
    val goalWords: String?,
    val superiorShowText: String?,
    val subordinateShowText: String?,
    val signUrl: String?
)
