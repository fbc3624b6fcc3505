/*
 * Shows a collapsible week/month calendar above a paged list of the diaries for the selected day.
 * Picking a date sets the [startTime, endTime) window and calls loadData, which asks the presenter
 * for a page. The reply arrives through showDiaryList, the callback this activity implements for
 * the presenter. It fills the list shared with the adapter and switches between list, error and
 * empty views. Calendar state changes and scroll deltas move the expand/collapse toggle and a
 * divider through calendarOffset. Paging, retry and the delayed reload after an activity result
 * all go through loadData with the same day window.
 */
package com.app.author.diary.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.app.author.base.KotlinBaseActivity
import com.app.author.common.calendar.listener.OnRightClickEnableListener
import com.app.author.common.newcalendar.calendar.BaseCalendar
import com.app.author.common.newcalendar.calendar.Miui9Calendar
import com.app.author.common.newcalendar.enumeration.CalendarState
import com.app.author.common.newcalendar.enumeration.CheckModel
import com.app.author.diary.adapter.DiaryHistoryListAdapter
import com.app.beans.diary.Diary
import com.app.beans.diary.DiaryListBean
import com.app.report.EventTracker
import com.app.view.MediumTextView
import com.app.utils.DensityUtils
import com.app.view.customview.view.RefreshAndLoadMoreView
import com.ixlefen.authorapp.R
import app.diary.calendar.DiaryCalendarPresenter
import app.diary.calendar.DiaryCalendarView
import app.diary.presenter.DiaryListPresenterImpl
import app.ids.ViewIds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 日记历史
 */
class DiaryHistoryActivity : KotlinBaseActivity<DiaryCalendarView>(), DiaryCalendarPresenter {
    /**
     * Start of the selected day in epoch milliseconds. It is also the key showDiaryList matches
     * responses against, and the entry it removes from BaseCalendar.diaryCache.
     */
    private var startTime: Long = 0
    /**
     * Exclusive end of the selected day; the calendar listener always sets it to startTime +
     * 86,400,000 ms.
     */
    private var endTime: Long = 0
    private lateinit var diaryAdapter: DiaryHistoryListAdapter
    /**
     * Vertical position of the calendar's collapsing edge, from 0 in week state down to −192 dp
     * (in px) in month state. The toggle and the divider are translated by its negation.
     */
    private var calendarOffset = 0f
    /**
     * This is the same list instance the adapter displays, so changes here appear after
     * notifyDataSetChanged.
     */
    private val diaries = ArrayList<Diary>()
    /**
     * 1-based page of the current day's list; loadData resets or advances it before each request.
     */
    private var pageIndex = 1
    /**
     * Pending delayed reload started in onActivityResult, kept so onDestroy can cancel it.
     */
    private var loadJob: Job? = null
    override fun initListener() {}
    override fun getLayoutId(): Int = R.layout.activity_diary_history

    override fun initParams() {}
    override fun initData() {}
    override fun createPresenter(): DiaryCalendarView {
        return DiaryListPresenterImpl(this)
    }

    override fun showDiaryList(
        isFirst: Boolean,
        items: DiaryListBean?,
        isSuccess: Boolean,
        query: Long
    ) {
        // A response whose query differs from the current startTime belongs to an earlier date
        // selection, so its data is dropped. The loading indicators after this block are still
        // reset.
        if (query == startTime) {
            if (isFirst) {
                diaries.clear()
            }
            // contains turns true if any record's createtime lies in [startTime, endTime); a
            // record exactly at endTime does not count.
            var contains = false
            if (items != null) {
                if (items.records != null) {
                    for (s in items.records) {
                        if (startTime <= s.createtime && s.createtime < endTime) {
                            contains = true
                        }
                    }
                }
            }
            // A non-empty page is used only if at least one record falls within the day. Then
            // every record on the page is appended, and load-more stays enabled until isEnd.
            if (items?.records != null && !items.records.isEmpty() && contains) {
                diaryAdapter.setFooterEnd(items.isEnd)
                diaryAdapter.setFooterVisible(items.isEnd)
                findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary)
                    .setEnableLoadMore(!items.isEnd)
                findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary)
                    .emptyView.setVisibility(View.GONE)
                findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary)
                    .getRecyclerView().setVisibility(View.VISIBLE)
                diaries.addAll(items.records)
            } else {
                // A failed request shows the error view, whose button reloads page 1 of the same
                // day.
                if (!isSuccess) {
                    findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary).apply {
                        val emptyView = getEmptyView()
                        emptyView.visibility = View.VISIBLE
                        emptyView.setBackgroundColor(emptyView.resources.getColor(R.color.gray_2))
                        getRecyclerView().visibility = View.GONE
                        emptyView.setErrorButtonText("重新加载")
                        emptyView.setImage(R.drawable.h5_default_error)
                        emptyView.setMsg("网络错误，请点击按钮重新加载")
                        emptyView.setClickListener {
                            loadData(true)
                        }
                    }
                } else {
                    // A successful but empty first page removes the day from the shared calendar
                    // cache and redraws both calendar views, then shows the "no diary" view. An
                    // empty later page changes nothing here.
                    if (isFirst) {
                        BaseCalendar.diaryCache.remove(startTime)
                        findViewById<Miui9Calendar>(ViewIds.miui9Calendar).apply {
                            monthCalendar.notifyCalendar()
                            weekCalendar.notifyCalendar()
                        }
                        findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary).apply {
                            val emptyView = getEmptyView()
                            emptyView.visibility = View.VISIBLE
                            emptyView.setBackgroundColor(emptyView.resources.getColor(R.color.gray_2))
                            getRecyclerView().visibility = View.GONE
                            emptyView.setErrorButtonVisibility(false)
                            emptyView.setImage(R.drawable.icon_drafts_none)
                            emptyView.setMsg("当天未写日记")
                            emptyView.setClickListener {
                                loadData(true)
                            }
                        }
                    }
                }
            }
        }
        // Runs for every response, including dropped ones, so the spinners and footer loading
        // always stop.
        findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary).setLoadProgressBarVisibility(false)
        diaryAdapter.setFooterLoading(false)
        findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary).setRefreshLoading(false)
        diaryAdapter.notifyDataSetChanged()
    }

    override fun initView() {
        findViewById<TextView>(ViewIds.tv_today).setOnClickListener {
            findViewById<Miui9Calendar>(ViewIds.miui9Calendar).toToday()
        }
        findViewById<ImageButton>(ViewIds.btn_pre_month).setOnClickListener {
            findViewById<Miui9Calendar>(ViewIds.miui9Calendar).toPreviousPage()
        }
        findViewById<ImageButton>(ViewIds.btn_next_month).setOnClickListener {
            findViewById<Miui9Calendar>(ViewIds.miui9Calendar).toNextPage()
        }
        // Starts collapsed to a week row, with one date checked by default.
        val miui9Calendar = findViewById<Miui9Calendar>(ViewIds.miui9Calendar).apply {
            calendarState = CalendarState.WEEK
            checkMode = CheckModel.SINGLE_DEFAULT_CHECKED
        }
        findViewById<FrameLayout>(ViewIds.fl_animation_click).setOnClickListener {
            miui9Calendar.toMonth()
        }
        miui9Calendar.setOnRightClickEnableListener(object : OnRightClickEnableListener {
            override fun onPreMonthEnableChanged(enable: Boolean) {
                if (enable) {
                    findViewById<ImageButton>(ViewIds.btn_pre_month).alpha = 1.0f
                    findViewById<ImageButton>(ViewIds.btn_pre_month).isClickable = true
                } else {
                    // Disabled arrows are dimmed to 40% opacity and made unclickable.
                    findViewById<ImageButton>(ViewIds.btn_pre_month).alpha = 0.4f
                    findViewById<ImageButton>(ViewIds.btn_pre_month).isClickable = false
                }
            }

            override fun onNextMonthEnableChanged(enable: Boolean) {
                if (enable) {
                    findViewById<ImageButton>(ViewIds.btn_next_month).alpha = 1.0f
                    findViewById<ImageButton>(ViewIds.btn_next_month).isClickable = true
                } else {
                    findViewById<ImageButton>(ViewIds.btn_next_month).alpha = 0.4f
                    findViewById<ImageButton>(ViewIds.btn_next_month).isClickable = false
                }
            }
        })
        miui9Calendar.setOnCalendarChangedListener { _, year, month, localDate, _ ->
            findViewById<MediumTextView>(ViewIds.tv_result).text = "$year" + "年" + month + "月"
            // The title updates on every change, but a null date stops here without touching the
            // list.
            if (localDate == null) return@setOnCalendarChangedListener
            findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary).emptyView.visibility = View.GONE
            findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary).recyclerView.scrollToPosition(0)
            startTime = localDate.toDate().time
            // 24 * 3600 * 1000 = 86,400,000, which fits in Int before being added to the Long
            // startTime.
            endTime = startTime + 24 * 3600 * 1000
            // The scroll reset and the hidden empty view come first, so the previous day's state
            // is not left showing while page 1 of the new day loads.
            loadData(true)
            findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary).setLoadProgressBarVisibility(true)
        }
        miui9Calendar.setOnCalendarStateChangedListener { state ->
            if (state == CalendarState.WEEK) {
                calendarOffset = 0f
                findViewById<LottieAnimationView>(ViewIds.animation_view).setAnimation("zhankai.json")
                findViewById<FrameLayout>(ViewIds.fl_animation_click).setOnClickListener {
                    miui9Calendar.toMonth()
                }
            } else if (state == CalendarState.MONTH) {
                calendarOffset =
                    -DensityUtils.dpToPx(this@DiaryHistoryActivity, 192).toFloat()
                findViewById<LottieAnimationView>(ViewIds.animation_view).setAnimation("shouqi.json")
                findViewById<FrameLayout>(ViewIds.fl_animation_click).setOnClickListener {
                    miui9Calendar.toWeek()
                }
            }
            // In month state the toggle and divider move down 192 dp, matching calendarOffset. The
            // Lottie progress is reset so the newly set animation starts from its first frame.
            findViewById<FrameLayout>(ViewIds.fl_animation_click).translationY = -calendarOffset
            findViewById<View>(ViewIds.view_dj).translationY = -calendarOffset
            findViewById<LottieAnimationView>(ViewIds.animation_view).progress = 0f
        }
        miui9Calendar.setStretchCalendarEnable(false)
        // A negative delta is applied only while the result stays above -192 dp, and a positive
        // delta is capped so the offset never exceeds 0. A zero delta within 10 dp of the week
        // position rebinds the toggle to expand to month.
        miui9Calendar.setOnCalendarScrollingListener { delta ->
            if (delta > 0 || delta < 0 && calendarOffset + delta > -DensityUtils.dpToPx(
                    this@DiaryHistoryActivity,
                    192
                )
            ) {
                // At density 3.0 the limit is −576 px. An offset of −570 with delta −10 would
                // reach −580, so the delta is skipped. An offset of −5 with delta +10 reaches 5
                // and is clamped to 0.
                calendarOffset += delta
                if (delta > 0 && calendarOffset > 0) {
                    calendarOffset = 0f
                }
                findViewById<FrameLayout>(ViewIds.fl_animation_click).translationY = -calendarOffset
                findViewById<View>(ViewIds.view_dj).translationY = -calendarOffset
            } else if (delta == 0f && calendarOffset > -DensityUtils.dpToPx(
                    this@DiaryHistoryActivity,
                    10
                )
            ) {
                findViewById<FrameLayout>(ViewIds.fl_animation_click).setOnClickListener {
                    miui9Calendar.toMonth()
                }
            }
        }
        // Forwards the range the calendar asks about to the presenter, passing onResp through for
        // the presenter to answer.
        miui9Calendar.setListener { start, end, onResp ->
            presenter.onDateRangeSelected(
                start,
                end,
                onResp
            )
        }
        findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary).apply {
            setPadding(0, DensityUtils.dpToPx(this@DiaryHistoryActivity, 24), 0, 0)
            setRefreshLoading(false)
            setLayoutManager(LinearLayoutManager(this@DiaryHistoryActivity))
            // diaryAdapter is lateinit and assigned only here, so showDiaryList and loadMore rely
            // on initView having run first.
            diaryAdapter = DiaryHistoryListAdapter(
                this@DiaryHistoryActivity, diaries
            )
            setAdapter(diaryAdapter)
            setOnEventListener(object : RefreshAndLoadMoreView.OnRefreshListener {
                // Pull-to-refresh sends no request.
                override fun refresh() {}
                // Shows the footer spinner, then requests the next page of the same day.
                override fun loadMore() {
                    diaryAdapter.setFooterVisible(true)
                    diaryAdapter.setFooterLoading(true)
                    loadData(false)
                }
            })
        }
    }

    private fun loadData(isRefresh: Boolean) {
        // A refresh restarts at page 1. Otherwise pageIndex is advanced before the request and is
        // not rolled back if the request fails.
        pageIndex = if (isRefresh) {
            1
        } else {
            pageIndex + 1
        }
        presenter.showDiaryDates(
            isRefresh,
            startTime, endTime, pageIndex
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Reached only when the result is RESULT_OK and the request code is 153. The spinner
            // shows at once, and page 1 reloads after 1000 ms on the main thread.
            153 -> {
                findViewById<RefreshAndLoadMoreView>(ViewIds.ralmv_diary).setLoadProgressBarVisibility(true)
                // GlobalScope is not tied to this activity's lifecycle, so the job is stored and
                // cancelled in onDestroy.
                loadJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(1000)
                    loadData(true)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadJob?.cancel()
        // Clears the class-level calendar cache on BaseCalendar when this screen is destroyed.
        BaseCalendar.diaryCache = null
    }

    override fun onResume() {
        super.onResume()
        // Logs the page event on every resume, not only when the screen first opens.
        EventTracker.trackClick("ZJ_P_diary_list")
    }
}
