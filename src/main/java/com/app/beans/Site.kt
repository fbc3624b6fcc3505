/*
 * Describes one site entry; isSelected defaults to false, and @JvmField exposes it to Java as a
 * plain field with no getter or setter.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
data class Site(
    var sexSite: String,
    var site: Int,
    var freeType:Int,
    var showSiteName: String,
    @JvmField var isSelected:Boolean=false
)
