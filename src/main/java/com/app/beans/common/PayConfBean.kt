/*
 * Every field has a default, so PayConfBean() builds an empty config.
 */
package com.app.beans.common

import androidx.annotation.Keep

@Keep
data class PayConfBean(

    var amount: Float = 0f,

    var clientOrderId: String = "",
    var productType: Long = 0

)
