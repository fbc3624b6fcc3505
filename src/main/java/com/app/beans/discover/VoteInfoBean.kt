/*
 * Mutable vote record holding the option list, a nullable voted option id and a status.
 */
package com.app.beans.discover

import androidx.annotation.Keep

@Keep
data class VoteInfoBean(
        var joinFmtText: String,
        var voteOptions: List<VoteOptionBean>,
        var votedOptId: String?,
        var voteStatus: Int
)
