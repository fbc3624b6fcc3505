/*
 * Combines one KitSkin with a list of SkinBean entries. The no-argument form nests an empty
 * KitSkin and an empty list.
 */
package com.app.main.common.networkbean

import androidx.annotation.Keep

@Keep
data class Skin(
    val kitSkin: KitSkin = KitSkin(),
    val skinList: List<SkinBean> = listOf()
)
