/*
 * Immutable tag with a Long id and a name, nested inside Tag.subTags.
 */
package com.app.beans.main

import androidx.annotation.Keep

@Keep
data class SubTag(
        val tagId: Long,
        val tagName: String
)
