/*
 * Binds one followed user into a sticky-list row: avatar with a default image, pendant, identity
 * icon and name. Tapping the row records a click event and hands the user to the listener given at
 * construction.
 */
package com.app.author.atauthor.viewholder

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.discover.follow.view.FollowUsersView
import com.app.author.base.BaseRecyclerViewHoder
import com.app.beans.discover.FollowedUser
import com.app.report.EventTracker
import com.app.utils.ImageLoadUtils
import com.ixlefen.authorapp.R

class AtAuthorStickViewHolder(activity: Activity, itemView: View, listener: FollowUsersView?) : BaseRecyclerViewHoder<FollowedUser>(itemView) {
    var listener: FollowUsersView? = listener
        private set
    private val container: RelativeLayout = itemView.findViewById(R.id.rl_container)
    private val stickText: TextView = itemView.findViewById(R.id.tv_stick)
    private val avatarView: ImageView = itemView.findViewById(R.id.iv_author_avatar)
    private val pendantView: ImageView = itemView.findViewById(R.id.iv_pendant)
    private val verifiedView: ImageView = itemView.findViewById(R.id.iv_verified)

    /**
     * A null item returns early and leaves the row showing whatever it last bound.
     */
    override fun bindBean(item: FollowedUser?) {
        if (item == null) {
            return
        }
        ImageLoadUtils.loadCenterCropImageWithRes(item.userCover, avatarView, R.drawable.default_avatar)
        ImageLoadUtils.loadCenterCropImage(item.portraitDecoration, pendantView)
        ImageLoadUtils.loadCenterCropImage(item.authorIdentityIcon, verifiedView)
        // The listener is reassigned on each bind, so a recycled row always reports the user it
        // currently shows.
        container.setOnClickListener {
            EventTracker.trackClick("ZJ_F56")
            listener?.followUser(item)
        }
        stickText.text = item.userName
    }

}
