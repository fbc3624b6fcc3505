package com.app.main.discover.networkbean

import androidx.annotation.Keep

/**
 * Keep preserves these property names for reflection-based serialization. Every field is nullable
 * with a null default, so any of them can be left out.
 */
@Keep
data class AddCommentFavorBean(
    val sourceId: String? = null,
    val newType: Int? = null,
    val viewId: String? = null,
    val operatorType: Int? = null
)
