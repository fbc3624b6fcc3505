/*
 * Holds exchange state: whether an exchange was made, its URL and its expiry timestamp, which
 * start as false, empty and zero.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
class VoiceCheckBean {
    //是否兑换
    var exchange = false

    //兑换地址
    var exchangeUrl = ""

    //对换过期时间戳
    var expireTimeStamp = 0L

}
