/*
 * Mutable login option holding an id, an icon resource and a tips flag.
 */
package com.app.beans.login

import androidx.annotation.Keep

@Keep
class LoginTypeBean(loginTypeId: String, iconPathId: Int, showTips: Boolean) {
    var loginTypeId: String = ""
    var loginIconRes: Int = 0
    var showTips: Boolean = false

    /**
     * Replaces the field defaults with the constructor arguments; iconPathId becomes loginIconRes.
     */
    init {
        this.loginTypeId = loginTypeId
        this.loginIconRes = iconPathId
        this.showTips = showTips
    }
}
