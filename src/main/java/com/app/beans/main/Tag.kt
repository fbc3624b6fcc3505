/*
 * Immutable top-level tag whose subTags list forms a two-level hierarchy.
 */
package com.app.beans.main

import androidx.annotation.Keep

@Keep
data class Tag(
        val subTags: List<SubTag>,
        val tagId: Long,
        val tagName: String
)
