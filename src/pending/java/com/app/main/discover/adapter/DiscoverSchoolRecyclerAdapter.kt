/*
 * Drives the school tab of the discover page as a RecyclerView: a banner header, a sub-title bar,
 * up to three optional top sections (course rankings, video recommendations, featured channels),
 * then rows built from each bottom entry's courses and channel list, and a shared footer. Each
 * missing top section shifts the later ones up by one position. updateData must run before any
 * bottom rows can appear, because it fills positionMap. getItemCount counts the same sections on
 * its own, while getItemViewType and onBindViewHolder both look positions up in positionMap. The
 * footer view is built once in init and also holds the empty view and two link rows.
 */
package com.app.main.discover.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.app.beans.discover.Banner
import com.app.beans.discover.DiscoverSchoolListBean
import com.app.beans.discover.DiscoverSchoolTopBean
import com.app.main.discover.base.BaseDiscoverAdapter
import com.app.main.discover.base.BaseDiscoverViewHolder
import com.app.main.discover.viewholder.DefaultViewHolderFooter
import com.app.main.discover.viewholder.DiscoverHolderSchoolColumnList
import com.app.main.discover.viewholder.DiscoverHolderSchoolFeaturedColumn
import com.app.main.discover.viewholder.DiscoverHolderSchoolNoVideo
import com.app.main.discover.viewholder.DiscoverHolderSchoolRecommendList
import com.app.main.discover.viewholder.DiscoverHolderSchoolSubTitle
import com.app.main.discover.viewholder.DiscoverHolderSchoolVideo
import com.app.main.discover.viewholder.DiscoverHolderSchoolVideoList
import com.app.main.discover.viewholder.DiscoverVHHeader
import com.app.report.ReportUtils
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R
import kotlin.collections.s_2
import presenter.DiscoverCallbackWrapper
import range.PositionRange

/**
 * 发现页-学院列表适配器
 */
class DiscoverSchoolRecyclerAdapter(
    private val activity: Activity,
    listBean: DiscoverSchoolListBean?,
    private val presenter: DiscoverCallbackWrapper,
    private val tabId: String,
    private val sourceType: Int,
    private val fragmentManager: FragmentManager?) :
    BaseDiscoverAdapter() {

    /**
     * Replaced by updateData; when null or lacking topBean, only the header and the footer are
     * counted.
     */
    private var data: DiscoverSchoolListBean? = listBean
    /**
     * Read at bind time by the sub-title holder; replaced through setSubTitles.
     */
    private var subTitles: List<DiscoverSchoolTopBean.DiscoverSubTitle>? = ArrayList() //常青藤头部导航数据
    /**
     * Filled only by updateData, in ascending position order; each key is the span of adapter
     * positions owned by one bottom entry, and each value is that entry's index in
     * data.bottomBean. Lookups stop at the first range that contains the position.
     */
    private val positionMap = LinkedHashMap<PositionRange, Int>() //position ---> data.bottomBean
    /**
     * Assigned in init from the footer layout, so it is set before setEmptyVisible can run.
     */
    private lateinit var emptyView: DefaultEmptyView //全局空页面，只会出现一个
    /**
     * Read when the header is bound and when sub-title and ranking holders are created; setBanners
     * does not notify.
     */
    private var banners: ArrayList<Banner>? = null
    /**
     * Overwritten on every getItemCount call.
     */
    private var itemCount = 0 //记录列表item数量
    /**
     * Used by updateData as a cursor: it starts at the number of top positions in use and then
     * moves past each bottom range.
     */
    private var rowCount = 5 //从第6个（0位置开始计算）开始为数据，默认有5个非数据的view
    /**
     * Passed to every ranking holder created in onCreateViewHolder.
     */
    private var tabItems = ArrayList<String>()

    /**
     * The one footer holder, returned for view type 7 and for any unknown type.
     */
    private lateinit var footer: DefaultViewHolderFooter

    init {
        //自定义底部view
        val customFooterView = LayoutInflater.from(activity).inflate(R.layout.view_custom_bottom_progressbar_new, null)
        // The footer is built from the custom layout, so the empty view and both link rows are
        // part of the footer item.
        footer = DefaultViewHolderFooter(customFooterView, true, presenter) //使用自定义的footer
        emptyView = customFooterView.findViewById(R.id.empty_view)
        val clAllCategories: RelativeLayout = customFooterView.findViewById(R.id.rl_all_categories) // 所有课程
        val clLearnMap: RelativeLayout = customFooterView.findViewById(R.id.rl_learn_map) // 学习地图

        //点击跳转并上报
        clAllCategories.setOnClickListener {
            // Each click opens a link taken from the presenter and reports its own event id.
            presenter.openLink(presenter.allCategoriesLink())
            ReportUtils.reportEvent("ZJ_writerschool_A35")
        }
        clLearnMap.setOnClickListener {
            presenter.openLink(presenter.learnMapLink())
            ReportUtils.reportEvent("ZJ_writerschool_A36")
        }

        // Loading and no-more indicators start hidden before the footer is handed to the base
        // adapter.
        this.footer.setLoadingVisible(false)
        this.footer.setNoMoreVisible(false)
        setFooter(this.footer)

        //小说课程中的tab标题
        tabItems.add("热门榜")
        // Tab order here is hot ranking first, then new-course ranking.
        tabItems.add("新课榜")
    }

    /**
     * Takes effect only at the next bind or holder creation, since nothing is notified.
     */
    override fun setBanners(banners: ArrayList<Banner>?) {
        this.banners = banners
    }

    /**
     *  计算item数量
     */
    override fun getItemCount(): Int {
        // With no data or no topBean the list is just the header plus the footer, and position 1
        // then resolves to the footer in getItemViewType.
        itemCount = 2 //空的header + 默认列表数据的条数（默认固定2个）
        if (null != data) {
            if (data!!.topBean != null) {
                // 6 = header, sub-title bar, rankings, videos, featured channels and footer; each
                // absent top section removes one.
                itemCount = 6 //列表初始化的数据
                val topBean = data!!.topBean
                if (topBean!!.recommendRanks.isNullOrEmpty() && topBean.newCourseRanks.isNullOrEmpty()) {
                    //常青藤模块的小说课程榜数据为空条数减一
                    itemCount -= 1
                }
                if (topBean.dashenVideoSec != null) {
                    val dashenVideos = topBean.dashenVideoSec.dashenVideos
                    if (dashenVideos.isNullOrEmpty()) {
                        itemCount -= 1
                    }
                }else{
                    itemCount -= 1
                }
                if (topBean.pickedChannelSec != null) {
                    val channels = topBean.pickedChannelSec.pickedChannels
                    if (channels.isNullOrEmpty()) {
                        itemCount -= 1
                    }
                }else{
                    itemCount -= 1
                }
                val bottomBean = data!!.bottomBean
                if (bottomBean != null) {
                    // Each entry adds one row per course, plus one row when channelInfos is set.
                    // This must match the range sizes built in updateData. Example: all top
                    // sections, one entry with 3 courses and no channel list gives 6+3=9 items:
                    // positions 0–4 top, 5–7 courses, 8 footer.
                    for (i in bottomBean.indices) {
                        val currentData = bottomBean[i]
                        if (currentData?.feedCourseList?.isNotEmpty() == true) { //课程数据不为空
                            itemCount += currentData!!.feedCourseList!!.size
                        }
                        if (currentData?.channelInfos != null) { //推荐频道列表数据
                            itemCount += 1
                        }
                    }
                }
            }
        }

        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        //0 - header
        //1 - 头部筛选栏
        //2 - 课程榜
        //3 - 一课书友推荐
        //4 - 精选频道推荐
        //5 - 课程数据(没有视频,是图文)
        //6 - 频道列表
        //7 - 底部 footer
        //8 - 课程列表数据(带视频)

        var feedCourseIndex = 0 //课程列表在位置
        // -1 marks that no bottom range matched the position.
        var bottomDataIndex = -1 //对应 bottom 数据索引

        // Position 0 is always the header, even without data.
        if (position == 0) return 0

        // Checks run in a fixed order: rankings, then videos, then featured channels.
        // isColumnSectionFallback can return true at position 3 when videos already own it, so the
        // video check must come first.
        if (data != null && data!!.topBean != null) {
            if (position == 1) return 1 //头部顶部筛选栏

            //2 - 当常青藤和小说课有一个数据时,显示小说课榜,其他情况不显示
            if (isRankSection(position)) return 2

            //3 - 一课书友推荐
            if (isDashenVideoSection(position)) return 3

            //4 - 精选频道
            if (isPickedChannelSection(position)) return 4

            //5 - 课程列表 / 8 - 带视频的课程推荐 / 6 - 频道列表
            if (data!!.bottomBean.isNullOrEmpty()) {
                // Without bottom entries, every remaining position is the footer.
                return 7
            } else {
                // An empty map means updateData has not run or found no usable entries.
                if (positionMap.isNullOrEmpty()) {
                    return 7
                }
            }

            //默认底部列表的位置都为 false
            var hasVideo = false
            //获取当前底部数据对应的范围
            for ((key, index) in positionMap) {
                if (key.contains(position)) {
                    bottomDataIndex = index
                    feedCourseIndex = s_2.S(key, position)
                    // Despite its name, this flags the channel-list row: the last slot of a range
                    // whose entry has channelInfos, or a single-slot range. Example: range (5,8)
                    // with channelInfos gives type 6 only at 8.
                    hasVideo = data!!.bottomBean!![bottomDataIndex].channelInfos != null && (position == key.last || key.first == key.last)
                    break
                }
            }

            //当前位置中无数据
            if (bottomDataIndex == -1) return 7

            // 是否包含 ChannelInfos ，是直接返回频道列表的 ItemView
            if (hasVideo) return 6

            //列表item数据类型 - 返回带视频类型
            if (data!!.bottomBean!![bottomDataIndex].feedCourseList?.isNotEmpty() == true) {
                // Courses with hasVideo get the video layout (8); others get the picture-and-text
                // layout (5).
                if (data!!.bottomBean!![bottomDataIndex].feedCourseList!![feedCourseIndex].hasVideo) {
                    return 8
                } else {
                    return 5
                }
            }

            if (data!!.bottomBean!![bottomDataIndex].channelInfos != null) return 6

        }
        // Any unmatched case, including position 1 without top data, is the footer.
        return 7
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that are not BaseDiscoverViewHolder are left unbound.
        if (holder !is BaseDiscoverViewHolder) {
            return
        }

        // The type is recomputed from the position, not taken from the holder, so it must match
        // what onCreateViewHolder built.
        when (getItemViewType(position)) {
            0 -> {
                val discoverVHHeader = holder as DiscoverVHHeader
                discoverVHHeader.setSchoolMode(true)
                discoverVHHeader.setBanners(banners)
            }
            1 -> (holder as DiscoverHolderSchoolSubTitle).bind(subTitles)
            2 -> {
                val discoverHolderSchoolRecommendList = holder as DiscoverHolderSchoolRecommendList

                val tabs = presenter.subTitleList()
                if (!tabs.isNullOrEmpty()) {
                    // The presenter's selected index is forced non-null and must be a valid index
                    // into tabs whenever tabs is non-empty.
                    discoverHolderSchoolRecommendList.setTabType(tabs[presenter.selectedSubTitleIndex()!!].itemId)
                }

                // Both ranking lists are handed over together; the holder is given the tab type
                // just above.
                discoverHolderSchoolRecommendList.setRanks(data?.topBean?.recommendRanks, data?.topBean?.newCourseRanks)
                // 传入VIP信息
                discoverHolderSchoolRecommendList.bind(data?.topBean?.collegeVipInfo)
            }
            3 -> {
                val discoverHolderSchoolVideoList = holder as DiscoverHolderSchoolVideoList
                discoverHolderSchoolVideoList.setVideoConf(data?.topBean?.videoConf)
                discoverHolderSchoolVideoList.bindData(data?.topBean?.dashenVideoSec)
            }
            4 -> {
                val discoverHolderSchoolFeaturedColumn = holder as (DiscoverHolderSchoolFeaturedColumn)
                discoverHolderSchoolFeaturedColumn.bindData(data?.topBean?.pickedChannelSec)
            }
            else -> {
                //获取当前底部数据对应的范围
                var feedCourseIndex = 0 //课程列表在位置
                // Defaults to 0 if no range matches, but types 5, 6 and 8 are only returned for
                // positions inside a range.
                var bottomDataIndex = 0 //对应 bottom 数据索引
                for ((key, index) in positionMap) {
                    if (key.contains(position)) {
                        bottomDataIndex = index
                        feedCourseIndex = s_2.S(key, position)
                        break
                    }
                }
                when (getItemViewType(position)) {
                    5 -> (holder as (DiscoverHolderSchoolNoVideo)).bindData(data!!.bottomBean!![bottomDataIndex].feedCourseList!![feedCourseIndex]) //无视频的列表
                    6 -> (holder as (DiscoverHolderSchoolColumnList)).bindData(data!!.bottomBean!![bottomDataIndex].channelInfos) //频道列表
                    8 -> {
                        (holder as (DiscoverHolderSchoolVideo)).setVideoConf(data!!.bottomBean!![bottomDataIndex].videoConf)
                        // The adapter position is passed along with the video settings before
                        // binding.
                        holder.setVideoPosition(position)
                        holder.bindData(data!!.bottomBean!![bottomDataIndex].feedCourseList!![feedCourseIndex]) //带视频的列表
                    }
                }

            }
        }
    }

    /**
     *  是否是课程榜数据 (position)
     */
    // 当常青藤模块和小说榜模块其中一个有数据且位置为2时为true,其余情况为false
    private fun isRankSection(position: Int): Boolean {
        // Only called from getItemViewType after data and topBean have been checked for null.
        val topBean = data!!.topBean!!
        if ((topBean.recommendRanks.isNullOrEmpty() && topBean.newCourseRanks.isNullOrEmpty())) {
            return false
        } else {
            return position == 2
        }
    }

    /**
     *  是否是一课书友都推荐数据
     */
    private fun isDashenVideoSection(i: Int): Boolean {
        val topBean = data!!.topBean!!
        if (topBean.dashenVideoSec != null) {
            if (topBean.dashenVideoSec.dashenVideos.isNullOrEmpty()) {
                return false
            }
            // Videos take position 2 when there are no rankings, and position 3 when there are.
            if (i == 2) {
                return topBean.recommendRanks.isNullOrEmpty() && topBean.newCourseRanks.isNullOrEmpty()
            }
            if (i == 3) {
                return !topBean.recommendRanks.isNullOrEmpty() || !topBean.newCourseRanks.isNullOrEmpty()
            }
        }
        return false

    }

    /**
     * 是否是精选频道列表
     */
    private fun isPickedChannelSection(i: Int): Boolean {
        // Featured channels land at 2, 3 or 4, depending on how many of rankings and videos come
        // before them.
        val topBean = data?.topBean
        if (topBean?.pickedChannelSec != null) {
            val channels = topBean.pickedChannelSec.pickedChannels
            if (channels.isNullOrEmpty()) {
                return false
            }
            return when (i) {
                2 -> isVideoSectionFallback(topBean)
                3 -> isColumnSectionFallback(topBean)
                4 -> isVideoSectionReady(topBean)
                else -> false
            }
        }
        return false
    }

    /**
     * 精选频道在位置2时的判断
     */
    private fun isVideoSectionFallback(topBean: DiscoverSchoolTopBean?): Boolean {
        // True when neither rankings nor videos are shown, so featured channels move up to
        // position 2.
        return topBean?.recommendRanks.isNullOrEmpty() && topBean?.newCourseRanks.isNullOrEmpty() && (topBean?.dashenVideoSec?.dashenVideos.isNullOrEmpty() || topBean?.dashenVideoSec == null)
    }

    /**
     * 精选频道在位置3时的判断
     */
    private fun isColumnSectionFallback(topBean: DiscoverSchoolTopBean?): Boolean {
        // Example: no rankings but videos present gives true. Only newCourseRanks with videos
        // present gives false (position 4). Both ranking lists empty and no videos gives false
        // (position 2).
        if (topBean?.recommendRanks.isNullOrEmpty() && topBean?.newCourseRanks.isNullOrEmpty() && (!topBean?.dashenVideoSec?.dashenVideos.isNullOrEmpty())) {
            return true
        }
        if (topBean?.recommendRanks.isNullOrEmpty()) {
            if (topBean?.newCourseRanks.isNullOrEmpty()) {
                return false
            }
            if (topBean?.dashenVideoSec != null && !topBean.dashenVideoSec?.dashenVideos.isNullOrEmpty()) {
                return false
            }
        }
        return true
    }

    /**
     * 精选频道在位置4时的判断
     */
    private fun isVideoSectionReady(topBean: DiscoverSchoolTopBean?): Boolean {
        // True only when rankings and videos are both present, which puts featured channels at
        // position 4.
        if (!topBean?.recommendRanks.isNullOrEmpty() || !topBean?.newCourseRanks.isNullOrEmpty()) {
            return !topBean?.dashenVideoSec?.dashenVideos.isNullOrEmpty()
        }
        return false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        when (viewType) {
            0 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.discover_header, null)
                holder = DiscoverVHHeader(activity, view, true, { presenter.onHeaderSelect(it) }, tabId, sourceType, false)
            }
            1 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.view_discover_school_sub_title, null)
                holder = DiscoverHolderSchoolSubTitle(activity, view, presenter, banners)
            }
            2 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.view_discover_school_recommend_list, null)
                holder = DiscoverHolderSchoolRecommendList(activity, view, tabItems, fragmentManager, presenter, banners)
            }
            3 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.view_discover_school_video_list, null)
                holder = DiscoverHolderSchoolVideoList(activity, view, presenter)
            }
            4 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.view_discover_school_feature_column, null)
                holder = DiscoverHolderSchoolFeaturedColumn(activity, view, presenter)
            }
            5 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.item_discover_video_recommend_list, null)
                holder = DiscoverHolderSchoolNoVideo(activity, view, presenter)
            }
            6 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.view_discover_school_column_list, null)
                holder = DiscoverHolderSchoolColumnList(activity, view, presenter)
            }
            // Type 7 returns the shared footer rather than inflating a new view.
            7 -> holder = footer
            8 -> {
                val view = LayoutInflater.from(activity).inflate(R.layout.view_discover_school_video, null)
                holder = DiscoverHolderSchoolVideo(activity, view, presenter)
            }
            else -> holder = footer
        }

        // The shared footer's itemView may still be attached to a parent, and Android refuses to
        // add a view that already has one, so it is detached first. Failures are printed, not
        // rethrown.
        try {
            if (holder.itemView != null && holder.itemView!!.parent != null) {
                (holder.itemView!!.parent as ViewGroup).removeView(holder.itemView)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return holder
    }

    /**
     * 重试加载数据
     */
    private fun retryLoad(view: View) {
        // Called from the empty view's error listener to reload from the presenter.
        presenter.loadData(1, true)
    }

    /**
     * 更新数据
     */
    fun updateData(data: DiscoverSchoolListBean?) {
        // On an exception the stack trace is printed and notifyDataSetChanged is skipped.
        try{
            this.data = data
            // Cleared on every call, so no stale range survives. With empty bottom data or no
            // topBean it stays empty, and all positions after the top sections become the footer.
            positionMap.clear()
            val lists = this.data?.bottomBean
            if (!lists.isNullOrEmpty() && this.data?.topBean != null) {
                // Reset, then reduced once per absent top section, in the same way as
                // getItemCount.
                rowCount = 5 //默认的非数据的view，需更新positiomMap占位
                val topBean = this.data!!.topBean
                if (topBean!!.recommendRanks.isNullOrEmpty() && topBean.newCourseRanks.isNullOrEmpty()) {
                    rowCount -= 1 //常青藤和新课榜 都为空的情况下
                }
                if (topBean.dashenVideoSec != null) {
                    if (topBean.dashenVideoSec.dashenVideos.isNullOrEmpty()) {
                        rowCount -= 1
                    }
                }else{
                    rowCount -= 1
                }
                if (topBean.pickedChannelSec != null) {
                    if (topBean.pickedChannelSec.pickedChannels.isNullOrEmpty()) {
                        rowCount -= 1
                    }
                }else{
                    rowCount -= 1
                }
                // Entries with neither courses nor channelInfos get no range, and getItemCount
                // adds nothing for them.
                for (i in lists.indices) {
                    //如果不准备创建item，就不记录位置数据
                    if (!lists[i].feedCourseList.isNullOrEmpty()
                        || lists[i].channelInfos != null) {
                        // Example with rowCount 5: 3 courses and no channelInfos give endIndex 8,
                        // then 7, so the range is (5,7). With channelInfos the range is (5,8), and
                        // 8 is the channel row. channelInfos alone gives (5,5).
                        var endIndex = rowCount
                        var itemCount = 0
                        if (lists[i].feedCourseList != null) {
                            itemCount += lists[i].feedCourseList!!.size
                            endIndex += itemCount
                            if (lists[i].channelInfos == null) {
                                // Trims the end so the range covers exactly the course count when
                                // there is no channel row.
                                if (endIndex - 1 >= rowCount) {
                                    endIndex -= 1
                                }
                            }
                        }
                        // The entry's index is stored, not its position, so lookups can index
                        // data.bottomBean directly.
                        positionMap[PositionRange(rowCount, endIndex)] =
                            i //这里记录index,在后面的getItemView中匹配索引的时候,对应的索引计算需要正确
                        // The next range starts just past this one, so two ranges never share a
                        // position.
                        rowCount = endIndex+1 //不能直接赋值endIndex，否则不同区间的item index相同
                    }
                }
            }
            // Runs even when the map stays empty, so the list collapses to the top sections and
            // the footer.
            notifyDataSetChanged()
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 控制数据为空时的显示
     */
    fun setEmptyVisible(isEmptyVisible: Boolean) {
        // Toggles only the empty view inside the footer; errors are printed.
        try {
            if (isEmptyVisible) {
                emptyView.visibility = View.VISIBLE
                // The retry listener is set again each time the empty view is shown.
                emptyView.setErrorClickListener { view -> retryLoad(view) }
            } else {
                emptyView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置常青藤顶部目录
     */
    fun setSubTitles(subTitles: List<DiscoverSchoolTopBean.DiscoverSubTitle>?) {
        // Triggers a full rebind so the sub-title row picks up the new list.
        this.subTitles = subTitles
        notifyDataSetChanged()
    }

    /**
     * Exposes the presenter that every holder in this adapter was given.
     */
    fun getPresenter(): DiscoverCallbackWrapper {
        return presenter
    }
}
