/*
 * Serializable record of a web source's URL, original URL, file name and type labels; only
 * sourceUrl is non-nullable.
 */
package com.app.beans

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class WebSourcePathBean(

    var sourceType: String? = "",
    var sourceUrl: String = "", // 网址
    var originUrl: String? = "", // 原始网址
    var fileName: String? = "", // 文件名
    var sourcePageType: String? = "" // 来源页类型

) : Serializable
