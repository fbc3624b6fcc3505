/*
 * Groups a list of Icon with two image strings. The defaults give an empty kit.
 */
package com.app.main.common.networkbean

import androidx.annotation.Keep

@Keep
data class KitSkin(
    val icons: List<Icon> = listOf(),
    val indexTopBgImg: String = "",
    val writerTopBgImg: String = ""
)
