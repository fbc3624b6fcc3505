/*
 * Shows a book's status guide: a three-node progress bar above a ViewPager of guide pages, with
 * layouts and actions that depend on a numeric status code. The book arrives as JSON in the
 * intent, a presenter is bound, and the status data come back through showGuideBean, which records
 * status fields, builds the three NodeBean objects, fills the header and builds the pages. A page
 * swipe updates the nodes through updateNodeStates, and a tap on a node moves the pager through
 * onNodeClick. Some page actions set needRefresh; on re-entry animateEnter uses it to choose
 * between submitting status and asking for the tip again. It also compares the homeStatus and
 * float-window snapshots taken in showGuideBean, so it can skip a request when nothing has
 * changed.
 */
package com.app.activity.write.novel.novelBookStatus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.activity.web.DesignCoverWebViewActivity
import com.app.adapters.BookStatusGuideViewAdapter
import com.app.author.booklabel.activity.BookLabelActivity
import com.app.author.floatwindow.FloatWindowManager
import com.app.base.RxBaseActivity
import com.app.beans.NodeBean
import com.app.beans.bookstatusguide.BookStatusGuideBean
import com.app.beans.event.EventBusType
import com.app.beans.write.Novel
import com.app.report.EventTracker
import com.app.utils.AppConstants
import com.app.utils.AppInfoUtils
import com.app.utils.BitmapUtils
import com.app.utils.DensityUtils2
import com.app.utils.GsonUtil
import com.app.utils.ImageLoadUtils
import com.app.utils.NumberFormatter
import com.app.view.LoadingPopupWindow
import com.app.view.MediumTextView
import com.app.view.RoundCornerImageView
import com.app.view.base.CustomToolBar
import com.app.view.customview.view.CircleView
import com.app.view.customview.view.NodeProgressBar
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R

import de.greenrobot.event.EventBus

import app.author.competition.room.RoomStatusManager
import app.ids.ViewIds

/**
 * Reachable by the ARouter path on the annotation. The class is the view for the bound presenter
 * and the click listener of the node progress bar, so its overrides are called from those sides.
 */
@Route(path = "/writer/bookStatus")
class NovelBookStatusGuideActivity : RxBaseActivity<NovelBookStatusView>(), BookStatusGuidePresenter, NodeProgressBar.OnNodeClickListener {
    /**
     * Set to this in onCreate. Because it is lateinit, any use before onCreate throws.
     */
    private lateinit var activity: Activity
    /**
     * Parsed from the intent in onCreate. Later methods dereference it with !! and rely on
     * onCreate having finished the activity when parsing gave null.
     */
    private var novel: Novel? = null
    /**
     * Status code from the last showGuideBean call. setupPageViews branches on it, so it must be
     * assigned before that call.
     */
    private var bookStatus = 0
    /**
     * Set to true by some page actions and consumed by animateEnter, which then submits status
     * instead of asking for the tip again. setupPageViews resets it to false.
     */
    private var needRefresh = false
    /**
     * Taken from the guide bean and only forwarded to presenter.submitStatus.
     */
    private var statusNew = 0
    /**
     * Snapshot of RoomStatusManager.roomStatus?.homeStatus, with 0 when roomStatus is null, taken
     * in showGuideBean. animateEnter compares it with the current value.
     */
    private var homeStatus = 0
    /**
     * Snapshot of whether the FloatWindowManager window was showing when the guide was last
     * displayed.
     */
    private var lastSpecialState = false
    /**
     * Total word count from the guide bean, forwarded to submitStatus.
     */
    private var allWords = 0
    /**
     * Read from the ENTRANCE_PATH extra, defaulting to 0, and passed along on every presenter call
     * that takes it.
     */
    private var entrancePath = 0

    /**
     * Built in showGuideBean. updateNodeStates dereferences all three with !!, so a page change
     * before a guide has been shown would throw.
     */
    private var firstNode: NodeBean? = null
    private var secondNode: NodeBean? = null
    private var thirdNode: NodeBean? = null

    /**
     * Recreated on each setupPageViews call. A page stays null when the current status does not
     * use it.
     */
    private var firstPageView: View? = null
    private var secondPageView: View? = null
    private var thirdPageView: View? = null
    /**
     * The same list object is given to the adapter at construction and again through setViews. It
     * is cleared and refilled in first, second, third order.
     */
    private val pageViews = mutableListOf<View>()

    /**
     * Created only after the novel check in onCreate and passed to presenter calls. onDestroy
     * dismisses it and sets it to null.
     */
    private var pageStateController: LoadingPopupWindow? = null
    /**
     * Constructed during field initialisation with the shared pageViews list, so it exists before
     * setupViewPager assigns it to the pager.
     */
    private val pagerAdapter = BookStatusGuideViewAdapter(pageViews)

    /**
     * Reused list that is refilled and handed to the progress bar each time the page changes.
     */
    private val nodeList = mutableListOf<NodeBean>()

    /**
     * The order of steps matters here: the presenter is bound before any presenter call, and the
     * novel is checked before the popup is created and the first request is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_status_guide)
        activity = this@NovelBookStatusGuideActivity
        hideNavigationBar()
        // The guard prevents a second registration, which EventBus rejects, if this runs again on
        // the same instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        bindPresenter(BookStatusGuidePresenter2(this))
        findViewById<CustomToolBar>(ViewIds.toolbar).apply {
            setLeftButtonIcon(R.drawable.ic_arrow_back)
            // The toolbar back button goes through onBackPressed, so it submits status instead of
            // finishing directly.
            setBackButtonOnClickListener {
                onBackPressed()
            }
        }
        val novelJson = intent.getStringExtra("NovelBookStatusGuideActivity.NOVEL_KEY")
        // Gson returns null for a null or empty string, so a missing extra ends up in the finish
        // branch below.
        novel = GsonUtil.getGson().fromJson(novelJson, Novel::class.java)
        if (novel == null) {
            finish()
            // Returning here skips the presenter request, and pageStateController is never
            // created.
            return
        }
        pageStateController = LoadingPopupWindow(this)
        entrancePath = intent.getIntExtra("ENTRANCE_PATH", 0)
        // First request for the guide data. The result is expected back through showGuideBean or
        // showError.
        presenter.showStatusTip(novel!!, activity, pageStateController, findViewById(ViewIds.ll_main_bg), entrancePath)
    }

    /**
     * Undoes onCreate: it unregisters from EventBus and closes the popup and the presenter's
     * dialog.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Clears the global flag that showGuideBean sets to true for statuses 1 and 2, so it does
        // not outlive this screen.
        AppConstants.isEnabled = false
        pageStateController?.dismiss()
        pageStateController = null
        presenter.dismissDialog()
    }

    /**
     * Runs on each entry animation; the enter flag is only passed to the base class. A pending
     * needRefresh wins and submits status tagged "onParentResume". Otherwise the tip is requested
     * again unless homeStatus is non-null, equals the snapshot, and the float-window state also
     * matches. Example: the snapshot holds homeStatus 2 and a hidden window; if on return the room
     * still reports 2 and the window is hidden, no request is made; if it now reports 3,
     * showStatusTip runs. A null roomStatus always triggers a request.
     */
    override fun animateEnter(enter: Boolean) {
        super.animateEnter(enter)
        val status = RoomStatusManager.roomStatus?.homeStatus
        if (needRefresh) {
            needRefresh = false
            presenter.submitStatus(novel!!, activity, pageStateController, findViewById(ViewIds.ll_main_bg),
                "onParentResume", statusNew, entrancePath, allWords)
        } else {
            var needShow = true
            if (status != null) {
                if (homeStatus == status) {
                    val specialState = FloatWindowManager.getInstance().isShowing()
                    if (lastSpecialState == specialState) {
                        needShow = false
                    }
                }
            }

            if (needShow) {
                needRefresh = false
                presenter.showStatusTip(novel!!, activity, pageStateController, findViewById(ViewIds.ll_main_bg), entrancePath)
            }
        }
        // Runs on every entry, whichever branch was taken above.
        presenter.updateNovelStatus(novel)
    }

    /**
     * greenrobot EventBus delivers to methods with this name on the main thread. Only id 196630 is
     * acted on; every other id is ignored.
     */
    fun onEventMainThread(eventBusType: EventBusType<*>) {
        when (eventBusType.id) {
            196630 -> {
                presenter.openNovelStatus(novel, activity)
            }
            else -> {
            }
        }
    }

    /**
     * super is not called, so back does not finish the activity here. Closing is left to
     * presenter.submitStatus, which receives the "onBackPressed" tag.
     */
    override fun onBackPressed() {
        presenter.submitStatus(novel!!, activity, pageStateController, findViewById(ViewIds.ll_main_bg),
            "onBackPressed", statusNew, entrancePath, allWords)
    }

    /**
     * Moves the pager only when the tapped node is not the current page and is marked isCanSlide.
     * For statuses 1 to 3 the third node has isCanSlide false, so tapping it does nothing. The
     * index is also used on the progress bar's nodeList, so it must be within that list.
     */
    override fun onNodeClick(index: Int) {
        if (findViewById<ViewPager>(ViewIds.view_pager).currentItem != index) {
            if (findViewById<NodeProgressBar>(ViewIds.node_pb).nodeList[index].isCanSlide) {
                findViewById<ViewPager>(ViewIds.view_pager).setCurrentItem(index)
            }
        }
    }

    override fun showGuideBean(guideBean: BookStatusGuideBean?, status: Int) {
        // A null bean switches to the empty view. Its retry asks for the tip again and hides both
        // the empty view and the content until the next result arrives.
        if (guideBean == null) {
            findViewById<DefaultEmptyView>(ViewIds.defaultEmptyView).visibility = View.VISIBLE
            findViewById<ScrollView>(ViewIds.ns_main).visibility = View.GONE
            findViewById<LinearLayout>(ViewIds.ll_main_bg).background = null
            findViewById<DefaultEmptyView>(ViewIds.defaultEmptyView).setErrorClickListener {
                presenter.showStatusTip(novel!!, activity, pageStateController, findViewById(ViewIds.ll_main_bg), entrancePath)
                findViewById<ScrollView>(ViewIds.ns_main).visibility = View.GONE
                findViewById<DefaultEmptyView>(ViewIds.defaultEmptyView).visibility = View.GONE
            }
            return
        }
        // These snapshots feed animateEnter and submitStatus. They are taken before any view work,
        // so they are in place even if a later step throws.
        bookStatus = status
        statusNew = guideBean.statusNew
        allWords = guideBean.statusGuide.allwords
        homeStatus = RoomStatusManager.roomStatus?.homeStatus ?: 0
        lastSpecialState = FloatWindowManager.getInstance().isShowing()
        // The first node is the same for every status. This line and the next two index process at
        // 0, 1 and 2, so the list needs at least three entries.
        firstNode = NodeBean(2, 2, 1, guideBean.statusGuide.process[0].name, true)
        secondNode = NodeBean().apply {
            nodeTextState = 1
            isCanSlide = true
            bottomText = guideBean.statusGuide.process[1].name
            // nodeState is 1 for statuses 1 to 3 and 2 otherwise. nodeBg is 4 for statuses 1 and
            // 2, 1 for status 3, and 2 for anything else. Example: status 3 gives nodeState 1 and
            // nodeBg 1.
            when (status) {
                1, 2, 3 -> nodeState = 1
                else -> nodeState = 2
            }
            when (status) {
                1, 2 -> nodeBg = 4
                3 -> nodeBg = 1
                else -> nodeBg = 2
            }
        }
        thirdNode = NodeBean().apply {
            nodeState = 1
            nodeTextState = 1
            bottomText = guideBean.statusGuide.process[2].name
            // nodeBg is 3 for statuses 1 to 3, 5 for status 4, and 2 otherwise. Sliding to the
            // third node is allowed only outside statuses 1 to 3.
            when (status) {
                1, 2, 3 -> nodeBg = 3
                4 -> nodeBg = 5
                else -> nodeBg = 2
            }
            isCanSlide = (status != 1) &&
                    (status != 2) &&
                    (status != 3)
        }
        // Only statuses 4 and 5 show a chevron on the status text and make it open onGuideLoaded.
        // Other statuses clear the drawable and turn clicking off.
        if ((status == 4) || (status == 5)) {
            findViewById<AppCompatTextView>(ViewIds.tv_book_status).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                AppCompatResources.getDrawable(activity, R.drawable.ic_chevron_right_gray),
                null
            )
            findViewById<AppCompatTextView>(ViewIds.tv_book_status).setOnClickListener(View.OnClickListener {
                presenter.onGuideLoaded(activity as NovelBookStatusGuideActivity, novel, guideBean)
            })
            findViewById<AppCompatTextView>(ViewIds.tv_book_status).isClickable = true
        } else {
            findViewById<AppCompatTextView>(ViewIds.tv_book_status).setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                null,
                null
            )
            findViewById<AppCompatTextView>(ViewIds.tv_book_status).isClickable = false
        }
        // Global flag, true only for statuses 1 and 2. onDestroy sets it back to false.
        if ((status == 1) || (status == 2)) {
            AppConstants.isEnabled = true
        } else {
            AppConstants.isEnabled = false
        }
        findViewById<DefaultEmptyView>(ViewIds.defaultEmptyView).visibility = View.GONE
        if (activity != null) {
            BitmapUtils.setBackgroundResource(
                activity,
                findViewById(ViewIds.ll_main_bg),
                R.drawable.book_status_guide_view_bg
            )
        }
        findViewById<NodeProgressBar>(ViewIds.node_pb).setOnNodeClickListener(this)
        var bookCover = guideBean.statusGuide.bookCover
        ImageLoadUtils.loadCenterCropImage(bookCover, findViewById<RoundCornerImageView>(ViewIds.iv_book_cover))
        findViewById<MediumTextView>(ViewIds.tv_book_name).text = guideBean.statusGuide.bookTitle
        findViewById<AppCompatTextView>(ViewIds.tv_book_message).text = guideBean.statusGuide.createDay
        findViewById<AppCompatTextView>(ViewIds.tv_book_status).text = guideBean.statusGuide.showStatus
        findViewById<AppCompatTextView>(ViewIds.tv_chicken_soup).text = guideBean.statusGuide.showMotto
        // Replays the pop-in animation on the motto row every time a guide is shown.
        startChickenSoupAnimation()
        // setupViewPager runs before setupPageViews, so the adapter is attached before setViews
        // fills it.
        setupViewPager()
        setupPageViews(guideBean)
        // Statuses 1 to 3 open on the second page; any other status opens on the third. Example:
        // status 4 has three pages and starts on index 2.
        if (status != 1 && status != 2 && status != 3) {
            findViewById<ViewPager>(ViewIds.view_pager).setCurrentItem(2)
        } else {
            findViewById<ViewPager>(ViewIds.view_pager).setCurrentItem(1)
        }
        findViewById<ScrollView>(ViewIds.ns_main).visibility = View.VISIBLE
    }

    override fun showError(cover: String) {
        ImageLoadUtils.loadCenterCropImage(cover, findViewById<RoundCornerImageView>(ViewIds.iv_book_cover))
    }

    /**
     * The animation is cleared when it ends. Any exception while loading or starting it is printed
     * and not rethrown, so the rest of showGuideBean goes on.
     */
    fun startChickenSoupAnimation() {
        try {
            val anim = AnimationUtils.loadAnimation(activity, R.anim.discover_pop_enter_anim)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    findViewById<LinearLayout>(ViewIds.ll_chicken_soup_bg).clearAnimation()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            findViewById<LinearLayout>(ViewIds.ll_chicken_soup_bg).startAnimation(anim)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The 8 dp page margin is converted to pixels. Each selected page is forwarded to
     * updateNodeStates, which keeps the progress bar in step with the pager. Each call registers
     * one more page-change listener.
     */
    fun setupViewPager() {
        findViewById<ViewPager>(ViewIds.view_pager).apply {
            pageMargin = DensityUtils2.dp2px(activity, 8.toFloat())
            (this@apply as? ViewPager)?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

                override fun onPageSelected(position: Int) {
                    updateNodeStates(position)
                }
            })
            adapter = pagerAdapter
        }
    }

    /**
     * Builds up to three pages for bookStatus. Every branch shows the tips of process[0] on the
     * first page; the second and third pages vary. Statuses other than 1 to 5 leave all three
     * pages null, so the adapter receives an empty list.
     */
    fun setupPageViews(guideBean: BookStatusGuideBean) {
        firstPageView = null
        secondPageView = null
        thirdPageView = null
        needRefresh = false
        // The set of guide pages depends on the book's status code
        when (bookStatus) {
            1 -> {
                firstPageView = LayoutInflater.from(activity).inflate(R.layout.view_new_book_status1, null)
                firstPageView!!.findViewById<TextView>(R.id.tv_success_tips).text =
                    guideBean.statusGuide.process[0].tips
                secondPageView = LayoutInflater.from(this).inflate(R.layout.view_new_book_status2, null)
                val allWords = guideBean.statusGuide.allwords
                val minWords = guideBean.statusGuide.auditWords
                // Float division for the progress circle. Example: 3000 words written against a
                // 10000 target gives 0.3.
                val wordsRatio = allWords.toFloat() / minWords
                secondPageView!!.findViewById<CircleView>(R.id.circle_view_tip).setPercent(wordsRatio)
                secondPageView!!.findViewById<TextView>(R.id.tv_num_now).text = NumberFormatter.formatNumericString(
                    allWords.toString()
                )
                secondPageView!!.findViewById<TextView>(R.id.tv_target_num).text = NumberFormatter.formatNumericString(
                    minWords.toString()
                )
                secondPageView!!.findViewById<TextView>(R.id.tv_target_content).text =
                    guideBean.statusGuide.process[1].tips
                // needRefresh is set only when checkCondition returns true, so animateEnter
                // submits status on the way back only if the action went ahead.
                secondPageView!!.findViewById<TextView>(R.id.tv_write_and_publish).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A4")
                    if (presenter.checkCondition(activity, novel, 0)) {
                        needRefresh = true
                    }
                }
                secondPageView!!.findViewById<LinearLayout>(R.id.ll_write_plan).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A5")
                    presenter.finishGuide(activity)
                }
            }
            2 -> {
                firstPageView = LayoutInflater.from(activity).inflate(R.layout.view_new_book_status1, null)
                firstPageView!!.findViewById<TextView>(R.id.tv_success_tips).text =
                    guideBean.statusGuide.process[0].tips
                secondPageView = LayoutInflater.from(this).inflate(R.layout.view_new_book_status3, null)
                secondPageView!!.findViewById<TextView>(R.id.tv_target_tips).text =
                    guideBean.statusGuide.process[1].tips
                secondPageView!!.findViewById<TextView>(R.id.tv_continue_write).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A7")
                    if (presenter.checkCondition(activity, novel, 0)) {
                        needRefresh = true
                    }
                }
                secondPageView!!.findViewById<LinearLayout>(R.id.ll_write_plan_for_status3).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A8")
                    presenter.finishGuide(activity)
                }
            }
            3 -> {
                firstPageView = LayoutInflater.from(activity).inflate(R.layout.view_new_book_status1, null)
                firstPageView!!.findViewById<TextView>(R.id.tv_success_tips).text =
                    guideBean.statusGuide.process[0].tips
                secondPageView = LayoutInflater.from(this).inflate(R.layout.view_new_book_status4, null)
                secondPageView!!.findViewById<TextView>(R.id.tv_target_title_status4).text =
                    guideBean.statusGuide.showStatus
                secondPageView!!.findViewById<TextView>(R.id.tv_target_content_for_status4).text =
                    guideBean.statusGuide.process[1].tips
                secondPageView!!.findViewById<TextView>(R.id.tv_check_feedback).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A10")
                    presenter.jumpToUrl("authorapp://writer/message?messageType=5", activity)
                }
                secondPageView!!.findViewById<TextView>(R.id.tv_change_book).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A11")
                    // Here the result of checkCondition is ignored and needRefresh is set
                    // unconditionally.
                    presenter.checkCondition(activity, novel, 1)
                    needRefresh = true
                }
                // Asks for confirmation before requesting a new review; the dialog text comes from
                // auditSureTips.
                secondPageView!!.findViewById<TextView>(R.id.tv_application_review).setOnClickListener {
                    showReauditDialog(guideBean.statusGuide.auditSureTips)
                }
            }
            4 -> {
                firstPageView = LayoutInflater.from(activity).inflate(R.layout.view_new_book_status1, null)
                firstPageView!!.findViewById<TextView>(R.id.tv_success_tips).text =
                    guideBean.statusGuide.process[0].tips
                secondPageView = LayoutInflater.from(this).inflate(R.layout.view_new_book_status5, null)
                thirdPageView = LayoutInflater.from(this).inflate(R.layout.view_new_book_status6, null)
                secondPageView!!.findViewById<TextView>(R.id.tv_tips_status5).text =
                    guideBean.statusGuide.process[1].tips
                // The label pair depends on the room's current homeStatus: 1, then 2 or 3, then
                // anything else including a null roomStatus.
                when (RoomStatusManager.roomStatus?.homeStatus) {
                    1 -> {
                        thirdPageView!!.findViewById<TextView>(R.id.tv_words).text = "拼字游戏中，加油！"
                        thirdPageView!!.findViewById<TextView>(R.id.tv_join_spelling).text = "准备中"
                    }
                    2, 3 -> {
                        thirdPageView!!.findViewById<TextView>(R.id.tv_words).text = "拼字游戏中，加油！"
                        thirdPageView!!.findViewById<TextView>(R.id.tv_join_spelling).text = "进行中"
                    }
                    else -> {
                        thirdPageView!!.findViewById<TextView>(R.id.tv_words).text = "参加拼字游戏，写起来更有劲"
                        thirdPageView!!.findViewById<TextView>(R.id.tv_join_spelling).text = "去参加"
                    }
                }
                thirdPageView!!.findViewById<TextView>(R.id.tv_join_spelling).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A13")
                    presenter.showStatusDialog(activity)
                }
                thirdPageView!!.findViewById<TextView>(R.id.tv_share).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A14")
                    presenter.checkBookStatus(activity, novel)
                }
                thirdPageView!!.findViewById<TextView>(R.id.tv_learning).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A15")
                    presenter.jumpToUrl(guideBean.statusGuide.collegeUrl, activity)
                }
                thirdPageView!!.findViewById<LinearLayout>(R.id.ll_book_end_or_stop).setOnClickListener {
                    EventTracker.trackClick("ZJ_312_A16")
                    presenter.onGuideLoaded(activity as NovelBookStatusGuideActivity, novel, guideBean)
                }
            }
            5 -> {
                firstPageView = LayoutInflater.from(activity).inflate(R.layout.view_new_book_status1, null)
                firstPageView!!.findViewById<TextView>(R.id.tv_success_tips).text =
                    guideBean.statusGuide.process[0].tips
                secondPageView = LayoutInflater.from(this).inflate(R.layout.view_new_book_status5, null)
                thirdPageView = LayoutInflater.from(this).inflate(R.layout.view_new_book_status7, null)
                secondPageView!!.findViewById<TextView>(R.id.tv_tips_status5).text =
                    guideBean.statusGuide.process[1].tips
                // Same three-way label choice as status 4, applied to the status-7 layout's own
                // text views.
                when (RoomStatusManager.roomStatus?.homeStatus) {
                    1 -> {
                        thirdPageView!!.findViewById<TextView>(R.id.tv_game_tips).text = "拼字游戏中，加油！"
                        thirdPageView!!.findViewById<TextView>(R.id.tv_join_game).text = "准备中"
                    }
                    2, 3 -> {
                        thirdPageView!!.findViewById<TextView>(R.id.tv_game_tips).text = "拼字游戏中，加油！"
                        thirdPageView!!.findViewById<TextView>(R.id.tv_join_game).text = "进行中"
                    }
                    else -> {
                        thirdPageView!!.findViewById<TextView>(R.id.tv_game_tips).text = "参加拼字游戏，写起来更有劲"
                        thirdPageView!!.findViewById<TextView>(R.id.tv_join_game).text = "去参加"
                    }
                }
                thirdPageView!!.findViewById<TextView>(R.id.tv_to_make).setOnClickListener {
                    // A rapid repeat tap is dropped before any activity is started. The URL comes
                    // from the novel, not from the guide bean.
                    if (AppInfoUtils.isRapidClick()) {
                        return@setOnClickListener
                    }
                    val intent = Intent(activity, DesignCoverWebViewActivity::class.java)
                    intent.putExtra("url", novel!!.designCoverUrl)
                    intent.putExtra("CLOSE_ALL_WEB_PAGE", true)
                    activity!!.startActivity(intent)
                }
                // The tag row is shown only when the guide reports canSetTag.
                thirdPageView!!.findViewById<LinearLayout>(R.id.ll_tag).visibility =
                    if (guideBean.statusGuide.canSetTag) View.VISIBLE else View.GONE
                thirdPageView!!.findViewById<TextView>(R.id.tv_append).setOnClickListener {
                    if (AppInfoUtils.isRapidClick()) {
                        return@setOnClickListener
                    }
                    // Opens the label screen for this book, passing its cbid under the CBID key.
                    val intent = Intent(this, BookLabelActivity::class.java)
                    intent.putExtra("CBID", novel!!.cbid)
                    startActivity(intent)
                }
                thirdPageView!!.findViewById<TextView>(R.id.tv_to_learning).setOnClickListener {
                    presenter.jumpToUrl(guideBean.statusGuide.collegeUrl, activity)
                }
                thirdPageView!!.findViewById<TextView>(R.id.tv_join_game).setOnClickListener {
                    presenter.showStatusDialog(activity)
                }
                thirdPageView!!.findViewById<LinearLayout>(R.id.ll_book_end_or_stop_status7).setOnClickListener {
                    presenter.onGuideLoaded(activity as NovelBookStatusGuideActivity, novel, guideBean)
                }
            }
        }
        // The list is refilled in page order. The pager's existing children are removed before the
        // adapter receives the list.
        pageViews.clear()
        firstPageView?.let { pageViews.add(it) }
        secondPageView?.let { pageViews.add(it) }
        thirdPageView?.let { pageViews.add(it) }
        findViewById<ViewPager>(ViewIds.view_pager).removeAllViews()
        pagerAdapter.setViews(pageViews)
    }

    /**
     * The node for the selected position gets nodeTextState 2 and the other two get 1. Example:
     * position 1 gives [1, 2, 1]. A position outside 0 to 2 leaves the states unchanged, but the
     * list is still republished. Reassigning nodeList hands the progress bar its nodes again on
     * every page change.
     */
    fun updateNodeStates(position: Int) {
        when (position) {
            0 -> {
                firstNode!!.nodeTextState = 2
                secondNode!!.nodeTextState = 1
                thirdNode!!.nodeTextState = 1
            }
            1 -> {
                secondNode!!.nodeTextState = 2
                firstNode!!.nodeTextState = 1
                thirdNode!!.nodeTextState = 1
            }
            2 -> {
                thirdNode!!.nodeTextState = 2
                firstNode!!.nodeTextState = 1
                secondNode!!.nodeTextState = 1
            }
        }
        nodeList.clear()
        nodeList.add(firstNode!!)
        nodeList.add(secondNode!!)
        nodeList.add(thirdNode!!)
        findViewById<NodeProgressBar>(ViewIds.node_pb).nodeList = nodeList
    }

    /**
     * Modal confirmation that cannot be dismissed by touching outside it. Only the positive button
     * acts: it calls showStatusPopup with the novel id as a string.
     */
    private fun showReauditDialog(confirmStr: String) {
        val builder = MaterialDialog.Builder(this)
        builder.title("申请重新审核")
        builder.titleColor(resources.getColor(R.color.gray_6))
        builder.content(confirmStr)
        builder.negativeText(R.string.cancel)
        builder.negativeColor(resources.getColor(R.color.brand1_1))
        builder.positiveText(R.string.confirm_submit)
        builder.positiveColor(resources.getColor(R.color.brand1_1))
        builder.onPositive { dialog, which ->
            presenter.showStatusPopup(novel!!, activity, pageStateController,
                findViewById(ViewIds.ll_main_bg), entrancePath, novel?.novelId.toString())
        }
        builder.canceledOnTouchOutside(false)
        builder.show()
    }
}
