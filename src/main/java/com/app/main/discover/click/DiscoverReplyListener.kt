package com.app.main.discover.click

import com.app.main.discover.networkbean.DiscoverDataBean

/**
 * Sends a reply that the user wrote under the viewpoint at [position] of the feed.
 */
interface DiscoverReplyListener {
    fun replyToReview(position: Int, reviewListBean: DiscoverDataBean.ReviewListBean, content: String)
}
