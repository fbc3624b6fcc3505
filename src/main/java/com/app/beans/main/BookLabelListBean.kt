/*
 * Immutable record pairing book tags with a tag tree and a limit.
 */
package com.app.beans.main

import androidx.annotation.Keep

@Keep
data class BookLabelListBean(
        val bookTags: List<BookTag>,
        val tagLimitNum: Int,
        val tipsUrl: String,
        val tagList: List<Tag>
)
