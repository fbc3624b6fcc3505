/*
 * Builds and updates the discover feed for DiscoverFeedView, turning pages of reviews from
 * DiscoverRepository and the Retrofit discover API into the ordered row list mRecyclerConfigBean,
 * with topic and follow cards placed between reviews. There are two loading routes. loadFeedPage
 * runs through onFeedPageLoaded into applyFeedData. loadFeedWithContext runs through
 * refreshFeedPage into applyFeedOrRecommend, which shows recommended users when a page brings no
 * reviews. Both routes read and advance the paging cursor in mDiscoverFeed, and the isLoading flag
 * ignores a new load while one is pending. Vote, reply, follow, report and delete results patch
 * rows in place or post LiveDataBus events, and every subscription joins one CompositeDisposable
 * that detachView disposes.
 */
package com.app.main.discover.presenter

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.repository.DiscoverRepository
import com.app.author.common.LiveDataBus
import com.app.author.common.parse.IntParser
import com.app.beans.discover.DicoverListType
import com.app.beans.discover.DicoverRecyclerConfigBean
import com.app.beans.discover.DiscoverFeedContentBean
import com.app.beans.discover.DiscoverRecommendInfoBean
import com.app.beans.discover.DiscoverRecycleTopicBean
import com.app.beans.discover.DiscoverRecyclerFeedBean
import com.app.beans.discover.DiscoverRecyclerFollowBean
import com.app.beans.discover.Follow
import com.app.beans.discover.QuoteArticleBean
import com.app.beans.discover.RecommendFollowList
import com.app.beans.discover.RecommendFollowModel
import com.app.beans.discover.Topic
import com.app.beans.discover.VoteInfoBean
import com.app.beans.event.EventBusType
import com.app.commponent.PerManager
import com.app.main.discover.click.DiscoverReplyListener
import com.app.main.discover.contract.DiscoverFeedView
import com.app.main.discover.networkbean.DiscoverDataBean
import com.app.main.discover.networkbean.DiscoverFeedBean
import com.app.main.discover.util.DiscoverUtil
import com.app.network.ApiResult
import com.app.network.HttpResponse
import com.app.network.RetrofitClient
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.file.FileUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.ToastHelper
import com.google.gson.Gson
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The view is nullable so that callbacks arriving after detachView skip their view calls through
 * the safe calls. replyToReview is the DiscoverReplyListener entry point.
 */
class DiscoverPresenter(private var view: DiscoverFeedView?) : DiscoverReplyListener {

    /**
     * Feed rows in display order: one NORMER row per review, with TOPIC and INTREST cards inserted
     * among them. Cleared on refresh, appended on load-more, and shared with the view through
     * feedContent.configList.
     */
    val mRecyclerConfigBean = ArrayList<DicoverRecyclerConfigBean>()
    /**
     * Recommended users shown when a page has no reviews. applyFeedOrRecommend replaces them on
     * refresh and appends them on load-more, and updateFollowStatus patches their followStatus.
     */
    var recommendFollows: MutableList<RecommendFollowModel>? = ArrayList()//推荐人
        private set
    /**
     * One bean is reused for every display. Its configList refers to mRecyclerConfigBean itself,
     * so later in-place edits to the rows are visible through it.
     */
    val feedContent: DiscoverFeedContentBean = DiscoverFeedContentBean()
    /**
     * Paging cursor. The start fields are sent when refreshing and the end fields when loading
     * more. Only non-empty ids and non-zero times from a successful page overwrite them, and
     * trackFeedExposure serializes this object.
     */
    private var mDiscoverFeed: DiscoverFeedBean? = DiscoverFeedBean()

    /**
     * Created on first use by addDisposable and disposed by detachView.
     */
    private var subscriptions: CompositeDisposable? = null
    /**
     * Re-entry guard for loadFeedPage and loadFeedWithContext. Every success and error route of
     * both sets it back to false. refreshFeedPage does so before starting its follow-up request.
     */
    private var isLoading: Boolean = false
    /**
     * Set by addViewPoint and cleared by its result or either error callback, so only one feedback
     * request runs at a time.
     */
    private var isAddingViewPoint: Boolean = false
    /**
     * Set by submitVote and cleared by onVoteResult or either error callback, so only one vote
     * request runs at a time.
     */
    private var isVoting: Boolean = false
    /**
     * Used only by trackFeedExposure to turn the cursor into JSON.
     */
    private val gson: Gson = Gson()

    private val repository = DiscoverRepository()

    private fun fetchRecommendFeed(
        isFirstLoad: Boolean,
        isRefresh: Boolean,
        context: Context?,
        dataBean: DiscoverDataBean?,
        discoverRecommendBean: DiscoverRecommendInfoBean?,
        secId: String
    ) {
        // Fetches the "recommend" list of users on the loadFeedWithContext route when a page is
        // too short for cards. The page already loaded travels along so that applyFeedOrRecommend
        // can still prefer its reviews.
        val discoverAPI = RetrofitClient.getInstance().getDiscoverApi()
        addDisposable(
            discoverAPI.getRecommendList("recommend")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: HttpResponse<RecommendFollowList> ->
                    onRecommendFetched(
                        isRefresh,
                        isFirstLoad,
                        dataBean,
                        discoverRecommendBean,
                        secId,
                        response
                    )
                }, object : ApiErrorCallback() {
                    override fun onServerError(serverException: ServerException) {
                        view?.showErrorMessage(
                            serverException.message.toString()
                        )
                        // On a server error the loaded page is dropped in favour of null, so
                        // applyFeedOrRecommend takes its last branch: on refresh the view gets a
                        // null list, and on load-more it gets the stored recommendFollows.
                        applyFeedOrRecommend(
                            isRefresh,
                            isFirstLoad,
                            null as DiscoverDataBean?,
                            discoverRecommendBean,
                            null as MutableList<RecommendFollowModel>?,
                            false,
                            secId
                        )
                    }

                    override fun onNetError(netException: ExceptionHandler.NetException?) {
                        super.onNetError(netException)
                        // On a network error the loaded page is kept, so its reviews still reach
                        // the view, with no new users and isSuccess false.
                        applyFeedOrRecommend(
                            isRefresh,
                            isFirstLoad,
                            dataBean,
                            discoverRecommendBean,
                            null as MutableList<RecommendFollowModel>?,
                            false,
                            secId
                        )
                    }
                })
        )
    }

    private fun onRecommendFetched(
        isRefresh: Boolean,
        isFirstLoad: Boolean,
        dataBean: DiscoverDataBean?,
        discoverRecommendBean: DiscoverRecommendInfoBean?,
        secId: String,
        response: HttpResponse<RecommendFollowList>
    ) {
        // Reported as a success even when recommendList is empty or null. applyFeedOrRecommend
        // then shows reviews if the page has any, or the stored recommendations.
        val recommendFollowList = response.results as RecommendFollowList
        applyFeedOrRecommend(
            isRefresh,
            isFirstLoad,
            dataBean,
            discoverRecommendBean,
            recommendFollowList.recommendList,
            true,
            secId
        )
    }

    private fun onGuideFetched(response: HttpResponse<RecommendFollowList>) {
        // The guide flag is stored as false before the list is checked, so it is cleared even when
        // the server returns no users.
        PreferenceUtils.putPreference(
            "PERSISTENT_DATA",
            PerManager.Key.IS_SHOW_DISCOVER_RECOMMEND_GUIDE.toString(),
            false
        )
        val recommendList = (response.results as RecommendFollowList).recommendList
        // The view is asked to show only a non-empty list. The list is not stored in
        // recommendFollows.
        if (recommendList != null && recommendList.size > 0) {
            view?.showRecommendFollows(recommendList)
        }
    }

    private fun onFeedPageLoaded(
        secId: String,
        isRefresh: Boolean,
        isFirstLoad: Boolean,
        cacheFeed: Boolean,
        discoverDataBean: DiscoverDataBean
    ) {
        // Cards are requested only for a page with at least one review and at least
        // getRecommendCanShowLimit reviews. For example, with a limit of 5, a page of 3 skips the
        // extra request and goes straight to the else branch.
        if ((discoverDataBean.reviewList != null && discoverDataBean.reviewList.size > 0) && discoverDataBean.reviewList.size >= discoverDataBean.getRecommendCanShowLimit()) {
            addDisposable(
                repository.getRecommendUsers(secId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ discoverRecommendBean ->
                        onFeedNetworkLoaded(
                            isRefresh,
                            isFirstLoad,
                            cacheFeed,
                            discoverDataBean,
                            secId,
                            discoverRecommendBean
                        )
                    }, object : ApiErrorCallback() {
                        override fun onServerError(serverException: ServerException) {
                            ToastHelper.showToast(serverException.message)
                            // isLoading is still true at this point, because onFeedPageLoaded did
                            // not clear it before the follow-up request.
                            isLoading = false
                            // A server error on the card request discards the page as well. The
                            // view gets a null feed with isSuccess false, and the cursor and rows
                            // stay as they were.
                            applyFeedData(
                                isRefresh,
                                isFirstLoad,
                                null as DiscoverDataBean?,
                                null as DiscoverRecommendInfoBean?,
                                false,
                                cacheFeed,
                                secId
                            )
                        }

                        override fun onNetError(netException: ExceptionHandler.NetException) {
                            super.onNetError(netException)
                            isLoading = false
                            Log.i(
                                "DiscoverPresenter",
                                "network error,discoverRecommendBean is null,so load data from local"
                            )
                            // A network error keeps the page and builds its rows without cards,
                            // still reporting isSuccess false.
                            applyFeedData(
                                isRefresh,
                                isFirstLoad,
                                discoverDataBean,
                                null as DiscoverRecommendInfoBean?,
                                false,
                                cacheFeed,
                                secId
                            )
                        }
                    })
            )
        } else {
            // Short pages count as a success. An empty page therefore reaches the view as a null
            // feed with isSuccess true.
            isLoading = false
            applyFeedData(
                isRefresh,
                isFirstLoad,
                discoverDataBean,
                null as DiscoverRecommendInfoBean?,
                true,
                cacheFeed,
                secId
            )
        }
    }

    /**
     * 网络加载成功
     */
    private fun onFeedNetworkLoaded(
        isRefresh: Boolean,
        isFirstLoad: Boolean,
        cacheFeed: Boolean,
        discoverDataBean: DiscoverDataBean,
        secId: String,
        discoverRecommendBean: DiscoverRecommendInfoBean
    ) {
        Log.i(
            "DiscoverPresenter",
            "data from network success: discoverDataBean:" + discoverDataBean + ",discoverRecommendBean:" + discoverRecommendBean + ",isRefresh:" + isRefresh + ",isFirstLoad:" + isFirstLoad
        )

        // Both the page and its cards arrived, so rows are built with cards and isSuccess true.
        // This is the only route that reaches applyFeedData without isLoading having been cleared
        // first.
        applyFeedData(
            isRefresh,
            isFirstLoad,
            discoverDataBean,
            discoverRecommendBean,
            true,
            cacheFeed,
            secId
        )
    }

    /**
     * Inserts the topic and follow cards for one page, whose first row sits at startIndex.
     * minPosition and maxPosition count reviews within that page. The card with the smaller offset
     * goes in first, and the second offset moves up by one when the first card was actually
     * inserted. Example: startIndex 10, eight reviews, topic at 2 and follow at 5 (reverse case).
     * The topic card goes to index 12, and the follow card goes to 10+5+1 = 16, so the follow card
     * still follows the fifth review of the page.
     */
    private fun insertRecommendCardsAtIndex(
        needReverseInsert: Boolean,
        bean: DiscoverRecommendInfoBean?,
        secId: String?,
        startIndex: Int,
        minPosition: Int,
        maxPosition: Int
    ) {
        var hasRecommends = true
        // needReverseInsert means the topic offset is smaller, so the topic card is inserted
        // first.
        if (needReverseInsert) {
            if (bean == null || bean.topicList == null || bean.topicList.isEmpty()) {
                // With no topic card inserted, nothing shifts and the follow card below uses its
                // offset unchanged.
                hasRecommends = false
            } else {
                val configBean = DicoverRecyclerConfigBean()
                val topicBean = DiscoverRecycleTopicBean()
                configBean.setType(DicoverListType.TOPIC)
                topicBean.setTabId(secId)
                topicBean.setTopic(bean.topicList as ArrayList<Topic>)
                topicBean.setTopicSquareUrl(bean.topicSquareUrl)
                configBean.setTopicBean(topicBean)
                mRecyclerConfigBean.add(startIndex + minPosition, configBean)
            }
            if (bean != null && bean.followList != null && !bean.followList.isEmpty()) {
                val configBean = DicoverRecyclerConfigBean()
                val discoverRecyclerFollowBean = DiscoverRecyclerFollowBean()
                configBean.setType(DicoverListType.INTREST)
                discoverRecyclerFollowBean.setTabId(secId)
                discoverRecyclerFollowBean.setFollow(bean.followList as ArrayList<Follow>)
                discoverRecyclerFollowBean.setFollowMoreUrl(bean.followMoreUrl)
                configBean.setFollowBean(discoverRecyclerFollowBean)
                // The extra 1 accounts for the topic card inserted at a lower index, which pushed
                // the later reviews down by one.
                mRecyclerConfigBean.add(startIndex + maxPosition + (if (hasRecommends) 1 else 0), configBean)
            }
        } else {
            // Otherwise the follow offset is smaller or equal, so the follow card goes in first.
            // Example: both offsets 4 on an empty list puts the follow card at 4 and the topic
            // card at 5, so both sit after the fourth review.
            if (bean == null || bean.followList == null || bean.followList.isEmpty()) {
                hasRecommends = false
            } else {
                val configBean = DicoverRecyclerConfigBean()
                val discoverRecyclerFollowBean = DiscoverRecyclerFollowBean()
                configBean.setType(DicoverListType.INTREST)
                discoverRecyclerFollowBean.setTabId(secId)
                discoverRecyclerFollowBean.setFollow(bean.followList as ArrayList<Follow>)
                discoverRecyclerFollowBean.setFollowMoreUrl(bean.followMoreUrl)
                configBean.setFollowBean(discoverRecyclerFollowBean)
                mRecyclerConfigBean.add(startIndex + maxPosition, configBean)
            }
            if (bean != null && bean.topicList != null && !bean.topicList.isEmpty()) {
                val configBean = DicoverRecyclerConfigBean()
                val topicBean = DiscoverRecycleTopicBean()
                configBean.setType(DicoverListType.TOPIC)
                topicBean.setTabId(secId)
                topicBean.setTopic(bean.topicList as ArrayList<Topic>)
                topicBean.setTopicSquareUrl(bean.topicSquareUrl)
                configBean.setTopicBean(topicBean)
                // The same one-row shift, this time for the follow card inserted at a lower index.
                mRecyclerConfigBean.add(startIndex + minPosition + (if (hasRecommends) 1 else 0), configBean)
            }
        }
    }

    private fun onViewPointAdded(i: Int, result: ApiResult) {
        // Called after a reply succeeds. It shows the server message, then calls
        // DiscoverUtil.onViewPointTurnAdopted.
        ToastHelper.showToast(result.message)
        DiscoverUtil.onViewPointTurnAdopted()
        // Row i must still hold a feed row, or the !! throws. The count is stored back as text, so
        // "7" becomes "8".
        val turnNum: Long =
            IntParser.parseIntOrZero(mRecyclerConfigBean[i].feedBean!!.dataBean.viewPointTurnCout).toLong()
        mRecyclerConfigBean[i].feedBean!!.dataBean.viewPointTurnCout = (turnNum + 1L).toString()
        view?.hideFeedLoading()
    }

    /**
     * Row building for the loadFeedPage route. It updates the cursor from the page, drops old rows
     * on refresh, appends one NORMER row per review, inserts cards relative to this page, and
     * optionally persists the cursor. It then shows feedContent. A page with no reviews changes
     * neither rows nor cursor and shows null.
     */
    private fun applyFeedData(
        isRefresh: Boolean,
        isFirstLoad: Boolean,
        dataBean: DiscoverDataBean?,
        discoverRecommendBean: DiscoverRecommendInfoBean?,
        isSuccess: Boolean,
        cacheFeed: Boolean,
        secId: String?
    ) {
        // Needed for the onFeedNetworkLoaded success route, which arrives here with the flag still
        // set. The other routes have already cleared it.
        isLoading = false
        if (dataBean != null && dataBean.reviewList != null && dataBean.reviewList.size > 0) {
            val reviewList = dataBean.reviewList
            // Empty ids and zero times keep the previous values, so a page that lacks one end does
            // not lose the position already reached.
            if (!TextUtils.isEmpty(dataBean.startFeedId)) {
                mDiscoverFeed!!.startFeedId = dataBean.startFeedId
            }
            if (dataBean.startFeedTime != 0L) {
                mDiscoverFeed!!.startFeedTime = dataBean.startFeedTime
            }
            if (!TextUtils.isEmpty(dataBean.endFeedId)) {
                mDiscoverFeed!!.endFeedId = dataBean.endFeedId
            }
            if (dataBean.endFeedTime != 0L) {
                mDiscoverFeed!!.endFeedTime = dataBean.endFeedTime
            }
            // Rows are cleared only after a non-empty page arrives, so a refresh that returns
            // nothing leaves the previous feed in place.
            if (isRefresh) {
                mRecyclerConfigBean.clear()
            }
            // The size before appending is the index of the page's first row. Card offsets below
            // are measured from here, not from the top of the list.
            val startIndex = mRecyclerConfigBean.size
            for (feedData in reviewList) {
                val bean = DicoverRecyclerConfigBean()
                bean.setType(DicoverListType.NORMER)
                val discoverRecyclerFeedBean = DiscoverRecyclerFeedBean()
                discoverRecyclerFeedBean.dataBean = feedData
                bean.setFeedBean(discoverRecyclerFeedBean)
                mRecyclerConfigBean.add(bean)
            }
            // Offsets are clamped to the page length. For example, topicLocation 12 on a page of 8
            // becomes 8, placing the topic card after the page's last review.
            val minPosition =
                if (dataBean.topicLocation < dataBean.reviewList.size) dataBean.topicLocation else dataBean.reviewList.size
            val maxPosition =
                if (dataBean.recommendLocation < dataBean.reviewList.size) dataBean.recommendLocation else dataBean.reviewList.size
            insertRecommendCardsAtIndex(
                minPosition < maxPosition,
                discoverRecommendBean,
                secId,
                startIndex,
                minPosition,
                maxPosition
            )
            // When cacheFeed is set, the updated cursor is written to disk after each non-empty
            // page.
            if (cacheFeed) {
                trackFeedExposure()
            }
            // This assigns the live list, not a snapshot, so onVoteResult and onReviewDeleted see
            // the same rows.
            feedContent.configList = mRecyclerConfigBean
            feedContent.turnAdoptContentLimit = dataBean.turnAdoptContentLimit
            feedContent.lineLimit = dataBean.lineLimit
            feedContent.newCount = dataBean.newCount
            view?.showFeed(feedContent, isRefresh, isFirstLoad, isSuccess)
            view?.hideFeedLoading()
            Log.i("DiscoverPresenter", "==============================================")
        } else {
            view?.showFeed(null as DiscoverFeedContentBean?, isRefresh, isFirstLoad, isSuccess)
            view?.hideFeedLoading()
        }
    }

    /**
     * Chooses what the loadFeedWithContext route shows. Reviews win when the page has any.
     * Otherwise a newly returned follow list is stored and shown. Otherwise the view gets the
     * stored recommendFollows, or null after a failed refresh. Every branch ends by hiding the
     * loading view.
     */
    private fun applyFeedOrRecommend(
        isRefresh: Boolean,
        isFirstLoad: Boolean,
        dataBean: DiscoverDataBean?,
        discoverRecommendBean: DiscoverRecommendInfoBean?,
        recommendFollowList: MutableList<RecommendFollowModel>?,
        isSuccess: Boolean,
        secId: String?
    ) {
        // A null page is treated the same as an empty review list.
        val reviewList =
            if (dataBean == null) null as MutableList<DiscoverDataBean.ReviewListBean>? else dataBean.reviewList
        if (reviewList != null && !reviewList.isEmpty()) {
            applyReviewList(
                isRefresh,
                isFirstLoad,
                dataBean,
                discoverRecommendBean,
                reviewList,
                isSuccess,
                secId
            )
        } else if (recommendFollowList != null && recommendFollowList.size > 0) {
            // A refresh replaces the stored users and load-more appends, so repeated short pages
            // accumulate recommendations.
            if (isRefresh) {
                recommendFollows?.clear()
            }
            recommendFollows?.addAll(recommendFollowList)
            view?.showFeedWithRecommends(
                null as DiscoverFeedContentBean?,
                recommendFollows,
                isRefresh,
                isFirstLoad,
                isSuccess
            )
            view?.hideFeedLoading()
        } else {
            if (isRefresh) {
                // A successful refresh with nothing new still shows the stored users. A failed
                // refresh shows null instead.
                if (isSuccess) {
                    view?.showFeedWithRecommends(
                        null as DiscoverFeedContentBean?,
                        recommendFollows,
                        isRefresh,
                        isFirstLoad,
                        isSuccess
                    )
                } else {
                    view?.showFeedWithRecommends(
                        null as DiscoverFeedContentBean?,
                        null as MutableList<RecommendFollowModel>?,
                        isRefresh,
                        isFirstLoad,
                        isSuccess
                    )
                }
            } else {
                view?.showFeedWithRecommends(
                    null as DiscoverFeedContentBean?,
                    recommendFollows,
                    isRefresh,
                    isFirstLoad,
                    isSuccess
                )
            }
            view?.hideFeedLoading()
        }
    }

    /**
     * Row building for the loadFeedWithContext route. It updates the cursor and rows the same way
     * applyFeedData does, but never persists the cursor, and it reports through
     * showFeedWithRecommends together with recommendFollows.
     */
    private fun applyReviewList(
        isRefresh: Boolean,
        isFirstLoad: Boolean,
        dataBean: DiscoverDataBean?,
        discoverRecommendBean: DiscoverRecommendInfoBean?,
        reviewList: List<DiscoverDataBean.ReviewListBean>,
        isSuccess: Boolean,
        secId: String?
    ) {
        // dataBean must be non-null. applyFeedOrRecommend calls this only with a non-empty
        // reviewList taken from it.
        if (!TextUtils.isEmpty(dataBean!!.startFeedId)) {
            mDiscoverFeed!!.startFeedId = dataBean.startFeedId
        }
        if (dataBean.startFeedTime != 0L) {
            mDiscoverFeed!!.startFeedTime = dataBean.startFeedTime
        }
        if (!TextUtils.isEmpty(dataBean.endFeedId)) {
            mDiscoverFeed!!.endFeedId = dataBean.endFeedId
        }
        if (dataBean.endFeedTime != 0L) {
            mDiscoverFeed!!.endFeedTime = dataBean.endFeedTime
        }
        // On the short-page route refreshFeedPage may already have cleared the list. A second
        // clear leaves it empty all the same.
        if (isRefresh) {
            mRecyclerConfigBean.clear()
        }
        val startIndex = mRecyclerConfigBean.size
        for (review in reviewList) {
            val bean = DicoverRecyclerConfigBean()
            val discoverRecyclerFeedBean = DiscoverRecyclerFeedBean()
            bean.setType(DicoverListType.NORMER)
            discoverRecyclerFeedBean.dataBean = review
            bean.setFeedBean(discoverRecyclerFeedBean)
            mRecyclerConfigBean.add(bean)
        }
        val minPosition: Int =
            if (dataBean.topicLocation < dataBean.reviewList.size) dataBean.topicLocation else dataBean.reviewList.size
        val maxPosition: Int =
            if (dataBean.recommendLocation < dataBean.reviewList.size) dataBean.recommendLocation else dataBean.reviewList.size
        // Cards are placed with the same offsets and shifts as in insertRecommendCardsAtIndex.
        insertRecommendCards(
            minPosition < maxPosition,
            discoverRecommendBean,
            secId,
            startIndex,
            minPosition,
            maxPosition
        )
        feedContent.configList = mRecyclerConfigBean
        feedContent.turnAdoptContentLimit = dataBean.turnAdoptContentLimit
        feedContent.lineLimit = dataBean.lineLimit
        feedContent.newCount = dataBean.newCount
        view?.showFeedWithRecommends(
            feedContent,
            recommendFollows,
            isRefresh,
            isFirstLoad,
            isSuccess
        )
        view?.hideFeedLoading()
    }

    override fun replyToReview(
        position: Int,
        reviewListBean: DiscoverDataBean.ReviewListBean,
        content: String
    ) {
        // Replies from the listener always use type "1", with the viewPointId and the quoted
        // article's caid taken from the review.
        submitReply(
            position,
            reviewListBean.viewPointId,
            reviewListBean.quoteArticle.caid,
            "1",
            content
        )
    }

    /**
     * Same placement rules as insertRecommendCardsAtIndex, called from applyReviewList. Example in
     * the non-reverse case: startIndex 0, follow at 3 and topic at 6. The follow card lands at 3
     * and the topic card at 6+1 = 7, which is still after the sixth review.
     */
    private fun insertRecommendCards(
        needReverseInsert: Boolean,
        bean: DiscoverRecommendInfoBean?,
        secId: String?,
        startIndex: Int,
        minPosition: Int,
        maxPosition: Int
    ) {
        var hasRecommends = true
        if (needReverseInsert) {
            if (bean == null || bean.topicList == null || bean.topicList.isEmpty()) {
                hasRecommends = false
            } else {
                val configBean = DicoverRecyclerConfigBean()
                val topicBean = DiscoverRecycleTopicBean()
                configBean.setType(DicoverListType.TOPIC)
                topicBean.setTabId(secId)
                topicBean.setTopic(bean.topicList as ArrayList<Topic>)
                topicBean.setTopicSquareUrl(bean.topicSquareUrl)
                configBean.setTopicBean(topicBean)
                mRecyclerConfigBean.add(startIndex + minPosition, configBean)
            }
            if (bean != null && bean.followList != null && !bean.followList.isEmpty()) {
                val configBean = DicoverRecyclerConfigBean()
                val discoverRecyclerFollowBean = DiscoverRecyclerFollowBean()
                configBean.setType(DicoverListType.INTREST)
                discoverRecyclerFollowBean.setTabId(secId)
                discoverRecyclerFollowBean.setFollow(bean.followList as ArrayList<Follow>)
                discoverRecyclerFollowBean.setFollowMoreUrl(bean.followMoreUrl)
                configBean.setFollowBean(discoverRecyclerFollowBean)
                mRecyclerConfigBean.add(startIndex + maxPosition + (if (hasRecommends) 1 else 0), configBean)
            }
        } else {
            // With no follow card, the topic card below keeps its offset unshifted.
            if (bean == null || bean.followList == null || bean.followList.isEmpty()) {
                hasRecommends = false
            } else {
                val configBean = DicoverRecyclerConfigBean()
                val discoverRecyclerFollowBean = DiscoverRecyclerFollowBean()
                configBean.setType(DicoverListType.INTREST)
                discoverRecyclerFollowBean.setTabId(secId)
                discoverRecyclerFollowBean.setFollow(bean.followList as ArrayList<Follow>)
                discoverRecyclerFollowBean.setFollowMoreUrl(bean.followMoreUrl)
                configBean.setFollowBean(discoverRecyclerFollowBean)
                mRecyclerConfigBean.add(startIndex + maxPosition, configBean)
            }
            if (bean != null && bean.topicList != null && !bean.topicList.isEmpty()) {
                val configBean = DicoverRecyclerConfigBean()
                val topicBean = DiscoverRecycleTopicBean()
                configBean.setType(DicoverListType.TOPIC)
                topicBean.setTabId(secId)
                topicBean.setTopic(bean.topicList as ArrayList<Topic>)
                topicBean.setTopicSquareUrl(bean.topicSquareUrl)
                configBean.setTopicBean(topicBean)
                mRecyclerConfigBean.add(
                    startIndex + minPosition + if (hasRecommends) 1 else 0,
                    configBean
                )
            }
        }
    }

    /**
     * Applies a vote result to every loaded review whose quoted article carries a vote with the
     * same option ids in the same order. Several reviews can quote one vote, and all of them
     * should agree. For example, options [3,7] match only [3,7], not [7,3] or [3,7,9]. The view is
     * then told to refresh the tapped position.
     */
    private fun onVoteResult(position: Int, voteInfoBean: VoteInfoBean) {
        isVoting = false
        // configList must already be set, which happens once applyFeedData or applyReviewList has
        // built a page.
        for (bean in feedContent.configList!!) {
            val quoteArticleBean: QuoteArticleBean? =
                if (bean.feedBean == null) null else if (bean.feedBean.dataBean == null) null else bean.feedBean.dataBean.quoteArticle
            if (quoteArticleBean == null) continue
            if (quoteArticleBean.voteInfo == null) continue
            val voteOptionDTOList = quoteArticleBean.voteInfo!!.voteOptions
            // The lengths are compared first so that the element-wise loop cannot read past the
            // shorter list.
            if (voteOptionDTOList.size != voteInfoBean.voteOptions.size) continue
            var equel = true
            for (k in voteOptionDTOList.indices) {
                if (voteOptionDTOList[k].optId != voteInfoBean.voteOptions[k].optId) {
                    equel = false
                    break
                }
            }
            if (equel) {
                // The same VoteInfoBean object is stored in every matching review.
                bean.feedBean!!.dataBean.quoteArticle.voteInfo = voteInfoBean
            }
        }
        view?.updateVoteInfo(position, voteInfoBean)
    }

    fun submitVote(ga: String?, viewPointId: String?, optId: Int, position: Int) {
        if (isVoting) return
        // Set before the request and cleared only by its outcome, so taps while it runs are
        // dropped.
        isVoting = true
        addDisposable(
            repository.voteOption(ga, viewPointId, optId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: VoteInfoBean -> onVoteResult(position, result) }, object : ApiErrorCallback() {
                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        isVoting = false
                    }

                    override fun onServerError(serverException: ServerException) {
                        isVoting = false
                        ToastHelper.showToast(serverException.message)
                    }
                })
        )
    }

    /**
     * Counts any row, cards included.
     */
    val hasFeedItems: Boolean
        get() = mRecyclerConfigBean.size > 0

    /**
     * Requests a page on the loadFeedPage route. A refresh sends the start cursor and load-more
     * sends the end cursor. Times go as decimal text and empty ids as "". A call made while
     * isLoading is set returns without doing anything.
     */
    fun loadFeedPage(isFirstLoad: Boolean, isRefresh: Boolean, cacheFeed: Boolean, secId: String) {
        if (isLoading) {
            return
        }
        isLoading = true
        val viewPointId: String?
        val publishTime: String?
        if (isRefresh) {
            publishTime = if (mDiscoverFeed == null) "" else mDiscoverFeed!!.startFeedTime.toString()
            viewPointId =
                if (mDiscoverFeed == null) "" else if (TextUtils.isEmpty(mDiscoverFeed!!.startFeedId)) "" else mDiscoverFeed!!.startFeedId
        } else {
            publishTime = if (mDiscoverFeed == null) "" else mDiscoverFeed!!.endFeedTime.toString()
            viewPointId =
                if (mDiscoverFeed == null) "" else if (TextUtils.isEmpty(mDiscoverFeed!!.endFeedId)) "" else mDiscoverFeed!!.endFeedId
        }
        // The direction is chosen together with the cursor: "prev" with the start fields on
        // refresh, "next" with the end fields when loading more.
        val direct = if (isRefresh) "prev" else "next"
        addDisposable(
            repository.getDiscoverList(publishTime, viewPointId, direct, secId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ discoverDataBean ->
                    onFeedPageLoaded(
                        secId,
                        isRefresh,
                        isFirstLoad,
                        cacheFeed,
                        discoverDataBean
                    )
                }, object : ApiErrorCallback() {
                    override fun onServerError(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        isLoading = false
                        // On a server or network error the view gets a null feed with isSuccess
                        // false. The current rows and cursor are kept.
                        applyFeedData(
                            isRefresh,
                            isFirstLoad,
                            null as DiscoverDataBean?,
                            null as DiscoverRecommendInfoBean?,
                            false,
                            cacheFeed,
                            secId
                        )
                    }

                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        isLoading = false
                        applyFeedData(
                            isRefresh,
                            isFirstLoad,
                            null as DiscoverDataBean?,
                            null as DiscoverRecommendInfoBean?,
                            false,
                            cacheFeed,
                            secId
                        )
                    }
                })
        )
    }

    fun trackFeedExposure() {
        // Stores only the cursor, not the rows, in the file "discover_tab", asynchronously and
        // with no completion callback.
        val feed = mDiscoverFeed
        if (feed != null) {
            FileUtils.writeFileAsync("discover_tab", gson.toJson(feed), null)
        }
    }

    fun updateFollowStatus(followGuid: String, type: Int, broadcast: Boolean) {
        var status = 0
        // Any non-zero type means followed. For example, type 2 is stored as 1 and type 0 as 0,
        // while the broadcast below carries the raw type.
        if (type != 0) status = 1
        for (config in mRecyclerConfigBean) {
            // The same user can appear as a review author, inside follow cards and in
            // recommendFollows. All three are updated so the screens agree.
            if (config.feedBean != null && config.feedBean.dataBean != null && followGuid == config.feedBean.dataBean.viewPointGuid) {
                config.feedBean!!.dataBean.followStatus = status
            }
            // Only rows that carry a follow card with a list are searched for user entries.
            if (config.followBean == null || config.followBean.follow == null) continue
            for (item in config.followBean!!.follow!!) {
                if (followGuid == item.guid) {
                    item.isFollowed = status
                }
            }
        }
        val follows = recommendFollows
        if (follows != null) {
            for (data in follows) {
                // Null entries are skipped rather than dereferenced.
                if (data == null) continue
                if (data.guid == followGuid) {
                    data.followStatus = status
                }
            }
        }
        // onFollowResult always passes true. Other callers can pass false to update local state
        // without posting an addConcern event to discover_common_tab.
        if (broadcast) {
            val extras = HashMap<String, Any>()
            extras["live_data_event_key"] = "addConcern"
            extras["followGuid"] = followGuid
            extras["operatorType"] = type
            LiveDataBus.get().with("discover_common_tab").setValue(extras)
        }
    }

    fun submitReply(
        position: Int,
        viewPointId: String?,
        caid: String?,
        type: String?,
        content: String?
    ) {
        // A success runs onViewPointAdded, which bumps the counter of the row at position. That
        // row must still hold the review. Failures only show a toast.
        addDisposable(
            repository.adoptViewPointTurn(viewPointId, caid, type, content)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: ApiResult -> onViewPointAdded(position, result) }, ReplyErrorObserver())
        )
    }

    fun addViewPoint(caid: String, viewPointFeedId: String, operate: Int) {
        // Only one feedback request runs at a time. The result handler or either error callback
        // clears the flag.
        if (isAddingViewPoint) return
        isAddingViewPoint = true
        addDisposable(
            repository.submitFeedback(caid, viewPointFeedId, operate.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ addViewPoint: ApiResult? -> onAddViewPointResult(caid, viewPointFeedId, operate, addViewPoint) }, object : ApiErrorCallback() {
                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        isAddingViewPoint = false
                    }

                    override fun onServerError(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        isAddingViewPoint = false
                    }
                })
        )
    }

    /**
     * 通知消息
     */
    private fun onAddViewPointResult(
        caid: String,
        viewPointFeedId: String,
        operate: Int,
        addViewPoint: ApiResult?
    ) {
        // The flag is cleared first, so a new request is accepted even before the broadcast is
        // handled.
        isAddingViewPoint = false
        val extras = HashMap<String, Any>()
        extras["live_data_event_key"] = "addPointView"
        extras["caid"] = caid
        extras["viewPointId"] = viewPointFeedId
        // Here operatorType is sent as text, while updateFollowStatus puts an Int under the same
        // key.
        extras["operatorType"] = operate.toString()
        LiveDataBus.get().with("discover_common_tab").setValue(extras)
    }

    /**
     * 关注/取消关注
     */
    fun toggleFollow(followGuid: String, operate: Int, showMsg: Boolean) {
        // A success runs onFollowResult, which updates every local copy of the user and
        // broadcasts. Failures only show a toast through FollowErrorObserver.
        addDisposable(
            repository.submitReport(followGuid, operate.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result: ApiResult ->
                    onFollowResult(
                        showMsg,
                        followGuid,
                        operate,
                        result
                    )
                }, FollowErrorObserver())
        )
    }

    fun submitReport(
        stockToken: String?,
        dataType: String?,
        reportContent: String?,
        likeCallback: DiscoverUtil.DiscoverCallback?
    ) {
        // On success the server message, if any, is toasted and likeCallback.onDone runs. The feed
        // rows are not touched.
        addDisposable(
            repository.deleteDiscoverItem(stockToken, dataType, reportContent)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result: ApiResult ->
                        notifyCallbackResult(
                            likeCallback,
                            result
                        )
                    }, UtilErrorObserver()
                )
        )
    }

    private fun notifyCallbackResult(
        likeCallback: DiscoverUtil.DiscoverCallback?,
        result: ApiResult
    ) {
        // An empty message shows no toast, but the callback still runs.
        if (!TextUtils.isEmpty(result.message)) {
            ToastHelper.showToast(result.message)
        }
        if (likeCallback != null) {
            likeCallback.onDone()
        }
    }

    /**
     * 删除
     *
     * @param reviewId
     * @param likeCallback
     */
    fun deleteReview(
        reviewId: String,
        caid: String?,
        likeCallback: DiscoverUtil.DiscoverCallback?
    ) {
        // The request goes through repository.praiseReview with reviewId and caid. A success
        // reaches onReviewDeleted, and errors only show a toast.
        addDisposable(
            repository.praiseReview(reviewId, caid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { discoverAgreeResult: ApiResult? ->
                        onReviewDeleted(
                            likeCallback,
                            reviewId,
                            discoverAgreeResult
                        )
                    }, ReviewErrorObserver()
                )
        )
    }

    private fun onReviewDeleted(
        likeCallback: DiscoverUtil.DiscoverCallback?,
        reviewId: String,
        discoverAgreeResult: ApiResult?
    ) {
        // When a callback is supplied, updating the list is left to the caller and this method
        // only signals completion.
        if (likeCallback != null) {
            likeCallback.onDone()
        } else {
            // 从已加载的列表中移除被删除的观点
            var searching: Boolean
            var item: DicoverRecyclerConfigBean
            searching = true
            var i = 0
            // Last valid index, read once before the loop. The loop stops right after a removal,
            // so the shrink never leads to reading past the end.
            val localSize = mRecyclerConfigBean.size - 1
            while (i <= localSize && searching) {
                item = mRecyclerConfigBean[i]
                if (item.type == DicoverListType.NORMER) {
                    val dataBean = item.feedBean!!.dataBean
                    // Rows with viewPointType 1 and isEmptyTurn 1 are matched by
                    // emptyTurnViewPointId. Every other feed row is matched by viewPointId.
                    val isEmptyTake = dataBean.viewPointType == 1 && dataBean.isEmptyTurn == 1
                    // An empty reviewId matches nothing. The loop walks all rows and the unchanged
                    // feed is shown again.
                    if (TextUtils.isEmpty(reviewId)) {
                        i++
                        continue
                    }
                    if (isEmptyTake && reviewId == dataBean.emptyTurnViewPointId) {
                        // Only the first matching row is removed. Card rows are never checked,
                        // because only NORMER rows hold a feedBean.
                        mRecyclerConfigBean.removeAt(i)
                        searching = false
                    } else if (!isEmptyTake && reviewId == dataBean.viewPointId) {
                        mRecyclerConfigBean.removeAt(i)
                        searching = false
                    }
                }
                i++
            }
            // The feed is redisplayed as a non-refresh success whether or not a row was removed.
            // feedContent already refers to the edited list.
            view?.showFeed(feedContent, false, false, true)
            view?.hideFeedLoading()
        }
    }

    fun detachView() {
        // The view is nulled first, then all tracked requests are disposed. subscriptions keeps
        // the disposed composite, and RxJava disposes anything added to it later right away.
        view = null
        subscriptions?.dispose()
    }

    fun showLoadingView() {
        view?.showFeedLoading()
    }

    fun loadFeedWithContext(isFirstLoad: Boolean, isRefresh: Boolean, context: Context, secId: String) {
        // Same re-entry guard as loadFeedPage, shared through isLoading, so only one of the two
        // routes can start a load at a time.
        if (isLoading) return
        isLoading = true
        // Posts CLEAR_CONCERN_UNREAD on discover_main_tab and an EventBusType with code 28690 and
        // false. Both fire before the request, even if it later fails.
        val extras = HashMap<String, Any>()
        extras["live_data_event_key"] = "CLEAR_CONCERN_UNREAD"
        LiveDataBus.get().with("discover_main_tab").setValue(extras)
        EventBus.getDefault().post(EventBusType(28690, false))
        val viewPointId: String?
        val publishTime: String?
        if (isRefresh) {
            publishTime = if (mDiscoverFeed == null) "" else mDiscoverFeed!!.startFeedTime.toString()
            viewPointId =
                if (mDiscoverFeed == null) "" else if (TextUtils.isEmpty(mDiscoverFeed!!.startFeedId)) "" else mDiscoverFeed!!.startFeedId
        } else {
            publishTime = if (mDiscoverFeed == null) "" else mDiscoverFeed!!.endFeedTime.toString()
            viewPointId =
                if (mDiscoverFeed == null) "" else if (TextUtils.isEmpty(mDiscoverFeed!!.endFeedId)) "" else mDiscoverFeed!!.endFeedId
        }
        // Cursor and direction are chosen as in loadFeedPage.
        val direct = if (isRefresh) "prev" else "next"
        addDisposable(
            repository.getDiscoverList(publishTime, viewPointId, direct, secId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { discoverDataBean ->
                        refreshFeedPage(secId, isRefresh, isFirstLoad, context, discoverDataBean)
                    }, object : ApiErrorCallback() {
                        override fun onServerError(serverException: ServerException) {
                            // Server errors go to the view's showErrorMessage instead of a toast.
                            // The all-null call then lands in applyFeedOrRecommend's last branch.
                            view?.showErrorMessage(serverException.message.toString())
                            isLoading = false
                            applyFeedOrRecommend(
                                isRefresh,
                                isFirstLoad,
                                null as DiscoverDataBean?,
                                null as DiscoverRecommendInfoBean?,
                                null as MutableList<RecommendFollowModel>?,
                                false,
                                secId
                            )
                        }

                        override fun onNetError(netException: ExceptionHandler.NetException) {
                            super.onNetError(netException)
                            isLoading = false
                            applyFeedOrRecommend(
                                isRefresh,
                                isFirstLoad,
                                null as DiscoverDataBean?,
                                null as DiscoverRecommendInfoBean?,
                                null as MutableList<RecommendFollowModel>?,
                                false,
                                secId
                            )
                        }
                    }
                )
        )
    }

    private fun refreshFeedPage(
        secId: String,
        isRefresh: Boolean,
        isFirstLoad: Boolean,
        context: Context,
        dataBean: DiscoverDataBean?
    ) {
        // Cleared as soon as the page arrives, so a new load can start while the card or follow
        // request below is still pending.
        isLoading = false
        // Same length rule as onFeedPageLoaded, with dataBean allowed to be null. A null page goes
        // to the follow-list branch.
        if ((dataBean?.reviewList != null && dataBean.reviewList.size > 0) && dataBean.reviewList.size >= dataBean.getRecommendCanShowLimit()) {
            addDisposable(
                repository.getRecommendUsers(secId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { discoverRecommendBean ->
                            onRefreshRecommendLoaded(
                                isRefresh,
                                isFirstLoad,
                                dataBean,
                                secId,
                                discoverRecommendBean
                            )
                        }, object : ApiErrorCallback() {
                            override fun onServerError(serverException: ServerException) {
                                ToastHelper.showToast(serverException.message)
                                isLoading = false
                                // A server error on the card request drops the page, so the view
                                // gets the stored users or null.
                                applyFeedOrRecommend(
                                    isRefresh,
                                    isFirstLoad,
                                    null as DiscoverDataBean?,
                                    null as DiscoverRecommendInfoBean?,
                                    null as MutableList<RecommendFollowModel>?,
                                    false,
                                    secId
                                )
                            }

                            override fun onNetError(netException: ExceptionHandler.NetException) {
                                super.onNetError(netException)
                                isLoading = false
                                // A network error keeps the page, and its reviews are shown
                                // without cards.
                                applyFeedOrRecommend(
                                    isRefresh,
                                    isFirstLoad,
                                    dataBean,
                                    null as DiscoverRecommendInfoBean?,
                                    null as MutableList<RecommendFollowModel>?,
                                    false,
                                    secId
                                )
                            }
                        }
                    )
            )
        } else {
            if (isRefresh) {
                // Old rows are dropped before the follow list is requested. Even if that request
                // fails, the list no longer holds the previous feed.
                mRecyclerConfigBean.clear()
            }
            fetchRecommendFeed(
                isFirstLoad,
                isRefresh,
                context,
                dataBean,
                null as DiscoverRecommendInfoBean?,
                secId
            )
        }
    }

    /**
     * 推荐页加载完成
     */
    private fun onRefreshRecommendLoaded(
        isRefresh: Boolean,
        isFirstLoad: Boolean,
        discoverDataBean: DiscoverDataBean?,
        secId: String,
        discoverRecommendBean: DiscoverRecommendInfoBean
    ) {
        // This route is reached only for a page with at least one review, so applyFeedOrRecommend
        // always hands it to applyReviewList, with cards and isSuccess true.
        applyFeedOrRecommend(
            isRefresh,
            isFirstLoad,
            discoverDataBean,
            discoverRecommendBean,
            null as MutableList<RecommendFollowModel>?,
            true,
            secId
        )
    }

    private fun onFollowResult(
        showMsg: Boolean,
        followGuid: String,
        operate: Int,
        result: ApiResult
    ) {
        // The server message is toasted only when the caller asks for it. The local update and
        // broadcast happen either way.
        if (showMsg) {
            ToastHelper.showToast(result.message)
        }
        // The raw operate value is passed as the type, so any non-zero operate marks the user as
        // followed.
        updateFollowStatus(followGuid, operate, true)
        view?.hideFeedLoading()
    }

    /**
     * Used by toggleFollow. It toasts server errors and leaves network errors to
     * ApiErrorCallback's default handling. No presenter state changes.
     */
    class FollowErrorObserver : ApiErrorCallback() {
        override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }

        override fun onNetError(netException: ExceptionHandler.NetException) {
            super.onNetError(netException)
        }
    }

    /**
     * Used by submitReport. It handles errors the same way as FollowErrorObserver, so likeCallback
     * never runs on failure.
     */
    class UtilErrorObserver : ApiErrorCallback() {
        override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }

        override fun onNetError(netException: ExceptionHandler.NetException) {
            super.onNetError(netException)
        }
    }

    /**
     * Used by deleteReview. On failure no row is removed and the callback is not called.
     */
    class ReviewErrorObserver : ApiErrorCallback() {

        override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }

        override fun onNetError(netException: ExceptionHandler.NetException) {
            super.onNetError(netException)
        }
    }

    /**
     * Fetches the "guide" variant of the users list. It is independent of isLoading and the feed
     * rows, and onGuideFetched hands the result straight to the view.
     */
    fun loadRecommendGuide(context: Context?) {
        val discoverAPI = RetrofitClient.getInstance().getDiscoverApi()
        addDisposable(
            discoverAPI.getRecommendList("guide")
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: HttpResponse<RecommendFollowList> -> onGuideFetched(response) }, GuideErrorObserver())
        )
    }

    /**
     * Only server errors are overridden. Network errors fall back to ApiErrorCallback's default.
     */
    class GuideErrorObserver : ApiErrorCallback() {
        override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }
    }

    /**
     * Used by submitReply. On failure the row's counter stays unchanged.
     */
    class ReplyErrorObserver : ApiErrorCallback() {
        override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }

        override fun onNetError(netException: ExceptionHandler.NetException) {
            super.onNetError(netException)
        }
    }

    protected fun addDisposable(disposable: Disposable?) {
        // The composite is created on first use. It is not recreated after detachView disposes it.
        if (subscriptions == null) {
            subscriptions = CompositeDisposable()
        }
        // Every caller passes the result of subscribe, so the !! does not fail on these routes.
        subscriptions!!.add(disposable!!)
    }

    fun refreshItem(index: Int) {
        // Only asks the view to refresh the follow count at index. No presenter data changes.
        view?.showFollowCount(index)
    }
}
