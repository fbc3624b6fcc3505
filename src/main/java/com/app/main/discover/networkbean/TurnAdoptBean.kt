/*
 * Holds a view point's author, content, feed id and limit; only view_point_feed_id is
 * reassignable.
 */
package com.app.main.discover.networkbean

import androidx.annotation.Keep

/**
 * Keeps the class and its field names from being removed or renamed when code is shrunk.
 */
@Keep
data class TurnAdoptBean(
    val view_point_author_name: String,
    val view_point_content: String,
    var view_point_feed_id: String,
    val caid: String,
    val content_limit: Int,
    val isShow: Boolean = false,
)
