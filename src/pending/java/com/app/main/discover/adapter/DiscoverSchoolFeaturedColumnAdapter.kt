/*
 * Shows a list of picked channels as fixed-width cards with an icon, a name, an intro, course and
 * follower counts, an optional badge and a follow button. The card width is computed when the
 * adapter is built and again on every setData call, and each bind applies it to the card. Tapping
 * the card passes the channel url to the listener. Tapping the follow area sends the channel's
 * lcid with a FollowCallback that holds this adapter, the position and the holder; on success that
 * callback flips the stored flag and refreshes the list.
 */
package com.app.main.discover.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.application.App
import com.app.beans.discover.DiscoverSchoolTopBean
import com.app.report.ReportUtils
import com.app.utils.DensityUtils2
import com.app.utils.ImageLoader
import com.app.utils.ScreenUtils
import com.app.utils.StringUtils
import com.app.utils.ViewBackgroundUtils
import com.app.view.RCView.RCImageView
import com.ixlefen.authorapp.R
import discover.DiscoverCallbackWrapper

class DiscoverSchoolFeaturedColumnAdapter(
    internal var channels: List<DiscoverSchoolTopBean.PickedChannel?>?,
    internal var activity: Activity?,
    private val listener: DiscoverCallbackWrapper?
) : RecyclerView.Adapter<DiscoverSchoolFeaturedColumnAdapter.DiscoverSchoolFeaturedColumnHolder?>() {
    private var itemWidth = 0

    init {
        updateItemWidth()
    }

    // Two thirds of the padded screen width, plus the item spacing
    private fun updateItemWidth() {
        val parentPadding = DensityUtils2.dp2px(App.getContext(), 24f) * 2
        // For example, if element 0 of getScreenSize is 1080 and dp2px gives 72 for 24dp and 24
        // for 8dp, the result is (1080 - 144) / 3 * 2 + 24 = 648. The division comes before the
        // multiply, so any remainder is dropped first.
        itemWidth = (ScreenUtils.getScreenSize(App.getContext()).get(0) - parentPadding) / 3 * 2 + DensityUtils2.dp2px(
            App.getContext(), 8f
        )
    }

    override fun onBindViewHolder(holder: DiscoverSchoolFeaturedColumnHolder, @SuppressLint("RecyclerView") position: Int) {
        // getItemCount returns the list size, so an empty or null list produces no rows; this
        // guard only returns early.
        if (channels == null || channels!!.isEmpty() == true)
            return

        // The width is set on every bind, so recycled cards pick up a width recomputed by setData.
        var params = holder.mainLayout.layoutParams
        if (params != null)
            params.width = itemWidth

        holder.mainLayout.layoutParams = params
        // A malformed bgcolor falls back to the default colour, so the stroke background is
        // still set and a recycled row does not keep the background it had before.
        try {
            // An empty bgcolor uses the fixed default fill; any other value goes through
            // parseBgColor.
            if (StringUtils.isEmpty(channels!![position]?.bgcolor))
                ViewBackgroundUtils.setStrokeBackground(
                    holder.mainLayout,
                    0.5f,
                    6f,
                    activity?.resources!!.getColor(R.color.gray_2_5),
                    Color.parseColor("#3E4759")
                )
            else ViewBackgroundUtils.setStrokeBackground(
                holder.mainLayout,
                0.5f,
                6f,
                activity?.resources!!.getColor(R.color.gray_2_5),
                parseBgColor(channels!![position]?.bgcolor)
            )
        } catch (e: Exception) {
            // If activity is null, the non-null assertion on its resources throws here, and the
            // stroke background is then skipped for this bind.
            e.printStackTrace()
        }
        // Unlike the stroke call above, this passes colour resource ids rather than resolved
        // colours.
        ViewBackgroundUtils.setCornerBackground(
            holder.bottomLayout,
            0f,
            0f,
            0f,
            6f,
            6f,
            R.color.gray_2_5,
            R.color.black_0_0_8
        )
        ImageLoader.loadImage(channels!![position]!!.icon, holder.headerImage)
        holder.nameText.setText(channels!![position]!!.name)
        holder.messageText.setText(channels!![position]!!.intro)
        holder.bottomLeftOneText.text = channels!![position]!!.totalCourse + "篇课程"
        holder.bottomLeftTwoText.text = channels!![position]!!.follows + "人关注"
        ImageLoader.loadImage(channels!![position]!!.ico, holder.vipImage)
        // The image load is requested even when ico is empty; only visibility decides whether the
        // badge shows.
        holder.vipImage.visibility = if (!StringUtils.isEmpty(channels!![position]!!.ico)) View.VISIBLE else View.GONE
        // FollowCallback.success sets these same two styles when a follow succeeds, so any change
        // here has to be repeated there.
        if (channels!![position]!!.isFollowed) {
            holder.addIcon.visibility = View.GONE
            holder.followText.text = "已关注"
            holder.followText.setTextColor(Color.parseColor("#80ffffff"))
        } else {
            holder.addIcon.visibility = View.VISIBLE
            holder.followText.text = "关注"
            holder.followText.setTextColor(activity?.resources!!.getColor(R.color.white))
        }
        // The lambda keeps the position from bind time and reads the current channels list when it
        // is tapped.
        holder.mainLayout.setOnClickListener(View.OnClickListener { view ->
            if (listener != null) {
                listener!!.openUrl(channels!![position]!!.url)
            }
        })
        // The report below runs on every tap, whether or not a listener is set.
        holder.attentionLayout.setOnClickListener(View.OnClickListener { view ->
            if (listener != null) {
                listener!!.follow(
                    channels!![position]!!.lcid,
                    FollowCallback(this@DiscoverSchoolFeaturedColumnAdapter, position, holder)
                )
            }
            ReportUtils.report("ZJ_writerschool_A24_" + channels!![position]!!.lcid)
        })
        // lineCount is only valid after layout, so the check is posted instead of run now; a
        // synchronous read could return the count for the text the recycled row showed before.
        holder.nameText.post(object : Runnable {
            override fun run() {
                updateMessageVisibility(holder)
            }
        })
    }

    /**
     * Returns the same default colour as the empty-bgcolor case for any string that
     * Color.parseColor rejects.
     */
    private fun parseBgColor(color: String?): Int = try {
        Color.parseColor(color)
    } catch (e: Exception) {
        e.printStackTrace()
        Color.parseColor("#3E4759")
    }

    private fun updateMessageVisibility(holder: DiscoverSchoolFeaturedColumnHolder) {
        val textView1 = holder.nameText
        // A name that wraps past one line hides the intro so the card keeps its height.
        if (textView1.lineCount > 1) {
            holder.messageText.visibility = View.GONE
        } else {
            holder.messageText.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverSchoolFeaturedColumnHolder {
        val holder = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_discover_feature_column, null)
        return DiscoverSchoolFeaturedColumnHolder(holder)
    }

    /**
     * Recomputes the width before notifying, so every card that is rebound uses the new value.
     */
    fun setData(channels: List<DiscoverSchoolTopBean.PickedChannel?>?) {
        this.channels = channels
        updateItemWidth()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return if (channels == null) 0 else channels!!.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class DiscoverSchoolFeaturedColumnHolder(holder: View) : RecyclerView.ViewHolder(holder) {
        var mainLayout: RelativeLayout
        var headerImage: RCImageView
        var nameText: TextView
        var messageText: TextView
        var vipImage: RCImageView
        var bottomLeftOneText: TextView
        var bottomLeftTwoText: TextView
        var attentionLayout: LinearLayout
        var addIcon: ImageView
        var followText: TextView
        var bottomLayout: LinearLayout

        init {
            mainLayout = holder.findViewById<RelativeLayout>(R.id.rl_main)
            headerImage = holder.findViewById<RCImageView>(R.id.rc_header)
            nameText = holder.findViewById<TextView>(R.id.tv_name)
            messageText = holder.findViewById<TextView>(R.id.tv_message)
            vipImage = holder.findViewById<RCImageView>(R.id.iv_college_vip)
            bottomLeftOneText = holder.findViewById<TextView>(R.id.tv_bottom_left_one)
            bottomLeftTwoText = holder.findViewById<TextView>(R.id.tv_bottom_left_two)
            attentionLayout = holder.findViewById<LinearLayout>(R.id.ll_attention)
            addIcon = holder.findViewById<ImageView>(R.id.iv_add)
            followText = holder.findViewById<TextView>(R.id.tv_follow)
            bottomLayout = holder.findViewById<LinearLayout>(R.id.ll_bottom_layout)
        }
    }
}
