/*
 * Holds the selected and unselected strings and colours of one icon, plus an integer type. Every
 * field defaults to empty or zero.
 */
package com.app.main.common.networkbean

import androidx.annotation.Keep

@Keep
data class Icon(
    val selected: String = "",
    val selectedColor: String = "",
    val type: Int = 0,
    val unselected: String = "",
    val unselectedColor: String = ""
)
