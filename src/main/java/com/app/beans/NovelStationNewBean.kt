/*
 * Data class grouping name, desc, url and a mutable list of Site entries; equality compares all
 * four values.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
data class NovelStationNewBean(
    var name: String,
    var desc: String,
    var sites: MutableList<Site>,
    var url: String
)
