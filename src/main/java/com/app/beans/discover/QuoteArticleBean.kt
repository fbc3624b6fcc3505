/*
 * Data class for a quoted article: type, id, source, icon, title, link, count text, optional vote
 * info and a VIP icon. Only voteInfo may be null.
 */
package com.app.beans.discover

import androidx.annotation.Keep

@Keep
data class QuoteArticleBean(var articleType: Int,
                            var caid: String,
                            val from: String,
                            val icon: String,
                            val title: String,
                            val url: String,
                            val countText:String,
                            var voteInfo: VoteInfoBean?,
                            var collegeVipIcon: String)
