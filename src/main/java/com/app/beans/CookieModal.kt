/*
 * Holds one cookie's url, name and value; all three must be given when it is built, and each can
 * be changed afterwards.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
class CookieModal {
    var url: String
    var name: String
    var value: String

    constructor(url: String, name: String, value: String) {
        this.url = url
        this.name = name
        this.value = value
    }
}
