package com.app.main.discover.adapter

import android.graphics.Color
import android.view.View
import com.ixlefen.authorapp.R
import discover.DiscoverCallbackWrapper

class FollowCallback(
    private val adapter: DiscoverSchoolFeaturedColumnAdapter,
    private val position: Int,
    private val holder: DiscoverSchoolFeaturedColumnAdapter.DiscoverSchoolFeaturedColumnHolder
) : DiscoverCallbackWrapper.Callback {

    private val channel = adapter.channels?.getOrNull(position)

    /**
     * Reads the stored flag before flipping it: the row shows the opposite of the old state, then
     * the flag is toggled to match. The channel is the one captured at click time, and the adapter
     * is then refreshed so every visible row is rebound from its own data.
     */
    override fun success() {
        val item = channel ?: return
        if (item.isFollowed == true) {
            holder.addIcon.visibility = View.VISIBLE
            holder.followText.text = "关注"
            holder.followText.setTextColor(adapter.activity?.resources!!.getColor(R.color.white))
        } else {
            holder.addIcon.visibility = View.GONE
            holder.followText.text = "已关注"
            holder.followText.setTextColor(Color.parseColor("#80ffffff"))
        }
        item.setFollowed(!item.isFollowed)
        adapter.notifyDataSetChanged()
    }

    /**
     * On failure both the flag and the row stay as they were.
     */
    override fun onError() {
        // Do nothing
    }
}
