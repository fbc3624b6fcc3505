/*
 * Mutable record for one vote option with its count and percentage.
 */
package com.app.beans.discover

import androidx.annotation.Keep

@Keep
data class VoteOptionBean(
        var optId: String,
        var option: String,
        var votePercent: Float,
        var votenum: Int
)
