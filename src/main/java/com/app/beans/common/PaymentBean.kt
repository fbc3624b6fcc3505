/*
 * Read-only payment details with protocol text, a URL and a ProtocolObj list; every property has a
 * default, so PaymentBean() needs no arguments.
 */
package com.app.beans.common

import androidx.annotation.Keep

@Keep
data class PaymentBean(

        val amount: Float = 0f,
        val callback: String = "",
        val title: String = "",
        val type: String = "",
        val protocolStr: String = "", //提示字符串
        val protocolUrl: String = "",
        val protocolObj: List<ProtocolObj> = emptyList()
)
