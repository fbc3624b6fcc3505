/*
 * Feeds the RecyclerView of a discover tab in two modes, chosen by whether the feed's config list
 * is empty. With content, it shows a header, one row per config entry and a footer. Without
 * content, it shows a header followed by one contract row per follow entry, and no footer. View
 * type codes are the ordinals of the private ViewType enum. Feed content and the follow list can
 * be replaced through setters, and the count and types read the new values on their next call.
 * Footer progress changes are forwarded to the most recently created main header.
 */
package com.app.main.discover.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.discover.Banner
import com.app.beans.discover.DicoverListType
import com.app.beans.discover.DiscoverFeedContentBean
import com.app.beans.discover.RecommendFollowModel
import com.app.main.discover.base.BaseDiscoverAdapter
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.main.discover.presenter.DiscoverPresenter
import com.app.main.discover.viewholder.DefaultViewHolderFooter
import com.app.main.discover.viewholder.DiscoverCVHContract
import com.app.main.discover.viewholder.DiscoverTopicVH
import com.app.main.discover.viewholder.DiscoverVHHeader
import com.app.main.discover.viewholder.DiscoverViewHolderIntrest
import com.app.main.discover.viewholder.DiscoverViewHolderNormal
import com.ixlefen.authorapp.R

class DiscoverConcernRecyclerAdapter(
    activity: Activity,
    presenter: DiscoverPresenter,
    private var feedContent: DiscoverFeedContentBean?,
    private var followList: List<RecommendFollowModel>?,
    private val tabId: String,
    private val tabPosition: Int
) : BaseDiscoverAdapter() {

    /**
     * Ordinals serve as the view type codes: HEADER 0, CONTRACT 1, NORMAL 2, INTREST 3, FOOTER 4,
     * TOPIC 5. getItemViewType and onCreateViewHolder both compare ordinals, so reordering the
     * enum changes the codes on both sides together.
     */
    private enum class ViewType{
        TYPE_HEADER,
        TYPE_CONTRACT,
        TYPE_NORMAL,
        TYPE_INTREST,
        TYPE_FOOTER,
        TYPE_TOPIC
    }


    private var activity: Activity
    /**
     * Holds the last main header holder created so onFooterChanged can reach it. It stays null
     * until a header row is created.
     */
    private var headerHolder: DiscoverVHHeader? = null
    private lateinit var footer: DefaultViewHolderFooter
    private var banners: ArrayList<Banner>? = null

    /**
     * The init blocks run in declaration order, so presenter is assigned only after this block has
     * set up the footer.
     */
    init {
        this.activity = activity
        //footer
        val footerView = LayoutInflater.from(activity).inflate(R.layout.view_custom_bottom_progressbar_new, null)
        footer = DefaultViewHolderFooter(footerView)
        footer.setBottomProgressLayoutVisible(false)
        footer.setContainerVisible(false)
        setFooterHolder(footer)
        setFeedContent(feedContent)
    }

    /**
     * True when there is no feed, no config list, or an empty list. This switches the adapter into
     * follow-list mode.
     */
    private val isConfigListEmpty: Boolean
        get() = feedContent == null || feedContent!!.configList == null || feedContent!!.configList?.size == 0

    /**
     * Replaces only this class's field. The count and the view types read it on their next call.
     */
    fun setFeedContent2(feedContent: DiscoverFeedContentBean?) {
        this.feedContent = feedContent
    }

    /**
     * Readable from outside and assigned once, in the second init block.
     */
    var presenter: DiscoverPresenter
        private set

    init {
        this.presenter = presenter
    }

    fun setFollowList(followList: List<RecommendFollowModel>?) {
        this.followList = followList
    }

    override fun setBanners(banners: ArrayList<Banner>?) {
        this.banners = banners
    }


    override fun getItemCount(): Int {
        if (isConfigListEmpty) {
            // Follow mode gives one header plus one row per follow entry, so 3 entries give 4
            // rows. With no follow entries the list is empty, without even a header.
            return if (followList != null && followList!!.size > 0) followList!!.size + 1 else 0
        }
        // With 2 config entries there are 4 rows: header 0, entries 1 and 2, footer 3.
        return if (feedContent?.configList != null) 2 + (feedContent?.configList?.size
                ?: 0) else 2
    }

    override fun getItemViewType(position: Int): Int {
        if (isConfigListEmpty) {
            // Follow mode has no footer, so every row after the header is a contract row.
            return if (position == 0) ViewType.TYPE_HEADER.ordinal else ViewType.TYPE_CONTRACT.ordinal
        }
        if (position == 0) {
            return ViewType.TYPE_HEADER.ordinal
        }
        if (feedContent?.configList == null) {
            return ViewType.TYPE_FOOTER.ordinal
        }
        if (position == (feedContent?.configList?.size ?: 0) + 1) {
            return ViewType.TYPE_FOOTER.ordinal
        }
        // Position minus one skips the header. Types other than INTREST and TOPIC render as normal
        // rows.
        return when (feedContent!!.configList!![position - 1].type) {
            DicoverListType.INTREST -> ViewType.TYPE_INTREST.ordinal
            DicoverListType.TOPIC -> return ViewType.TYPE_TOPIC.ordinal
            else -> return ViewType.TYPE_NORMAL.ordinal
        }
    }

    override fun onFooterChanged(isProgressShown: Boolean) {
        // Shows the header's find hint while the footer progress is shown and hides it otherwise.
        // Does nothing before a header exists.
        headerHolder?.setFindHintVisible(isProgressShown)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Each branch works out the view type again for the same position. The footer matches no
        // branch and is not bound.
        if (getItemViewType(position) == ViewType.TYPE_NORMAL.ordinal) {
            (viewHolder as DiscoverViewHolderNormal).let {
                it.bindReview(feedContent!!.configList!![position - 1].feedBean!!.dataBean)
                // itemCount - 2 is the last entry above the footer. With 4 rows, position 2 hides
                // its divider.
                it.setHideDivider(position == itemCount - 2)
            }
        } else if (getItemViewType(position) == ViewType.TYPE_INTREST.ordinal) {
            val discoverViewHolderIntrest = viewHolder as DiscoverViewHolderIntrest
            discoverViewHolderIntrest.bindData(feedContent!!.configList!![position - 1].followBean)
            discoverViewHolderIntrest.setDividerHidden(position == itemCount - 2)
        } else if (getItemViewType(position) == ViewType.TYPE_TOPIC.ordinal) {
            val discoverTopicVH = viewHolder as DiscoverTopicVH
            discoverTopicVH.bindData(feedContent!!.configList!![position - 1].topicBean)
        } else if (getItemViewType(position) == ViewType.TYPE_CONTRACT.ordinal) {
            val discoverCVHContract = viewHolder as DiscoverCVHContract
            // Contract rows bind the follow entry at position minus one, so row 1 gets the first
            // entry.
            discoverCVHContract.bindData(followList!![position - 1])
        } else if (getItemViewType(position) == ViewType.TYPE_HEADER.ordinal) {
            val headerHolder = viewHolder as DiscoverVHHeader
            // Binds whatever banners were last set, which may be null.
            headerHolder.bindData(banners)
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        var holder: BaseDiscoverViewHolder<*>
        if (i == ViewType.TYPE_HEADER.ordinal) {
            val view = LayoutInflater.from(activity).inflate(R.layout.discover_header, null)
            val discoverVHHeader = DiscoverVHHeader(
                activity,
                view,
                true,
                { i -> presenter.refreshItem(i) },
                tabId,
                tabPosition,
                isConfigListEmpty
            )
            holder = discoverVHHeader
            // Kept so that onFooterChanged can toggle this header's find hint.
            headerHolder = discoverVHHeader
        } else if (i == ViewType.TYPE_CONTRACT.ordinal) {
            val concernContractView = LayoutInflater.from(activity).inflate(R.layout.recycler_item_discover_concern_contract, null)
            holder = DiscoverCVHContract(concernContractView, activity, presenter)
        } else if (i == ViewType.TYPE_NORMAL.ordinal) {
            val homepageViewpoint = LayoutInflater.from(activity).inflate(R.layout.list_item_homepage_viewpoint, null)
            val turnAdoptContentLimit = if (feedContent != null) feedContent!!.turnAdoptContentLimit else 140
            val lineLimit = feedContent!!.lineLimit
            holder = DiscoverViewHolderNormal(activity, homepageViewpoint, presenter, turnAdoptContentLimit, lineLimit, tabPosition, tabId)
        } else if (i == ViewType.TYPE_INTREST.ordinal) {
            val discoverIntrestView = LayoutInflater.from(activity).inflate(R.layout.recycler_item_discover_intrest, null)
            holder = DiscoverViewHolderIntrest(activity, discoverIntrestView, presenter)
        } else if (i == ViewType.TYPE_TOPIC.ordinal) {
            val intressView = LayoutInflater.from(activity).inflate(R.layout.discover_topic_layout, null)
            holder = DiscoverTopicVH(activity, intressView)
        } else if (i == ViewType.TYPE_FOOTER.ordinal) {
            // Returns the shared instance from init instead of inflating a new one.
            holder = footer
        } else {
            // Unknown view types get a header from a different layout with the third flag false.
            // It is not stored in headerHolder, so onFooterChanged does not reach it.
            val view = LayoutInflater.from(activity).inflate(R.layout.recycler_item_discover_concern_header, null)
            holder = DiscoverVHHeader(
                activity,
                view,
                false,
                { i -> presenter.refreshItem(i) },
                tabId,
                tabPosition,
                isConfigListEmpty
            )
        }
        return holder
    }
}
