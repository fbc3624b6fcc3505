/*
 * Holds a url with the booleans mobileData and wifi. All three are mutable and required.
 */
package com.app.main.common.networkbean

import androidx.annotation.Keep

@Keep
data class RabbitScheme(
    var url: String,
    var mobileData: Boolean,
    var wifi: Boolean,
)
