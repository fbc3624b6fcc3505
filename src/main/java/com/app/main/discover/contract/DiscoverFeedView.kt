/*
 * Callbacks a discovery feed screen implements. They deliver feed content with or without
 * recommended follows, flagged as refresh, more-available or cached. They also cover vote updates
 * by list position, a follow count, error text and showing or hiding loading.
 */
package com.app.main.discover.contract

import com.app.beans.discover.DiscoverFeedContentBean
import com.app.beans.discover.RecommendFollowModel
import com.app.beans.discover.VoteInfoBean

interface DiscoverFeedView {
    fun showFeedWithRecommends(feedBean: DiscoverFeedContentBean?, models: List<RecommendFollowModel>?, isRefresh: Boolean, hasMore: Boolean, isCache: Boolean)
    fun showRecommendFollows(models: ArrayList<RecommendFollowModel>)
    fun showFeed(feedBean: DiscoverFeedContentBean?, isRefresh: Boolean, hasMore: Boolean, isCache: Boolean)
    fun updateVoteInfo(position: Int, voteInfoBean: VoteInfoBean)
    fun showFollowCount(count: Int)
    fun showErrorMessage(message: String)
    fun showFeedLoading()
    fun hideFeedLoading()
}
