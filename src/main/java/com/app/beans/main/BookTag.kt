/*
 * Immutable flat tag with a numeric Long id and a name.
 */
package com.app.beans.main

import androidx.annotation.Keep

@Keep
data class BookTag(
        val tagId: Long,
        val tagName: String
)
