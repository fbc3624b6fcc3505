/*
 * Pairs a ccid with a localId; both start as empty strings.
 */
package com.app.beans

import androidx.annotation.Keep

@Keep
class LocalOutlineItemModel {
    var ccid: String = ""
    var localId: String = ""
}
