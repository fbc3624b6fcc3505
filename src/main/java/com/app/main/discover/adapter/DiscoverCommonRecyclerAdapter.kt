/*
 * Feeds a RecyclerView for a discover tab with a banner header at position 0, one row per entry of
 * the feed's config list, and a footer as the last row. getItemViewType turns each position into
 * an int code: 3 header, 2 interest, 5 topic, 1 normal, 4 footer. onCreateViewHolder builds the
 * holder for that code, and onBindViewHolder binds the config entry at position minus one. The
 * footer holder is built once in init and reused. Its view also contains the empty view that
 * showEmptyView toggles. Banners arrive through setBanners and go to the header when it binds.
 */
package com.app.main.discover.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.discover.Banner
import com.app.beans.discover.DicoverListType
import com.app.beans.discover.DicoverRecyclerConfigBean
import com.app.beans.discover.DiscoverFeedContentBean
import com.app.main.discover.base.BaseDiscoverAdapter
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.main.discover.presenter.DiscoverPresenter
import com.app.main.discover.viewholder.DefaultViewHolderFooter
import com.app.main.discover.viewholder.DiscoverTopicVH
import com.app.main.discover.viewholder.DiscoverVHHeader
import com.app.main.discover.viewholder.DiscoverViewHolderIntrest
import com.app.main.discover.viewholder.DiscoverViewHolderNormal
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R

/**
 * The feed content is kept in a read-only property, so the row count and the view types stay tied
 * to the bean passed here.
 */
class DiscoverCommonRecyclerAdapter constructor(
        mActivity: Activity,
        private val feedContent: DiscoverFeedContentBean?,
        val presenter: DiscoverPresenter,
        private val tabId: String,
        private val tabPosition: Int
) : BaseDiscoverAdapter() {

    private val activity: Activity
    /**
     * Built once in init and returned by onCreateViewHolder for every footer view type, so all
     * footer rows share this one holder.
     */
    private lateinit var footer: DefaultViewHolderFooter
    /**
     * Lives inside the footer's layout rather than in a row of its own.
     */
    private var emptyView: DefaultEmptyView

    fun getFeedContent(): DiscoverFeedContentBean? {
        return feedContent
    }

    private var banners: ArrayList<Banner>? = null

    init {
        this.activity = mActivity
        //footer
        val footerView = LayoutInflater.from(mActivity).inflate(R.layout.view_custom_bottom_progressbar_new, null)
        footer = DefaultViewHolderFooter(footerView)
        emptyView = footerView.findViewById(R.id.empty_view)

        // The footer starts with both its progress layout and its container hidden.
        footer.setBottomProgressLayoutVisible(false)
        footer.setContainerVisible(false)
        setFooterHolder(footer)
        setFeedContent(feedContent)
    }


    override fun setBanners(banners: ArrayList<Banner>?) {
        this.banners = banners
    }

    override fun getItemCount(): Int {
        // Header and footer always take two rows. With 3 config entries the count is 5: header 0,
        // entries 1 to 3, footer 4. A null or empty list leaves only the header and the footer.
        return if (feedContent?.configList != null && feedContent?.configList?.size != 0)
            (2 + (feedContent?.configList?.size ?: 0))
        else
            2
    }

    // View types: 1 normal, 2 interest, 3 header, 4 footer, 5 topic
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return 3
        }
        // With no config list the count is 2, so position 1 is the footer.
        if (feedContent?.configList == null) {
            return 4
        }
        // One past the last entry is the footer, for example position 4 with three entries.
        if (position == (feedContent?.configList?.size
                        ?: 0) + 1) {
            return 4
        }
        // Positions are shifted by one for the header. Types other than INTREST and TOPIC render
        // as normal rows.
        return when (feedContent!!.configList!![position - 1].type) {
            DicoverListType.INTREST -> 2
            DicoverListType.TOPIC -> return 5
            else -> return 1
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Holders that do not derive from BaseDiscoverViewHolder are left unbound.
        if (viewHolder !is BaseDiscoverViewHolder<*>) {
            return
        }
        when (getItemViewType(position)) {
            4 -> {

            }
            3 -> {
                val viewholder = viewHolder as DiscoverVHHeader

                // Binds whatever banners were last set, which may be null.
                viewholder.bindData(banners)
            }
            1 -> {
                ((viewHolder as DiscoverViewHolderNormal).let {
                    it.bindReview((feedContent!!.configList!![position - 1].feedBean!!).dataBean)
                    // itemCount - 2 is the last entry above the footer. With 5 rows, position 3
                    // hides its divider.
                    it.setHideDivider(position == itemCount - 2)
                })
            }
            2 -> {
                val viewholder: DiscoverViewHolderIntrest = viewHolder as DiscoverViewHolderIntrest
                val discoverListEntity: DicoverRecyclerConfigBean = feedContent!!.configList!![position - 1]
                viewholder.bindData(discoverListEntity.followBean)
                viewholder.setDividerHidden(position == itemCount - 2)
            }
            5 -> {
                val viewholder: DiscoverTopicVH = viewHolder as DiscoverTopicVH
                val discoverListEntity: DicoverRecyclerConfigBean = feedContent!!.configList!![position - 1]
                // Topic rows get no divider adjustment.
                viewholder.bindData(discoverListEntity.topicBean)
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        var holder: BaseDiscoverViewHolder<*>

        when (i) {
            3 -> {
                val headerView = LayoutInflater.from(activity).inflate(R.layout.discover_header, null)
                holder = DiscoverVHHeader(activity, headerView, true,
                        { i -> presenter.refreshItem(i) }, tabId, tabPosition, false)
            }
            1 -> {
                val normalView = LayoutInflater.from(activity).inflate(R.layout.list_item_homepage_viewpoint, null)
                // This branch is only reached for type 1, which needs a non-null config list, so
                // feedContent is present here.
                holder = DiscoverViewHolderNormal(activity, normalView, presenter, feedContent!!.turnAdoptContentLimit, feedContent!!.lineLimit, tabPosition, tabId)
            }
            2 -> {
                val intressView = LayoutInflater.from(activity).inflate(R.layout.recycler_item_discover_intrest, null)
                holder = DiscoverViewHolderIntrest(activity, intressView, presenter)
            }
            // Returns the shared instance from init instead of inflating a new one.
            4 -> holder = footer

            5 -> {
                val intressView = LayoutInflater.from(activity).inflate(R.layout.discover_topic_layout, null)
                holder = DiscoverTopicVH(activity, intressView)
            }
            else -> {
                // Any unknown view type falls back to the same header holder as type 3.
                val headerView = LayoutInflater.from(activity).inflate(R.layout.discover_header, null)
                holder = DiscoverVHHeader(activity, headerView, true,
                        { i -> presenter.refreshItem(i) }, tabId, tabPosition, false)
            }
        }
        return holder
    }

    fun showEmptyView(isShow: Boolean) {
        if (isShow) {
            emptyView.setVisibility(View.VISIBLE)
            // While the empty view is shown, tapping its error area asks the presenter to show its
            // loading view. Hiding the view leaves the listener in place.
            emptyView.setErrorClickListener(View.OnClickListener {
                presenter.showLoadingView()
            })
        } else
            emptyView.setVisibility(View.GONE)
    }
}
