/*
 * Holds a mutable url string and the integer pinziEnterNewCtrl. Neither has a default, so both
 * must be passed.
 */
package com.app.main.common.networkbean

import androidx.annotation.Keep

@Keep
data class Pinzi(
    var pinziEnterNewCtrl: Int,
    var url: String
)
