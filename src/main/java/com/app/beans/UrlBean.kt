/*
 * Pairs an original URL with its converted URL; toJson creates a new Gson each call and serializes
 * both fields.
 */
package com.app.beans

import androidx.annotation.Keep
import com.google.gson.Gson

@Keep
class UrlBean {
    //原网址
    var originUrl = ""

    //转换后网址
    var localUrl = ""
    fun toJson(): String {
        return Gson().toJson(this)
    }
}
