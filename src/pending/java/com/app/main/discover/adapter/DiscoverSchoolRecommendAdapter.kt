/*
 * Shows a ranked list of DiscoverRanks rows, each with a rank number, a title, a video icon and an
 * optional badge image. The title's maximum width widens as fewer icons are shown. Row taps go to
 * an OnItemClickListener, which is set through setOnItemClickListener; if none is set, a tap does
 * nothing. Each bind also sends a report whose event id depends on the sub-title item that the
 * callback wrapper currently has selected.
 */
package com.app.main.discover.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.application.App
import com.app.beans.discover.DiscoverSchoolTopBean.DiscoverRanks
import com.app.report.ReportUtils
import com.app.utils.DensityUtils
import com.app.utils.ImageLoader
import com.app.utils.StringUtils
import com.ixlefen.authorapp.R
import com.app.utils.DensityUtils
import discover.DiscoverCallbackWrapper

class DiscoverSchoolRecommendAdapter(
    private val ranks: ArrayList<DiscoverRanks>?,
    private val context: Context?,
    private val compactMode: Boolean,
    private val listener: DiscoverCallbackWrapper?
) : RecyclerView.Adapter<DiscoverSchoolRecommendAdapter.DiscoverSchoolRecommendHolder?>() {
    private var onItemClickListener: OnItemClickListener? = null
    /**
     * Computed once at construction. For example, with a 1080 px screen and dp2px giving 405 for
     * 135dp, the value is 675.
     */
    private val maxTextWidth: Int =
        DensityUtils.getScreenWidth(App.getContext()) - DensityUtils.dp2px(135f)

    init {
        ArrayList<DiscoverRanks>()
    }

    override fun onBindViewHolder(
        holder: DiscoverSchoolRecommendHolder,
        position: Int
    ) {
        // Returns before reporting or binding when the list is null or empty.
        if (ranks == null || ranks.isEmpty()) return
        reportRecommendClick(ranks[position].caid)
        // Shows the rank as a one-based number, so position 0 displays as 1.
        holder.indexText.text = (position + 1).toString() + ""
        // Positions 0, 1 and 2 each get their own fixed colour. Every later rank uses the gray_4_5
        // resource, and only when context and its resources are available.
        when (position) {
            0 -> holder.indexText.setTextColor(Color.parseColor("#EA3447"))
            1 -> holder.indexText.setTextColor(Color.parseColor("#FF6436"))
            2 -> holder.indexText.setTextColor(Color.parseColor("#FFAB00"))
            else -> if (context != null && context.resources != null) holder.indexText.setTextColor(
                context.resources.getColor(R.color.gray_4_5)
            )
        }
        holder.contentText.text = ranks[position].title
        // Every row is given the video drawable, and hasVideo alone decides whether it is shown.
        holder.icon1.setImageResource(R.drawable.icon_video)
        ImageLoader.loadImage(ranks[position].ico, holder.icon2)
        if (ranks[position].hasVideo) holder.icon1.visibility = View.VISIBLE else holder.icon1.visibility =
            View.GONE
        if (!StringUtils.isEmpty(ranks[position].ico)) holder.icon2.visibility = View.VISIBLE else holder.icon2.visibility =
            View.GONE
        // The click uses the bind-time position and hands onItemClick the item at that index.
        holder.contentLayout.setOnClickListener { onItemClick(position) }
        // The fewer icons are shown, the wider the title may get
        if (holder.icon1 != null && holder.icon1.visibility == View.VISIBLE
            && holder.icon2 != null && holder.icon2.visibility == View.VISIBLE
        ) {
            // At the density in the example above, two icons keep 675. One icon allows 675 + 75 =
            // 750, and no icons allow 675 + 150 = 825.
            holder.contentText.maxWidth = maxTextWidth
        } else if (holder.icon1 != null && holder.icon1.visibility == View.VISIBLE
            || (holder.icon2 != null && holder.icon2.visibility == View.VISIBLE)
        ) {
            holder.contentText.maxWidth = maxTextWidth + DensityUtils.dp2px(25f)
        } else {
            holder.contentText.maxWidth =
                maxTextWidth + DensityUtils.dp2px(50f)
        }
    }

    /**
     * With no listener set, a tap is ignored.
     */
    private fun onItemClick(position: Int) {
        if (onItemClickListener != null) {
            onItemClickListener!!.onItemClick(
                ranks!![position]
            )
            return
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiscoverSchoolRecommendHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_discover_recommend, null
        )
        return DiscoverSchoolRecommendHolder(view)
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        onItemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(item: DiscoverRanks)
    }

    override fun getItemCount(): Int {
        return ranks?.size ?: 0
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class DiscoverSchoolRecommendHolder(holder: View) : RecyclerView.ViewHolder(holder) {
        var contentLayout: RelativeLayout
        var indexText: TextView
        var contentText: TextView
        var icon1: ImageView
        var icon2: ImageView

        init {
            contentLayout = holder.findViewById<RelativeLayout>(R.id.rl_content)
            indexText = holder.findViewById<TextView>(R.id.tv_index)
            contentText = holder.findViewById<TextView>(R.id.tv_content)
            icon1 = holder.findViewById<ImageView>(R.id.iv_icon1)
            icon2 = holder.findViewById<ImageView>(R.id.iv_icon2)
        }
    }

    /**
     * The event id depends on the selected sub-title's itemId: 1, 2 and 3 map to B2, B3 and B4,
     * and any other value sends nothing. A selected index that is null or out of range throws, and
     * the catch below absorbs it.
     */
    private fun reportRecommendClick(caid: String) {
        try {
            if (listener != null && listener.getSubTitles() != null && !listener.getSubTitles()!!
                    .isEmpty()
            ) {
                // Finds the selected tab by using getSelectedIndex as an index into getSubTitles.
                val itemId: Int = listener.getSubTitles()!![listener.getSelectedIndex()!!].itemId
                when (itemId) {
                    1 -> ReportUtils.report("ZJ_writerschool_B2_" + caid)
                    2 -> ReportUtils.report("ZJ_writerschool_B3_" + caid)
                    3 -> ReportUtils.report("ZJ_writerschool_B4_" + caid)
                    else -> {}
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
