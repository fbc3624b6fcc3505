/*
 * Describes one skin entry with colour and image strings, an integer id, a canUse boolean and tips
 * text.
 */
package com.app.main.common.networkbean

import androidx.annotation.Keep

/**
 * Every field has a default, so an instance built with no arguments has id 0, canUse false and
 * empty strings.
 */
@Keep
data class SkinBean(
    val backgroundColor: String = "",
    val backgroundUrl: String = "",
    val highlightColor: String = "",
    val iconUrl: String = "",
    val id: Int = 0,
    val tagiconUrl: String = "",
    val canUse: Boolean = false,
    val tips: String = ""
)
