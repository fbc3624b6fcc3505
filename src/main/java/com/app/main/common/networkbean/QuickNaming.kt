/*
 * Pairs a mutable url string with an integer open value. Both must be supplied.
 */
package com.app.main.common.networkbean

import androidx.annotation.Keep

@Keep
data class QuickNaming(
    var url: String,
    var open: Int
)
