/*
 * Shows a collapsible week/month calendar above a paged list of the diary entries written on the
 * selected day. Picking a date sets a one-day time window and asks the presenter for page 1, and
 * scrolling to the end asks for the next page. The presenter answers through onDiaryListLoaded,
 * which ignores any answer whose day no longer matches startTime. The calendar's state changes and
 * scroll distance share calendarOffset, which moves the toggle button and the view_dj view
 * vertically. BaseCalendar.markedDates is shared static state: a day is removed from it when its
 * list comes back empty, and it is nulled on destroy.
 */
package com.app.main.me.activity

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.app.adapters.me.DiaryHistoryListAdapter
import com.app.application.App
import com.app.beans.diary.Diary
import com.app.beans.diary.DiaryListBean
import com.app.main.base.activity.KotlinBaseActivity
import com.app.author.common.newcalendar.view.WeekBar
import com.app.main.common.other.BaseCalendar
import com.app.main.common.other.CalendarState
import com.app.main.common.other.CheckModel
import com.app.main.common.other.Miui9Calendar
import com.app.report.ReportUtils
import com.app.utils.ViewUtils
import com.app.view.customview.view.IntellectToolBar
import com.app.view.customview.view.RefreshAndLoadMoreView
import com.ixlefen.authorapp.R

import contract.DiaryHistoryPresenter
import contract.DiaryHistoryView

import impl.DiaryHistoryPresenterImpl

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import display.DensityUtils

import listener.RightClickEnableListener

class DiaryHistoryActivity :
        KotlinBaseActivity<DiaryHistoryPresenter>(), DiaryHistoryView {

    /**
     * Backing list handed to the adapter by reference, so changes show only after the
     * notifyDataSetChanged at the end of onDiaryListLoaded; it is cleared on refresh and appended
     * to on load-more.
     */
    private val diaries = ArrayList<Diary>()

    /**
     * Start of the selected day in epoch millis, also used as the token that matches presenter
     * responses to the day still on screen.
     */
    private var startTime: Long = 0L
    /**
     * Exclusive end of the window, always startTime plus 86,400,000 ms once a date has been
     * chosen.
     */
    private var endTime: Long = 0L
    /**
     * 1 after a refresh and incremented by each load-more.
     */
    private var page = 1
    /**
     * Delayed reload started after another screen returns a result; cancelled in onDestroy.
     */
    private var loadJob: Job? = null
    /**
     * 0 in week state and minus 192dp in pixels in month state; negated before it is applied as a
     * translation, so the toggle moves down as the calendar opens.
     */
    private var calendarOffset = 0f

    private lateinit var adapter: DiaryHistoryListAdapter

    // Views
    lateinit private var dateSelectLayout: RelativeLayout
    lateinit private var preMonthButton: ImageButton
    lateinit private var resultText: TextView
    lateinit private var nextMonthButton: ImageButton
    lateinit private var todayText: TextView
    lateinit private var weekBar: WeekBar
    lateinit private var miui9Calendar: Miui9Calendar
    lateinit private var refreshLoadMoreView: RefreshAndLoadMoreView
    lateinit private var viewDj: View
    lateinit private var flAnimationClick: FrameLayout
    lateinit private var animationView: LottieAnimationView
    lateinit private var toolbar: IntellectToolBar
    lateinit private var toolbarShadow: View
    lateinit private var toolbarDivider: View

    /**
     * Only binds views, so any code that touches the lateinit views before this runs would throw.
     */
    override fun initArguments() {
        findViews()

    }

    private fun findViews() {
        // 获取布局中的控件
        dateSelectLayout = findViewById(R.id.ll_date_select)
        preMonthButton = findViewById(R.id.btn_pre_month)
        resultText = findViewById(R.id.tv_result)
        nextMonthButton = findViewById(R.id.btn_next_month)
        todayText = findViewById(R.id.tv_today)
        weekBar = findViewById(R.id.week_bar)
        miui9Calendar = findViewById(R.id.miui9Calendar)
        refreshLoadMoreView = findViewById(R.id.ralmv_diary)
        viewDj = findViewById(R.id.view_dj)
        flAnimationClick = findViewById(R.id.fl_animation_click)
        animationView = findViewById(R.id.animation_view)
        toolbar = findViewById(R.id.toolbar)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        toolbarDivider = findViewById(R.id.toolbar_divider)
    }


    override fun initListeners() {

    }

    override fun initView() {

        val uiModeManager = App.getAppContext()!!.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider)

        // The three header controls just forward to the calendar, whose enable callbacks below
        // keep the arrows in sync.
        todayText.setOnClickListener {
            miui9Calendar.toToday()
        }

        preMonthButton.setOnClickListener {
            miui9Calendar.toPreviousPage()
        }

        nextMonthButton.setOnClickListener {
            miui9Calendar.toNextPage()
        }

        // Starts collapsed to a single week, which matches the expand animation and the toMonth
        // click action set next.
        miui9Calendar.setCalendarState(CalendarState.WEEK)
        // 设置单选并默认选中
        miui9Calendar.setCheckMode(CheckModel.SINGLE_DEFAULT_CHECKED)

        flAnimationClick.setOnClickListener({
            miui9Calendar.toMonth()
        })

        // Each arrow is dimmed to 0.4 alpha and made unclickable when the calendar reports it
        // cannot page further that way.
        miui9Calendar.setOnRightClickEnableListener((object : RightClickEnableListener {
            override fun onRightClickEnable(enable: Boolean) {
                if (enable) {
                    nextMonthButton.alpha = 1.0f
                    nextMonthButton.isClickable = true
                } else {
                    nextMonthButton.alpha = 0.4f
                    nextMonthButton.isClickable = false
                }
            }

            override fun onLeftClickEnable(enable: Boolean) {
                if (enable) {
                    preMonthButton.alpha = 1.0f
                    preMonthButton.isClickable = true
                } else {
                    preMonthButton.alpha = 0.4f
                    preMonthButton.isClickable = false
                }
            }

        }))

        // The title is always updated, but a reload happens only when a date is given, so paging
        // without a selection leaves the list as it is.
        miui9Calendar.setOnCalendarChangedListener { _, year, month, date, _ ->
            resultText.text = "$year" + "年" + month + "月"

            date?.let {
                refreshLoadMoreView.emptyView.visibility = View.GONE
                refreshLoadMoreView.recyclerView.scrollToPosition(0)
                startTime = date.toDate().time
                // 24*60*60*1000 is 86,400,000, well within Int range, and is widened when added to
                // the Long start.
                endTime = startTime + 24 * 60 * 60 * 1000
                loadDiaries(true)
                refreshLoadMoreView.setLoadProgressBarVisibility(true)
            }
        }

        // Resets the offset to the resting value of the new state, swaps in the matching day or
        // night animation, and rebinds the toggle to the opposite transition.
        miui9Calendar.setOnCalendarStateChangedListener { state ->
            if (state == CalendarState.WEEK) {
                calendarOffset = 0f
                // 更换动画资源
                if (ViewUtils.isNightMode()){
                    animationView.setAnimation("zhankai_dark.json")
                } else {
                    animationView.setAnimation("zhankai.json")
                }
                flAnimationClick.setOnClickListener({
                    miui9Calendar.toMonth()
                })
            } else if (state == CalendarState.MONTH) {
                calendarOffset = -DensityUtils.dp2px(this@DiaryHistoryActivity, 192).toFloat()
                // 更换动画资源
                if (ViewUtils.isNightMode()) {
                    animationView.setAnimation("shouqi_dark.json")
                } else {
                    animationView.setAnimation("shouqi.json")
                }
                flAnimationClick.setOnClickListener({
                    miui9Calendar.toWeek()
                })
            }
            // 更换对应动画的位置
            flAnimationClick.translationY = -calendarOffset
            viewDj.translationY = -calendarOffset
            animationView.progress = if (state == CalendarState.WEEK) 0f else 0f
        }

        miui9Calendar.setStretchCalendarEnable(false)

        // Adds scroll deltas to the offset while the result stays above the minus 192dp floor; an
        // upward delta that passes 0 is clamped back to 0. Example with a 576px floor: at -560 a
        // delta of -20 would give -580, so it is ignored; at -100 a delta of +150 gives 50, which
        // is reset to 0.
        miui9Calendar.setOnCalendarScrollingListener { distance ->
            if (distance > 0 || distance < 0 && calendarOffset + distance > -DensityUtils.dp2px(this@DiaryHistoryActivity, 192).toFloat()) {
                // 更换对应动画的位置
                calendarOffset += distance
                val offset: Float = calendarOffset
                if (distance > 0 && offset > 0) {
                    calendarOffset = 0f
                }
                flAnimationClick.translationY = -calendarOffset
                viewDj.translationY = -calendarOffset
            } else if (distance == 0f && calendarOffset > -DensityUtils.dp2px(this@DiaryHistoryActivity, 10).toFloat()) {
                flAnimationClick.setOnClickListener({
                    miui9Calendar.toMonth()
                })
            }

        }

        // The calendar asks for the dates in its visible range that have entries and gets them
        // back through the callback.
        miui9Calendar.setListener { startDate, endDate, callback ->
            presenter.loadDiaryDates(startDate, endDate, callback)
        }

        // Pull-to-refresh is switched off and refresh() is empty, so date changes and the retry
        // buttons are the only ways to reload.
        refreshLoadMoreView.setPadding(0, DensityUtils.dp2px(this, 24), 0, 0)
        refreshLoadMoreView.setRefreshLoading(false)
        refreshLoadMoreView.setLayoutManager(LinearLayoutManager(this))
        adapter = DiaryHistoryListAdapter(this, diaries)
        refreshLoadMoreView.setAdapter(adapter)
        refreshLoadMoreView.setOnEventListener(
                object : RefreshAndLoadMoreView.OnEventListener {
                    override fun refresh() {

                    }

                    // Shows the loading footer before requesting the next page; onDiaryListLoaded
                    // turns it off again.
                    override fun loadMore() {
                        adapter.setShowFooter(true)
                        adapter.setLoadingMore(true)
                        loadDiaries(false)
                    }

                }
        )
    }

    /**
     * Both paths read startTime, endTime and page when the call is made, so the window must be set
     * before a refresh is asked for.
     */
    private fun loadDiaries(refresh: Boolean) {
        page = if (refresh) 1 else page + 1
        presenter.loadDiaryList(refresh, startTime, endTime, page)
    }


    override fun loadData() {

    }

    override val layoutId: Int
        get() = R.layout.activity_diary_history


    /**
     * For request code 153 with RESULT_OK, shows progress and reloads page 1 after a one-second
     * delay held in loadJob.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 153) {
            refreshLoadMoreView.setLoadProgressBarVisibility(true)
            loadJob = GlobalScope.launch {
                delay(1000)
                loadDiaries(true)
            }
        }
    }

    /**
     * Only a response whose times equals the current startTime changes the list. A non-empty page
     * with at least one record created inside the window is appended. A failure shows the error
     * view with a retry. A successful but empty refresh unmarks the day in both calendars and
     * shows the no-diary view. An empty load-more changes nothing. Loading indicators are reset in
     * every case, including stale responses.
     */
    override fun onDiaryListLoaded(refresh: Boolean, data: DiaryListBean?, success: Boolean, times: Long) {
        // 如果传回来的时间和展示时间相同才显示该数据
        if (times == startTime) {
            if (refresh) {
                diaries.clear()
            }
            var inTime = false
            // inTime becomes true if any single record falls in [startTime, endTime), so other
            // records on the page are still added even when they lie outside the window.
            data?.records?.forEach {
                if (it.createtime in startTime until endTime) {
                    inTime = true
                }
            }
            if (data?.records != null && !data.records.isEmpty() && inTime) {
                adapter.setIsEnd(data.isEnd)
                // The footer is shown only once the last page has arrived, and load-more is
                // disabled at the same time.
                adapter.setShowFooter(data.isEnd)
                refreshLoadMoreView.setEnableLoadMore(!data.isEnd)
                refreshLoadMoreView.emptyView.visibility = View.GONE
                refreshLoadMoreView.recyclerView.visibility = View.VISIBLE
                diaries.addAll(data.records)
            } else if (!success) {
                refreshLoadMoreView.emptyView.visibility = View.VISIBLE
                refreshLoadMoreView.emptyView.setBackgroundColor(refreshLoadMoreView.emptyView.resources.getColor(R.color.backgroundColor))
                refreshLoadMoreView.recyclerView.visibility = View.GONE
                refreshLoadMoreView.emptyView.setErrorButtonText("重新加载")
                refreshLoadMoreView.emptyView.setImage(R.drawable.ic_h5_default_error)
                refreshLoadMoreView.emptyView.setMsg("网络错误，请点击按钮重新加载")
                refreshLoadMoreView.emptyView.setClickListener{
                    loadDiaries(true)
                }
            }
            else if (refresh) {
                // Removing the day's start time and redrawing both calendars clears its mark after
                // the last entry for that day is gone.
                BaseCalendar.markedDates.remove(startTime)
                miui9Calendar.monthCalendar.refreshCalendar()
                miui9Calendar.weekCalendar.refreshCalendar()
                refreshLoadMoreView.emptyView.visibility = View.VISIBLE
                refreshLoadMoreView.emptyView.setBackgroundColor(refreshLoadMoreView.emptyView.resources.getColor(R.color.backgroundColor))
                refreshLoadMoreView.recyclerView.visibility = View.GONE
                refreshLoadMoreView.emptyView.setErrorButtonVisibility(false)
                refreshLoadMoreView.emptyView.setImage(R.drawable.ic_icon_drafts_none)
                refreshLoadMoreView.emptyView.setMsg("当天未写日记")
                refreshLoadMoreView.emptyView.setClickListener{
                    loadDiaries(true)
                }
            }
        }
        // Runs for stale and matched responses alike so spinners never stay on.
        refreshLoadMoreView?.setLoadProgressBarVisibility(false)
        adapter.setLoadingMore(false)
        refreshLoadMoreView.setRefreshLoading(false)
        adapter.notifyDataSetChanged()
    }

    /**
     * Nulling the shared markedDates means any later calendar code must cope with it being null.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
        BaseCalendar.markedDates = null
    }

    companion object

    /**
     * Reports the page view and resets the toggle to the expand animation in the current day or
     * night variant.
     */
    override fun onResume() {
        super.onResume()
        ReportUtils.reportPage("ZJ_P_diary_list")
        val nightMode = ViewUtils.isNightMode()
        if (nightMode) {
            animationView.setAnimation("zhankai_dark.json")
        } else {
            animationView.setAnimation("zhankai.json")
        }
    }

    override fun createPresenter(): DiaryHistoryPresenter {
        return DiaryHistoryPresenterImpl(this)
    }

}
