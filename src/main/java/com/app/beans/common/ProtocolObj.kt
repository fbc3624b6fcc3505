/*
 * Pairs a protocol name with its URL; both default to empty strings.
 */
package com.app.beans.common

import androidx.annotation.Keep

@Keep
data class ProtocolObj(

        val procotolName: String = "",
        val procotolUrl: String = ""
)
