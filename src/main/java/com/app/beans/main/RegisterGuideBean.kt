/*
 * Immutable record of a guide message, its from/to fields and a URL.
 */
package com.app.beans.main

import androidx.annotation.Keep

@Keep
data class RegisterGuideBean(
        val guideMsg: String,
        val msgFrom: String,
        val msgTo: String,
        val msgUrl: String
)
