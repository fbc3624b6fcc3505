/*
 * Immutable data class describing a book share poster, made of text and image fields, a background
 * color, a font style number, QR code fields and a share flag.
 */
package com.app.beans.write

import androidx.annotation.Keep

@Keep
data class ShareBookPosterBeanItem(val authorAvatar: String,
                                   val authorName: String,
                                   val backColorHex: String,
                                   val canShare: Boolean,
                                   val clickToast: String,
                                   val exampleIcon: String,
                                   val fontColorStyle: Int,
                                   val fromTxt: String,
                                   val intro: String,
                                   val inviteTxt: String,
                                   val qRcodeSiteIcon: String,
                                   val qRcodeTxt: String,
                                   val qRcodeUrl: String,
                                   val title: String
)
