/*
 * Renders one Discover feed tab. On lazy load it creates a DiscoverPresenter and picks a common or
 * concern adapter from the fragment type. It asks the presenter for pages and shows the results
 * through the DiscoverFeedView callbacks showFeed and showFeedWithRecommends, which switch between
 * the recycler, the empty view, footer states and the refresh hint text. It also watches the
 * "discover_common_tab" LiveDataBus channel to patch favor counts, turn counts and follow states
 * in the presenter's list. As the list scrolls it posts tab-background and float-button events to
 * "discover_main_tab". Bus events and onRefresh are ignored until loadData() sets initialized as
 * its last step.
 */
package com.app.main.discover.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.app.author.base.BaseLazyFragment
import com.app.author.common.LiveDataBus
import com.app.author.common.parse.IntParser
import com.app.beans.discover.Banner
import com.app.beans.discover.DicoverListType
import com.app.beans.discover.DiscoverFeedContentBean
import com.app.beans.discover.DiscoverTabBean
import com.app.beans.discover.RecommendFollowModel
import com.app.beans.discover.VoteInfoBean
import com.app.commponent.PerManager
import com.app.main.discover.adapter.DiscoverCommonRecyclerAdapter
import com.app.main.discover.adapter.DiscoverConcernRecyclerAdapter
import com.app.main.discover.base.BaseDiscoverAdapter
import com.app.main.discover.callback.DiscoverCallback
import com.app.main.discover.contract.DiscoverFeedView
import com.app.main.discover.presenter.DiscoverPresenter
import com.app.main.discover.viewholder.DiscoverViewHolderNormal
import com.app.report.EventTracker
import com.app.utils.prefs.PreferenceUtils
import com.app.view.ToastHelper
import com.app.view.customview.view.NewRefreshAndLoadMoreView
import com.app.view.dialog.GuidanceDialog
import com.ixlefen.authorapp.R

/**
 * The no-argument constructor leaves mDiscoverTabListBeanItem unset until initViews reads it from
 * arguments, so arguments must carry a DiscoverTabBean before getTabId or loadData run.
 */
class DiscoverCommonFragment() : BaseLazyFragment(), DiscoverFeedView, DiscoverCallback {

    /**
     * Used by newInstance; initViews assigns the same bean again from arguments when
     * TAB_CONFIG_KEY holds a DiscoverTabBean.
     */
    constructor(discoverTabListBeanItem: DiscoverTabBean) : this() {
        mDiscoverTabListBeanItem = discoverTabListBeanItem
    }

    override fun getLayoutId(): Int = R.layout.fragment_discover_common
    /**
     * Created only in loadData(); hideFeedLoading, setBanners and the show callbacks read it, so
     * calling them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mDRAdapter: BaseDiscoverAdapter
    /**
     * Found in initViews, which must run before loadData() uses it.
     */
    private lateinit var mRALMV: NewRefreshAndLoadMoreView
    /**
     * Created anew on each loadData() call and detached in onDestroy.
     */
    private var dataManager: DiscoverPresenter? = null
    /**
     * Mirrors onHiddenChanged; while true, showRecommendFollows returns without showing its
     * dialog.
     */
    private var hidden: Boolean = false
    private var banners: ArrayList<Banner>? = null
    /**
     * Starts at -1 and is overwritten by showFollowCount; updateTabBackground sends it as
     * bannerColor when the banner is not hidden.
     */
    private var bannerColor = -1
    /**
     * Applied to the refresh header hint; updateTabBackground replaces it with the unselected text
     * color it posts.
     */
    private var hintColor = Color.parseColor("#525252")
    private var initialized: Boolean = false
    /**
     * True while the scroll offset is below the first child's height; sent as isYOffSet in
     * tab-background events.
     */
    private var yOffset = true
    /**
     * Compared against FragmentType.type; the default 0 matches no constant, so it takes the
     * common, non-recommend paths.
     */
    private var fragmentType: Int? = 0
    private lateinit var mDiscoverTabListBeanItem: DiscoverTabBean


    /**
     * Registers with this fragment as lifecycle owner at construction, so events can arrive before
     * the views exist; onLiveDataEvent drops them until initialized.
     */
    init {
        LiveDataBus.get().with("discover_common_tab", HashMap::class.java)
            .observe(this) {
                onLiveDataEvent(it)
            }
    }

    /**
     * Dispatches on the string form of live_data_event_key; unknown keys do nothing.
     */
    private fun onLiveDataEvent(hashMap: HashMap<*, *>) {
        if (!initialized) {
            return
        }
        when (hashMap["live_data_event_key"].toString()) {
            "addPointView" -> {
                // Without the presenter's list there are no rows to patch, so the event is logged
                // and dropped.
                if (dataManager?.mRecyclerConfigBean == null) {
                    Log.i(this::class.java.simpleName, "invalid bean")
                    return
                }
                val addPointVoiceViewPointId = hashMap["viewPointId"].toString()
                val addPointVoiceCaid = hashMap["caid"].toString()
                // toInt on the event value throws NumberFormatException if the key is missing or
                // not numeric.
                val operatorType = hashMap["operatorType"].toString().toInt()
                for (bean in dataManager?.mRecyclerConfigBean!!) {
                    // Only NORMER rows carry a quoted article and viewpoint, so other row types
                    // are skipped.
                    if (bean.type != DicoverListType.NORMER)
                        continue
                    val caid = bean.feedBean?.dataBean?.quoteArticle?.caid
                    val viewPointId = bean.feedBean?.dataBean?.viewPointId
                    // A row is patched only when both caid and viewPointId match the event.
                    if (addPointVoiceCaid == caid) {
                        if (addPointVoiceViewPointId == viewPointId) {
                            bean.feedBean?.dataBean?.isViewPointIsFavor = operatorType == 1
                            // Example: a count of "5" with operatorType 1 becomes favored and "6";
                            // with any other operatorType it becomes unfavored and "4". A count of
                            // "0" stays "0" when unfavored, so the count never goes negative.
                            val viewPointFavorNum =
                                IntParser.parseIntOrZero(bean.feedBean?.dataBean?.viewPointFavorNum).toLong()
                            var num = 0L
                            bean.feedBean?.dataBean?.let {
                                num = if (it.isViewPointIsFavor) {
                                    viewPointFavorNum + 1
                                } else {
                                    if (viewPointFavorNum > 0) viewPointFavorNum - 1 else 0
                                }
                                it.viewPointFavorNum = num.toString()
                            }
                        }
                    }
                }
                // Re-feeds the concern adapter if present and redraws every row with the patched
                // counts.
                hideFeedLoading()
            }
            "addConcern" -> {  //广播更新关注状态
                //刷新关注列表
                dataManager?.updateFollowStatus(
                    hashMap["followGuid"].toString(),
                    hashMap["operatorType"].toString().toInt(),
                    false
                )
                // The presenter updates follow state first (third argument false), then the
                // adapter is re-fed and redrawn.
                hideFeedLoading()
            }
            "REFRESH_CONCERN" -> {
                // The delay of 1000 ms lets the dialog dismissal settle before reloading;
                // onRefresh itself returns if not yet initialized.
                mRALMV.postDelayed({ onRefresh() }, 1000)
            }
            "TURN_ADOPT_SUCCESS" -> {
                // Adds 1 to the turn count of every NORMER row whose viewPointId equals the
                // event's, e.g. "3" becomes "4"; an empty event id matches nothing.
                for (bean in dataManager?.mRecyclerConfigBean!!) {
                    if (bean.type != DicoverListType.NORMER)
                        continue
                    bean.feedBean?.dataBean?.viewPointId?.let {
                        if (!TextUtils.isEmpty(hashMap["viewPointId"].toString())) {
                            if (it == hashMap["viewPointId"].toString()) {
                                var viewPointTurnCout =
                                    IntParser.parseIntOrZero(bean.feedBean?.dataBean?.viewPointTurnCout).toLong()
                                viewPointTurnCout += 1
                                bean.feedBean?.dataBean?.viewPointTurnCout =
                                    viewPointTurnCout.toString()
                            }
                        }
                    }
                }
                // Only redraws; unlike hideFeedLoading it does not re-feed the concern adapter.
                mDRAdapter.notifyDataSetChanged()
            }

        }
    }


    /**
     * Presenter-driven loading always means a full refresh.
     */
    override fun showFeedLoading() {
        loadData(true)
    }

    override fun hideFeedLoading() {
        // The concern adapter holds its own references to feed content and follows, so they are
        // set again before notifying.
        if (mDRAdapter is DiscoverConcernRecyclerAdapter) {
            (mDRAdapter as DiscoverConcernRecyclerAdapter).setFeedContent(dataManager?.feedContent)
            (mDRAdapter as DiscoverConcernRecyclerAdapter).setFollowList(dataManager?.recommendFollows)
        }
        mDRAdapter.notifyDataSetChanged()
    }

    fun getBanners(): ArrayList<Banner>? {
        return banners
    }

    /**
     * Skipped while the fragment is hidden; otherwise it records a click event and opens the
     * guidance dialog with the given follows.
     */
    override fun showRecommendFollows(list: ArrayList<RecommendFollowModel>) {
        if (hidden) {
            return
        }
        val dialog =
            GuidanceDialog(
                activity,
                list,
                1
            )
        // Dismissing posts REFRESH_CONCERN on the same channel this fragment observes, so closing
        // the dialog triggers a delayed reload.
        dialog.setDismissListener {
            val eventMap = HashMap<String, Any?>()
            eventMap["live_data_event_key"] = "REFRESH_CONCERN"
            LiveDataBus.get().with("discover_common_tab").value = eventMap
        }
        EventTracker.trackClick("ZJ_P_recommend_popup")
        dialog.show()
    }

    /**
     * Returns early if the activity is gone or finishing, or no presenter exists. A null list
     * counts as empty, which tells the presenter this is a first load.
     */
    fun loadData(refresh: Boolean) {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        val presenter = dataManager ?: return
        val recyclerConfigList = presenter.mRecyclerConfigBean
        val isEmptyList = (recyclerConfigList?.size ?: 0) <= 0

        // The spinner is white (-1) over banners, otherwise the global blue color.
        mRALMV.mACR?.header?.setProgressBarColor(
            if (!banners.isNullOrEmpty()) -1
            else activity.resources.getColor(com.zhihu.matisse.R.color.global_blue)
        )

        // Non-concern tabs page the feed with a recommend flag. Concern tabs count as empty only
        // when both the feed list and the recommended follows are empty.
        if (fragmentType != FragmentType.CONCERN.type) {
            presenter.loadFeedPage(
                isEmptyList,
                refresh,
                fragmentType == FragmentType.RECOMMEND.type,
                mDiscoverTabListBeanItem.secId
            )
        } else {
            val recommendFollows = presenter.recommendFollows
            val isEmptyFollows = (recommendFollows?.size ?: 0) <= 0
            presenter.loadFeedWithContext(
                isEmptyList && isEmptyFollows,
                refresh,
                activity,
                mDiscoverTabListBeanItem.secId
            )
        }
    }

    fun setYOffset(b: Boolean) {
        yOffset = b
    }

    /**
     * Copies into the existing list rather than replacing it; if arguments supplied no list the
     * field stays null and the adapter receives null.
     */
    fun setBanners(banners: ArrayList<Banner>) {
        this.banners?.clear()
        this.banners?.addAll(banners)
        mDRAdapter.setBanners(this.banners)
        mDRAdapter.notifyDataSetChanged()
    }

    fun getBannerColor(): Int {
        return bannerColor
    }

    /**
     * Stores the received value as bannerColor for later tab-background events.
     */
    override fun showFollowCount(followCount: Int) {
        bannerColor = followCount
    }

    /**
     * Decides between three outcomes. With no items and an empty list, banners keep the recycler
     * with the adapter's inline empty view, and without banners the full empty view shows no-data
     * or a network error. With no items but existing rows, a refresh keeps the no-update hint and
     * a load-more marks the footer as ending. With items, the hint reports new content.
     */
    override fun showFeed(
        bean: DiscoverFeedContentBean?,
        isRefresh: Boolean,
        isEmptyList: Boolean,
        isSuccess: Boolean
    ) {
        // Resets the empty view and hint color on every result, before branching.
        mRALMV.emptyView.setBackgroundColor(-1)
        mRALMV.emptyView.setErrorMode(true)
        mRALMV.emptyView.setErrorButtonText("重新加载")
        mRALMV.mACR.header.setHintColor(hintColor)
        if (mDRAdapter is DiscoverCommonRecyclerAdapter) {
            (mDRAdapter as DiscoverCommonRecyclerAdapter).showEmptyView(false)
        }

        // Default hint meaning no updates; replaced only when new items arrive.
        var bannerContent = "暂无更新"
        if (isRefresh) {
            if (isSuccess) {
                mRALMV.mACR.header.setHintText("暂无更新")
            } else {
                mRALMV.mACR.header.setHintText("网络异常")
            }
        }

        // A non-null bean with a null configList is not treated as empty here, because null?.size
        // == 0 is false, so it takes the data branch.
        if (bean == null || bean.configList?.size == 0) {
            if (isEmptyList) {
                if ((banners?.size ?: 0) != 0) { //有banner
                    mRALMV.recyclerView.visibility = View.VISIBLE
                    mRALMV.emptyView.visibility = View.GONE
                    mDRAdapter.setFooterError(true)
                    if (mDRAdapter is DiscoverCommonRecyclerAdapter) {
                        (mDRAdapter as DiscoverCommonRecyclerAdapter).showEmptyView(true)
                        mDRAdapter.setFooterEnabled(true)
                    }
                } else {
                    mRALMV.recyclerView.visibility = View.GONE
                    mRALMV.emptyView.visibility = View.VISIBLE
                    if (isSuccess) {
                        // A no-data screen still reloads on tap, the same as the error screen.
                        mRALMV.emptyView.setClickListener { loadData(true) }
                        mRALMV.emptyView.setImage(R.drawable.icon_data_none)
                        mRALMV.emptyView.setMsg("暂无数据")
                        if (mDRAdapter is DiscoverCommonRecyclerAdapter) {
                            (mDRAdapter as DiscoverCommonRecyclerAdapter).showEmptyView(true)
                            mDRAdapter.setFooterEnabled(true)
                        }
                    } else {
                        mRALMV.emptyView.setImage(R.drawable.h5_default_error)
                        mRALMV.emptyView.setMsg("网络错误，请点击按钮重新加载")
                        mRALMV.emptyView.setClickListener { loadData(true) }
                    }
                }
            } else {
                mRALMV.recyclerView.visibility = View.VISIBLE
                mRALMV.emptyView.visibility = View.GONE
                if (isRefresh) {
                    if (isSuccess) {
                        mRALMV.mACR.header.setHintText(bannerContent)
                    }
                } else {
                    // On a load-more with no new items the footer shows the ending state instead
                    // of an error.
                    mDRAdapter.setFooterEmpty(true)
                    mDRAdapter.setFooterError(false)
                }
            }
        } else {
            mRALMV.recyclerView.visibility = View.VISIBLE
            mRALMV.emptyView.visibility = View.GONE
            mDRAdapter.setFooterError(true)
            if (isRefresh) {
                // Recommend tabs always replace the hint, e.g. newCount 3 shows the count; other
                // tabs keep the default unless newCount is non-zero.
                if (fragmentType == FragmentType.RECOMMEND.type) {
                    bannerContent = if (bean.newCount != 0) {
                        "为你更新了${bean.newCount}条观点"
                    } else {
                        "暂无更新"
                    }
                } else {
                    if (bean.newCount != 0) {
                        bannerContent = "已为你推荐新的内容"
                    }
                }
                mRALMV.mACR.header.setHintText(bannerContent)
            } else {
                mDRAdapter.setFooterEmpty(false)
            }
            // The footer is turned off once items arrive; line and turn-adopt limits come from the
            // same response.
            mDRAdapter.setFooterEnabled(false)
            mDRAdapter.setTurnAdoptLimit(bean.turnAdoptContentLimit)
            mDRAdapter.setLineLimit(bean.lineLimit)
        }
        // Every branch ends here, so the footer spinner and refresh spinner always stop.
        mDRAdapter.setFooterLoading(false)
        mRALMV.setRefreshLoading(false)
    }

    /**
     * Reads the tab bean, the type and the banners that newInstance packed; without arguments the
     * type falls back to 0 and banners to null.
     */
    override fun initViews(contentView: View) {
        val tabConfigKey = arguments?.getSerializable("TAB_CONFIG_KEY")
        fragmentType = arguments?.getInt("FRAGMENT_TYPE") ?: 0
        banners = arguments?.getParcelableArrayList("TAB_CONFIG_BANNER")
        if (tabConfigKey is DiscoverTabBean) {
            mDiscoverTabListBeanItem = tabConfigKey
            EventTracker.reportImpressionDetail(
                "discovery",
                "segment",
                tabConfigKey.secId,
                ""
            )
        }
        // Must run before loadData(), which sets adapters and listeners on this view.
        mRALMV = contentView!!.findViewById(R.id.nralmv)
    }

    /**
     * Only a holder currently laid out at that position and of the normal type is updated; other
     * positions are ignored.
     */
    override fun updateVoteInfo(position: Int, result: VoteInfoBean) {
        val holder = mRALMV.recyclerView.findViewHolderForLayoutPosition(position)
        if (holder is DiscoverViewHolderNormal) {
            holder.updateVoteResult(result)
        }
    }


    /**
     * Builds the presenter and adapter, wires refresh, load-more and scroll callbacks, starts the
     * first refresh, and sets initialized only at the end.
     */
    override fun loadData() {
        val activity = activity ?: return
        dataManager = DiscoverPresenter(this)
        val presenter = dataManager ?: return
        val feedContent = presenter.feedContent
        val id = mDiscoverTabListBeanItem.secId
        // The concern adapter also receives the presenter's recommended follows list.
        mDRAdapter = if (fragmentType != FragmentType.CONCERN.type) {
            DiscoverCommonRecyclerAdapter(
                activity,
                feedContent,
                presenter,
                id,
                fragmentType!!
            )
        } else {
            val recommendFollows = presenter.recommendFollows
            DiscoverConcernRecyclerAdapter(
                activity,
                presenter,
                feedContent,
                recommendFollows,
                id,
                fragmentType!!
            )
        }
        mRALMV.onEventListener = object : NewRefreshAndLoadMoreView.OnEventListener {
            override fun refresh() {
                // The tracking id embeds the tab id, e.g. secId "7" gives "ZJ_F7_13" for a
                // refresh.
                EventTracker.trackClick("ZJ_F${getTabId()}" + "_" + 13)
                loadData(true)
            }

            override fun loadMore() {
                if (
                    fragmentType != FragmentType.CONCERN.type || dataManager!!.hasFeedItems
                ) {
                    EventTracker.trackClick("ZJ_F${getTabId()}" + "_" + 12)
                    // The footer is put into its loading state before the request, and the show
                    // callbacks clear it again.
                    mDRAdapter.setFooterLoading(true)
                    mDRAdapter.setFooterEnabled(true)
                    mDRAdapter.setFooterEmpty(false)
                    mDRAdapter.setFooterError(true)
                    loadData(false)
                }
            }
        }
        mRALMV.setAdapter(mDRAdapter)
        // Once the scroll passes the first child's height, yOffset turns false and the tab
        // switches to hidden-banner colors. Scrolling back restores them. The float button's hide
        // flag follows mDy <= 0.
        mRALMV.setFetchScrollYFun { scrollY ->
            val firstChild = mRALMV.recyclerView.getChildAt(0)
            if (firstChild != null) {
                if (scrollY >= firstChild.height) {
                    setYOffset(false)
                    updateTabBackground(true)
                } else {
                    setYOffset(true)
                    updateTabBackground(false)
                }
            }
            notifyFloatButtonState(mRALMV.mDy <= 0)
        }
        mDRAdapter.setBanners(banners)
        // The spinner shows before the first refresh so the initial load looks like a
        // pull-to-refresh.
        mRALMV.setRefreshLoading(true)
        loadData(true)
        if (fragmentType == FragmentType.RECOMMEND.type) {
            // The guide preference defaults to true, so the guide content is fetched until that
            // key is stored as false.
            val isShowDiscoverRecommendGuide = PreferenceUtils.getPreference(
                "PERSISTENT_DATA",
                PerManager.Key.IS_SHOW_DISCOVER_RECOMMEND_GUIDE.toString(),
                true
            ) as Boolean
            if (isShowDiscoverRecommendGuide) { //如果要显示新手引导，则获取新手引导的内容
                presenter.loadRecommendGuide(activity)
            }
        }
        // Set last so bus events and onRefresh cannot run against a half-built adapter.
        initialized = true
    }

    /**
     * The concern-tab counterpart of showFeed, which also weighs the recommended follows list when
     * deciding whether anything arrived.
     */
    override fun showFeedWithRecommends(
        bean: DiscoverFeedContentBean?,
        list: List<RecommendFollowModel>?,
        isRefresh: Boolean,
        isEmptyList: Boolean,
        isSuccess: Boolean
    ) {

        // Resets the empty view and hint, and disables the footer; later branches may enable it
        // again.
        setEmptyState(isRefresh, isSuccess)
        val bannerContent = "暂无更新"
        // A null list counts as empty, because null != false is true.
        if ((bean?.configList?.size ?: 0) == 0 && (list?.isEmpty() != false)) {
            // 没有数据
            if (isEmptyList || (isRefresh && isSuccess && !dataManager!!.hasFeedItems)) {
                // The full empty view shows on a first load with nothing, or when a successful
                // refresh leaves the presenter with no feed items.
                mRALMV.recyclerView.visibility = View.GONE
                mRALMV.emptyView.visibility = View.VISIBLE
                if (isSuccess) {
                    mRALMV.emptyView.setImage(R.drawable.icon_data_none)
                    mRALMV.emptyView.setMsg("暂无数据")
                    mRALMV.emptyView.setClickListener { loadData(true) }
                } else {
                    mRALMV.emptyView.setImage(R.drawable.h5_default_error)
                    mRALMV.emptyView.setMsg("网络错误，请点击按钮重新加载")
                    mRALMV.emptyView.setClickListener { loadData(true) }
                }
            } else {
                mRALMV.recyclerView.visibility = View.VISIBLE
                mRALMV.emptyView.visibility = View.GONE
                if (isRefresh) {
                    if (isSuccess) {
                        mRALMV.mACR.header.setHintText(bannerContent)
                    }
                } else {
                    mDRAdapter.setFooterEnabled(true)
                    mDRAdapter.setFooterEmpty(true)
                    mDRAdapter.setFooterError(false)
                }
            }
        } else {
            mRALMV.recyclerView.visibility = View.VISIBLE
            mRALMV.emptyView.visibility = View.GONE
            // With only recommendations and no feed items, the footer is enabled in its empty
            // state.
            mDRAdapter.setFooterEmpty((bean?.configList?.size ?: 0) <= 0)
            mDRAdapter.setFooterEnabled((bean?.configList?.size ?: 0) <= 0)
            mDRAdapter.setFooterError(true)
            if (bean != null) {
                if (isSuccess) {
                    mRALMV.mACR.header.setHintText(if (bean.newCount != 0) "为你更新了${bean.newCount}条观点" else bannerContent)
                }
                mDRAdapter.setTurnAdoptLimit(bean.turnAdoptContentLimit)
                mDRAdapter.setLineLimit(bean.lineLimit)
            }
        }
        mDRAdapter.setFooterLoading(false)
        mRALMV.setRefreshLoading(false)
        // Tells the adapter whether any feed items exist after this result.
        mDRAdapter.onFooterChanged(!dataManager!!.hasFeedItems)

        // After a concern refresh, a tab with no feed items uses the hidden-banner tab colors.
        if (isRefresh && fragmentType == FragmentType.CONCERN.type) {
            updateTabBackground(!dataManager!!.hasFeedItems)
        }
    }

    /**
     * Shared reset for showFeedWithRecommends, which showFeed repeats inline.
     */
    private fun setEmptyState(isRefresh: Boolean, isSuccess: Boolean) {
        mRALMV.emptyView.setBackgroundColor(-1)
        mRALMV.emptyView.setErrorMode(true)
        mRALMV.emptyView.setErrorButtonText("重新加载")
        mRALMV.mACR.header.setHintColor(hintColor)
        if (isRefresh) {
            if (isSuccess) {
                mRALMV.mACR.header.setHintText("暂无更新")
            } else {
                mRALMV.mACR.header.setHintText("网络异常")
            }
        }
        mDRAdapter.setFooterEnabled(false)
    }

    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Detaching stops presenter callbacks from reaching a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        dataManager?.detachView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
    }

    override fun onResume() {
        EventTracker.trackClick("ZJ_P_segment_${getTabId()}")
        super.onResume()
    }

    fun isYOffset(): Boolean {
        return yOffset
    }

    fun getTabId(): String {
        return mDiscoverTabListBeanItem.secId
    }

    /**
     * Ignored before loadData() finishes. Otherwise it scrolls to the top, shows the spinner,
     * flags that a refresh is needed and reloads.
     */
    override fun onRefresh() {
        if (!initialized) {
            return
        }
        mRALMV.recyclerView?.scrollToPosition(0)
        mRALMV.setRefreshLoading(true)
        mRALMV.setIsNeedRefresh(true)
        loadData(true)
    }

    override fun showErrorMessage(message: String) {
        ToastHelper.showToastWithDuration(message, 64)
    }

    fun getFragmentType(): Int? {
        return fragmentType
    }

    /**
     * Runs only when banners exist. Hidden mode sends bannerColor -1 with grey and blue text;
     * otherwise it sends the stored bannerColor with white text. hintColor takes the posted
     * unselected color through a toString and toInt round trip of the same Int.
     */
    private fun updateTabBackground(hideBanner: Boolean) {
        if (activity == null) {
            return
        }
        val banners = banners
        if (!banners.isNullOrEmpty()) {
            val activity = activity
            val eventMap = HashMap<String, Any>()
            eventMap["live_data_event_key"] = "UPDATE_TAB_BACKGROUND"
            eventMap["tabId"] = mDiscoverTabListBeanItem.secId
            eventMap["isInitColor"] = false
            eventMap["isYOffSet"] = yOffset
            if (hideBanner) {
                eventMap["bannerColor"] = -1
                eventMap["textUnSelectColor"] = Color.parseColor("#525252")
                eventMap["textSelectColor"] =
                    activity!!.resources.getColor(com.zhihu.matisse.R.color.global_blue)
            } else {
                eventMap["bannerColor"] = bannerColor
                eventMap["textUnSelectColor"] = activity!!.resources.getColor(R.color.white)
                eventMap["textSelectColor"] = activity!!.resources.getColor(R.color.white)
            }
            hintColor = eventMap["textUnSelectColor"].toString().toInt()
            LiveDataBus.get().with("discover_main_tab").value = eventMap
        }
    }

    /**
     * Posts the hide flag for the float button to the main tab channel; skipped once detached from
     * an activity.
     */
    private fun notifyFloatButtonState(state: Boolean) {
        if (activity == null) {
            return
        }
        val eventMap = HashMap<String, Any>()
        eventMap["live_data_event_key"] = "UPDATE_FLOAT_BUTTON_STATE"
        eventMap["isHide"] = state
        LiveDataBus.get().with("discover_main_tab").value = eventMap
    }


    /**
     * Only CONCERN and RECOMMEND are checked; OTHER and the default 0 take the common paths.
     */
    enum class FragmentType(var type: Int) {
        CONCERN(1),
        RECOMMEND(2),
        OTHER(3)
    }

    companion object {
        /**
         * tabConfig!! throws on null. The bundle keys match those read back in initViews.
         */
        fun newInstance(
            tabConfig: DiscoverTabBean?,
            fragmentType: Int,
            banners: ArrayList<Banner>
        ): DiscoverCommonFragment {
            val fragment = DiscoverCommonFragment(
                tabConfig!!
            )
            val bundle = Bundle()
            bundle.putParcelableArrayList("TAB_CONFIG_BANNER", banners)
            bundle.putSerializable("TAB_CONFIG_KEY", tabConfig)
            bundle.putInt("FRAGMENT_TYPE", fragmentType)
            fragment.arguments = bundle
            return fragment
        }
    }

}
