/*
 * Runs the author calendar screen: it loads the author's book list, settles on one book or "all
 * works", then fills a summary area, a month grid and either a per-day list (all works) or a
 * single-book panel. The order of calls is onCreate restoring the saved selection, then requesting
 * books, whose callback resolves and persists the selection before calling loadUpData(true). That
 * call, on success or failure, runs scheduleDataLoad, which after a delay loads month data and the
 * lower area. selectedNovelId, selectedTitle, isAllSelect and selectedDate are shared by every
 * loader, and the toolbar restyles itself as the scroll position crosses toolbarBottomY.
 */
package com.app.main.me.activity

import io.reactivex.schedulers.Schedulers

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.app.adapters.me.CalendarDownViewAdapter
import com.app.application.App
import com.app.author.writeplan.activity.WritePlanActivity
import com.app.author.writeplan.activity.WritePlanDisplayActivity
import com.app.author.writeplan.bean.WritePlanListBean
import com.app.beans.calendar.CalendarDate
import com.app.beans.calendar.CalendarDayDataBean
import com.app.beans.calendar.CalendarMonthDataBean
import com.app.beans.calendar.CalendarSingleBean
import com.app.beans.calendar.CalendarUpBean
import com.app.beans.me.UserInfo
import com.app.beans.write.Novel
import com.app.commponent.PerManager
import com.app.main.base.activity.RxActivity
import com.app.main.common.activity.MainPageActivity
import com.app.main.common.other.MainPageTabConfig
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.AppConfig
import com.app.utils.ActionPopup
import com.app.utils.CalendarUtil
import com.app.utils.KeyboardUtils
import com.app.utils.ScreenUtils
import com.app.utils.StringUtils
import com.app.utils.ViewUtils
import com.app.view.ToastHelper
import com.app.view.base.SelectSingleItemDialog
import com.app.view.base.SelectToolBar
import com.app.view.calendar.CalendarDownSingleView
import com.app.view.calendar.CalendarDownView
import com.app.view.calendar.CalendarNewView
import com.app.view.calendar.CalendarUpView
import com.app.view.customview.view.CodeWordsRuleDialog
import com.ixlefen.authorapp.R
import app.api.MeApi
import com.app.utils.prefs.PreferenceUtils
import api.ApiClient
import org.joda.time.LocalDate

/**
 * 日历
 */
class CalendarNewActivity : RxActivity(),
    CalendarDownViewAdapter.OnDownItemClickListener {

    companion object

    /**
     * Every view field here is assigned in bindViews, which onCreate calls right after
     * setContentView; reading one before that throws UninitializedPropertyAccessException.
     */
    private lateinit var rootLayout: RelativeLayout
    private lateinit var bgLayout: RelativeLayout
    private lateinit var fakeTranslucentView: View
    private lateinit var toolbar: SelectToolBar
    private lateinit var netScroll: NestedScrollView
    private lateinit var upView: CalendarUpView
    private lateinit var calendarView: CalendarNewView
    private lateinit var downView: CalendarDownView
    private lateinit var singleView: CalendarDownSingleView
    private lateinit var bottomLine: LinearLayout
    private lateinit var toolbarDivider: View
    private lateinit var showWordsTips: TextView

    /**
     * Screen Y of the toolbar's bottom edge, measured in a toolbar.post block after layout; until
     * then it is 0, so any positive scroll selects the gray toolbar style.
     */
    private var toolbarBottomY = 0

    /**
     * Set to this in onCreate and used as the context for dialogs, popups and started activities;
     * the helpers that read it do nothing or fail while it is null.
     */
    private var activity: Activity? = null
    /**
     * Created on the first help-icon click and reused for later clicks.
     */
    private var rulesDialog: CodeWordsRuleDialog? = null

    /**
     * 当前日历选中
     */
    private var selectedDate: CalendarDate? = null
    /**
     * 今天
     */
    private var todayDate: CalendarDate? = null
    //下方日历数据适配器
    private var downAdapter: CalendarDownViewAdapter? = null
    /**
     * Last summary result from loadUpData, or null if the response had no results;
     * openExchangeLeaveUrl reads its exchangeLeaveUrl.
     */
    private var upBean: CalendarUpBean? = null
    /**
     * Last single-book result; it is set to null when the response carries no results, and that
     * null is passed to singleView.
     */
    private var singleBean: CalendarSingleBean? = null

    /**
     * Toolbar title and persisted title: either "全部作品" or a book title plus the anonymous suffix,
     * matching an entry of novelTitles.
     */
    private var selectedTitle = ""

    /**
     * Used only for the per-day list request; the other requests go through ApiClient.
     */
    private val dataRepository = MeApi()
    /**
     * Index 0 is always "全部作品" and index i+1 is the title of novels[i]; the select dialog depends
     * on this one-slot offset in both directions.
     */
    private val novelTitles: ArrayList<String> = ArrayList()
    /**
     * Books returned by the server with personal-space books removed; it is rebuilt on every
     * book-list response.
     */
    private val novels: ArrayList<Novel> = ArrayList()
    /**
     * Empty string means all works; it is sent as CBID with month requests and as the id for
     * summary and single-book requests.
     */
    private var selectedNovelId = ""
    /**
     * True in all-works mode. It chooses between the per-day list and the single-book panel, and
     * it is passed to the month view.
     */
    private var isAllSelect = true
    /**
     * Set to true by applyDarkStatusBar and to false by applyLightStatusBar; toolbarColorRes reads
     * it to pick the title color.
     */
    private var isLightStatusBar: Boolean = false
    /**
     * Month entries keyed by their date string. It is cleared on every month response or error,
     * and this same map instance is handed to calendarView.
     */
    private val monthDataMap = LinkedHashMap<String, CalendarMonthDataBean>()
    //用于延迟加载日历数据
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The order matters. restoreSelection must run before loadNovelSelectDialog, whose callback
     * checks the restored id against the book list. initToday must set selectedDate before any
     * delayed load dereferences it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_new)

        bindViews()

        activity = this@CalendarNewActivity

        hideNavigationBar()

        restoreSelection()
        initToday()
        loadNovelSelectDialog()
        setupToolbar()
        initView()
    }

    /**
     * Clears the flag that openWritePlanPage sets, saves the current selection, and drops the
     * pending delayed load so it cannot touch views after destruction.
     */
    override fun onDestroy() {
        AppConfig.calendarVisible = false
        persistSelection()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * A null or empty list switches downView to its empty state and leaves the adapter untouched.
     * Otherwise the adapter's items are replaced, it is given the date, and it is fully refreshed.
     * downAdapter!! relies on initView having run in onCreate, before any main-thread response can
     * be delivered.
     */
    private fun updateDownList(
        beans: List<CalendarDayDataBean>?,
        date: CalendarDate?,
    ) {
        if (beans.isNullOrEmpty()) {
            downView.showEmpty()
            return
        }
        downView.showList()
        val adapter = downAdapter!!
        adapter.items = beans
        adapter.setSelectedDate(date)
        adapter.notifyDataSetChanged()
    }

    /**
     * Opens the main page on the write tab for the tapped book's cbid, as a new task; a null bean
     * throws here.
     */
    override fun onItemClick(view: View?, bean: CalendarDayDataBean?, position: Int) {
        val intent = Intent(this, MainPageActivity::class.java)
        intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment)
        intent.putExtra("bid", bean!!.cbid)
        startActivity(intent)
    }

    /**
     * Builds a zero-padded "year-MM-dd" date parameter; for example month 3, day 7 gives "-03-07"
     * after the year. Request errors are ignored, so the list keeps its previous content. A null
     * date throws inside the try and is swallowed.
     */
    private fun loadDownData(date: CalendarDate?) {
        try {
            val year = date!!.year
            val month = date.month
            val day = date.day
            val params = HashMap<String, String>()
            params["date"] = "$year-" + (if (month < 10) "0$month" else "$month") + "-" + (if (day < 10) "0$day" else "$day")
            addDisposable(dataRepository.getCalendarDayList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list: List<CalendarDayDataBean>? ->
                    updateDownList(list, date)
                }, object : ErrorCallback() {
                    override fun onServerError(p0: ServerException) {
                    }

                    override fun onError(p0: Throwable) {
                    }
                }))
        } catch (e: Exception) {
        }
    }

    /**
     * Fetches summary data for selectedNovelId. upView is filled only while it is visible, which
     * happens only when the author has books. When isFirst is true, scheduleDataLoad runs on both
     * the success and the error path, so the calendar still appears after a failure. hideLoading
     * ends the spinner started by loadNovelSelectDialog.
     */
    private fun loadUpData(isFirst: Boolean) {
        addDisposable(ApiClient.getInstance().calendarService()
            .getUpData(selectedNovelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean: HttpResponse<CalendarUpBean>? ->
                upBean = bean?.results
                if (upView.visibility == View.VISIBLE) {
                    upView.setCountData(upBean, isFirst)
                }
                if (isFirst) {
                    scheduleDataLoad()
                }
                hideLoading()
            }, object : ErrorCallback() {
                override fun onServerError(p0: ServerException) {

                }

                // This override runs for every error after the base handling, so the first-load
                // chain continues even when onServerError does nothing.
                override fun accept(t: Throwable) {
                    super.accept(t)
                    if (isFirst) {
                        scheduleDataLoad()
                    }
                    hideLoading()
                }
            }))
    }

    private fun loadUpDataFirst() {
        loadUpData(true)
    }

    /**
     * Shows the spinner and requests the book list. Each outcome (null response, parse exception,
     * request error, success) ends in a call to loadUpDataFirst, either directly or through
     * resetSelection, so the spinner is always hidden and the calendar load is scheduled.
     */
    private fun loadNovelSelectDialog() {
        showLoading()
        addDisposable(ApiClient.getInstance().bookService()
            .getBooks("")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ booksBean ->
                if (booksBean == null) {
                    // A null response falls back to all works.
                    resetSelection()
                    return@subscribe
                }
                try {

                    novels.clear()
                    novelTitles.clear()
                    novelTitles.add("全部作品")
                    //过滤掉个人创作空间
                    try {
                        val beans = booksBean.results?.authorNovels
                        if (beans != null) {
                            for (novel in beans) {
                                if (!novel.isPersonalNovel) {
                                    novels.add(novel)
                                }
                            }
                            // Read once per install; the flag is set to false before the first
                            // book is picked, so it is consumed even when novels turns out empty
                            // and novels[0] throws into the ignored catch.
                            val isFirstIntoCalendar = PreferenceUtils.getPreference(
                                "PERSISTENT_DATA",
                                PerManager.Key.IS_FIRST_INTO_CALENDAR.toString(),
                                true
                            ) as Boolean
                            if (isFirstIntoCalendar) {
                                //改变为否
                                PreferenceUtils.putPreference(
                                    "PERSISTENT_DATA",
                                    PerManager.Key.IS_FIRST_INTO_CALENDAR.toString(),
                                    false
                                )
                                // A first visit picks the first book only when no book was
                                // restored from preferences or passed in the intent.
                                if (StringUtils.isEmpty(selectedNovelId)) {
                                    // 获取第一个书籍的cbid
                                    selectedNovelId = novels[0].cbid
                                }
                            }
                        }
                    } catch (ignore: Exception) {
                    }

                    // The summary area is shown only when at least one non-personal book exists.
                    upView.visibility = if (novels.isEmpty()) View.GONE else View.VISIBLE
                    var hasNovel = false
                    if (novels.isNotEmpty()) {
                        // 有作品时候
                        toolbar.setSelectIconVisible(View.VISIBLE)
                        for (novel in novels) {
                            // The same suffixed string goes into novelTitles and, for the matching
                            // book, into selectedTitle, which keeps the toolbar title equal to the
                            // dialog entry.
                            val title = novel.title + getAnonymousSuffix(novel)
                            if (novel.cbid == selectedNovelId) {
                                hasNovel = true
                                selectedTitle = title
                            }
                            novelTitles.add(title)
                        }
                    } else {
                        // 没作品时候
                        toolbar.setSelectIconVisible(View.GONE)
                    }
                    //选择过的作品已不存在,重置
                    if (!hasNovel) {
                        selectedNovelId = ""
                        selectedTitle = "全部作品"
                        isAllSelect = true
                    } else {
                        isAllSelect = false
                    }
                    // Saves the resolved selection before the first summary load starts.
                    persistSelection()
                    loadUpDataFirst()
                    toolbar.setTitle(selectedTitle, toolbarColorRes)
                } catch (e: Exception) {
                    // Any exception while building the lists falls back to all works.
                    resetSelection()
                }
            }, object : ErrorCallback() {
                override fun onServerError(p0: ServerException) {

                }

                // On a request error the screen falls back to all works and still starts the
                // summary and calendar loads.
                override fun accept(t: Throwable) {
                    super.accept(t)
                    resetSelection()
                }
            }))
    }

    //加载单独某本的
    private fun loadSingleData() {
        // Loads the single-book panel for selectedNovelId; request errors are ignored and leave
        // the panel as it was.
        addDisposable(ApiClient.getInstance().calendarService()
            .getSingleData(selectedNovelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bean: HttpResponse<CalendarSingleBean>? ->
                    singleBean = bean?.results
                    singleView.setData(singleBean)
                }, object : ErrorCallback() {
                    override fun onServerError(p0: ServerException) {
                    }

                    override fun onError(p0: Throwable) {
                    }
                }))
    }

    /**
     * Gray title while the gray toolbar style is applied, white title over the transparent one.
     */
    private val toolbarColorRes: Int
        get() = if (isLightStatusBar) R.color.gray_6 else R.color.white

    /**
     * Both keys are suffixed with the author id, so each account keeps its own calendar selection;
     * an empty id is stored for all works.
     */
    private fun persistSelection() {
        //记录选择的id
        PreferenceUtils.putPreference(
            "PERSISTENT_DATA_INFO",
            PerManager.Key.CALENDAR_NOVEL_ID.toString() + UserInfo.getAuthorid(App.getInstance()), selectedNovelId
        )
        PreferenceUtils.putPreference(
            "PERSISTENT_DATA_INFO",
            PerManager.Key.CALENDAR_NOVEL_TITLE.toString() + UserInfo.getAuthorid(App.getInstance()), selectedTitle
        )
    }

    /**
     * Falls back to all works, saves that choice and restarts the first-load chain, so the spinner
     * is hidden and the calendar still loads.
     */
    private fun resetSelection() {
        upView.visibility = if (novels.isEmpty()) View.GONE else View.VISIBLE
        selectedNovelId = ""
        selectedTitle = "全部作品"
        persistSelection()
        isAllSelect = true
        loadUpDataFirst()
        toolbar.setTitle(selectedTitle, toolbarColorRes)
    }

    /**
     * Applied on each scroll event past toolbarBottomY, with no check of the current style. It
     * paints the status-bar strip and toolbar gray, shows the divider and switches the icons and
     * title to gray. On M and above, the light-status-bar flag is added only when
     * ViewUtils.isLightStatusBarSupported() returns false. Runtime exceptions are swallowed.
     */
    private fun applyDarkStatusBar() {
        try {
            activity?.also {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fakeTranslucentView.setBackgroundColor(it.resources.getColor(R.color.gray_1))
                    if (ViewUtils.isLightStatusBarSupported()) {
                        it.window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    } else {
                        it.window.decorView.systemUiVisibility =
                            (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                    }
                }
                toolbarDivider.visibility = View.VISIBLE
                toolbar.setBackgroundColor(it.resources.getColor(R.color.gray_1))
                toolbar.setLeftIcon(R.drawable.ic_arrow_back, R.color.gray_5_5)
                toolbar.setRightIcon(R.drawable.ic_help, R.color.gray_5_5)
                toolbar.setSelectIcon(R.drawable.ic_chevron_down_vert, R.color.gray_5)
                isLightStatusBar = true
                toolbar.setTitle(selectedTitle, toolbarColorRes)
            }
        } catch (ignore: RuntimeException) {
        }
    }

    /**
     * Applied while scrollY is at or above the toolbar bottom. It makes the status-bar strip and
     * toolbar transparent, hides the divider and uses white icons and title; on M and above, only
     * the fullscreen layout flag stays set.
     */
    private fun applyLightStatusBar() {
        try {
            activity?.also {
                fakeTranslucentView.setBackgroundColor(it.resources.getColor(R.color.transparent))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    it.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                toolbarDivider.visibility = View.GONE
                toolbar.setBackgroundColor(it.resources.getColor(R.color.transparent))
                toolbar.setLeftIcon(R.drawable.ic_arrow_back, R.color.white_5_5)
                toolbar.setRightIcon(R.drawable.ic_help, R.color.white_5_5)
                toolbar.setSelectIcon(R.drawable.ic_chevron_down_vert, R.color.white_5)
                isLightStatusBar = false
                toolbar.setTitle(selectedTitle, toolbarColorRes)
            }
        } catch (ignored: RuntimeException) {
        }
    }

    /**
     * 选择书籍的弹窗
     */
    private fun showNovelSelectDialog() {
        // Without books there is nothing to choose, so no dialog opens.
        if (novels.isEmpty()) return
        //当前选择的book
        var index = -1
        try {
            for (i in novels.indices) {
                if (novels[i].cbid == selectedNovelId) {
                    index = i
                }
            }
        } catch (ignore: Exception) {
        }
        // Shifts past the "全部作品" entry. A selected book at novels[2] becomes index 3, and an id
        // not found gives -1 + 1 = 0, which marks all works.
        index += 1// 0号为“全选”
        try {
            val dialog = SelectSingleItemDialog()
            dialog.setDialogCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            dialog.setSelectedIndex(index)
            val arguments = Bundle()
            arguments.putInt("DIALOG_TYPE", 3)
            arguments.putStringArrayList("VALUE_DATA", novelTitles)
            arguments.putString("TITLE", "选择作品")
            arguments.putInt("SELECTED_VALUE_INDEX", index)
            dialog.arguments = arguments
            // A choice greater than 0 maps back to novels[selectNum - 1], so 1 maps to novels[0]
            // and shows the single-book panel. A choice of 0 returns to all works and reloads the
            // day list. Month and summary data are reloaded in both cases, and the title is taken
            // from novelTitles at the same index.
            dialog.setOnItemSelectedListener { selectNum: Int ->
                try {
                    if (selectNum > 0 && novels.size > 0) {
                        isAllSelect = false
                        //去减
                        selectedNovelId = novels[selectNum - 1].cbid
                        toggleDownViews(true)
                        loadSingleData()
                    } else {
                        selectedNovelId = ""
                        isAllSelect = true
                        toggleDownViews(false)
                        loadDownData(selectedDate)
                    }
                    loadMonthData(selectedDate)
                    // Passing false keeps this reload from scheduling a second delayed calendar
                    // load.
                    loadUpData(false)
                    selectedTitle = novelTitles[selectNum]
                    toolbar.setTitle(selectedTitle, toolbarColorRes)
                    persistSelection()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Showing a fragment dialog on a finishing or destroyed activity would fail, so the
            // dialog is skipped then.
            if (!isFinishing && !isDestroyed) {
                dialog.show(supportFragmentManager, "novel_select")
            }
        } catch (ignored: RuntimeException) {
        }
    }

    /**
     * 显示规则弹窗
     */
    private fun showRulesDialog() {
        // The dialog is built on first use. activity!! throws NullPointerException if activity is
        // unset, and that exception is caught by the RuntimeException handler.
        try {
            if (rulesDialog == null) {
                rulesDialog = CodeWordsRuleDialog(activity!!)
            }
            val activity = activity
            if (activity != null && !activity.isFinishing) {
                rulesDialog?.show()
            }
        } catch (ignore: RuntimeException) {
        }
    }

    /**
     * The delay is 800 ms when books exist and 0 otherwise. The runnable loads month data and then
     * either the day list with its date title (all works) or the single-book panel. The calendar
     * and bottom line are made visible at once, before the delayed load. selectedDate!! relies on
     * initToday.
     */
    private fun scheduleDataLoad() {
        val delay = if (novels.isEmpty()) 0L else 800L
        handler.postDelayed({
            loadMonthData(selectedDate)
            if (isAllSelect) {
                toggleDownViews(false)
                loadDownData(selectedDate)
                updateDateTitle(selectedDate!!)
            } else {
                toggleDownViews(true)
                loadSingleData()
            }
        }, delay)
        this.calendarView.visibility = View.VISIBLE
        this.bottomLine.visibility = View.VISIBLE
    }

    /**
     * Exactly one of the per-day list and the single-book panel is visible after each call.
     */
    private fun toggleDownViews(showSingle: Boolean) {
        if (showSingle) {
            downView.visibility = View.GONE
            singleView.visibility = View.VISIBLE
        } else {
            downView.visibility = View.VISIBLE
            singleView.visibility = View.GONE
        }
    }

    /**
     * Passes isAllSelect so the month view can render differently for all works and for a single
     * book.
     */
    private fun updateMonthView(
        stringMap: Map<String, CalendarMonthDataBean>,
        monthLeaveShowTxt: String?,
        monthDayWords: String?,
    ) {
        calendarView.setData(stringMap, monthLeaveShowTxt, monthDayWords, isAllSelect)
    }

    /**
     * The month parameter is "year-MM"; for example month 4 gives "-04". CBID is empty in
     * all-works mode. On success the map is rebuilt from listMonthInfo; with results present, the
     * tip text shows buyoutInfoContent, otherwise the tip is hidden. On errors the map is cleared
     * and empty texts are shown, but the tip's visibility is left unchanged.
     */
    private fun loadMonthData(date: CalendarDate?) {
        try {
            val params = HashMap<String, String>()
            val month = date!!.month
            params["month"] =
                date.year.toString() + "-" + (if (month < 10) "0$month" else month).toString()
            params["CBID"] = selectedNovelId
            addDisposable(ApiClient.getInstance().calendarService()
                .getMonthData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ calendarMonthBean ->
                    monthDataMap.clear()
                    calendarMonthBean?.results?.listMonthInfo?.also {
                        for (item in it) {
                            monthDataMap[item.date] = item
                        }
                    }
                    val monthData = calendarMonthBean?.results
                    if (calendarMonthBean != null && monthData != null) {
                        updateMonthView(monthDataMap, monthData.monthLeaveShowTxt!!, monthData.monthDayWords)
                        showWordsTips.visibility = View.VISIBLE
                        showWordsTips.text = monthData.buyoutInfoContent
                    } else {
                        updateMonthView(monthDataMap, "", "")
                        showWordsTips.visibility = View.GONE
                    }
                }, object : ErrorCallback() {
                    override fun onServerError(e: ServerException) {
                        monthDataMap.clear()
                        updateMonthView(monthDataMap, "", "")
                    }

                    override fun onError(p0: Throwable) {
                        monthDataMap.clear()
                        updateMonthView(monthDataMap, "", "")
                    }
                }))
        } catch (ignored: Exception) {
        }
    }

    /**
     * Opens the leave-exchange page in a popup only when the summary data holds a non-empty URL.
     */
    private fun openExchangeLeaveUrl() {
        if (upBean != null) {
            if (!StringUtils.isEmpty(upBean?.exchangeLeaveUrl)) {
                val popup = ActionPopup(activity)
                popup.url = upBean?.exchangeLeaveUrl!!
                popup.show()
            }
        }
    }

    /**
     * A successful response opens the plan page with its results, which may be null. A server
     * error only shows its message as a toast and does not navigate. A network error opens the
     * display page, because null is passed.
     */
    private fun openWritePlan() {
        addDisposable(ApiClient.getInstance().writePlanService()
            .writePlan
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ writePlanBean ->
                openWritePlanPage(writePlanBean?.results)
            }, object : ErrorCallback() {
                override fun onServerError(serverException: ServerException) {
                    ToastHelper.showCenterToast(serverException.message)
                }

                override fun onNetError(netException: ExceptionHandler.NetException?) {
                    super.onNetError(netException)
                    openWritePlanPage(null)
                }
            }))
    }

    /**
     * Builds a title such as "3月7日·" followed by 今天, 明天 or 昨天 relative to todayDate. Any other day
     * gets 周 plus the weekday that CalendarUtil computes from a zero-padded date string. Month and
     * day are not padded in the title itself. todayDate!! relies on initToday.
     */
    private fun updateDateTitle(date: CalendarDate) {
        val year = date.year
        val month = date.month
        val day = date.day
        val txt = StringBuffer()
        txt.append(date.month)
        txt.append("月")
        txt.append(date.day)
        txt.append("日·")
        if (date == todayDate) {
            txt.append("今天")
        } else if (todayDate!!.isTomorrow(date)) {
            txt.append("明天")
        } else if (todayDate!!.isYestday(date)) {
            txt.append("昨天")
        } else {
            val dateStr = "$year-" + (if (month < 10) "0$month" else "$month") + "-" +
                    if (day < 10) "0$day" else "$day"
            txt.append("周")
            txt.append(CalendarUtil.getWeekday(dateStr))
        }

        downView.setDateTitle(txt.toString())
    }

    /**
     * Adds the "(隐名)" suffix for anonymousStatus 10 or -1 and nothing for any other value or a
     * null novel.
     */
    private fun getAnonymousSuffix(novel: Novel?): String {
        if (novel != null && (novel.anonymousStatus == 10 || novel.anonymousStatus == -1)) {
            return "(隐名)"
        }
        return ""
    }

    private fun showLoading() {
        this.showProgress(true)
    }

    private fun hideLoading() {
        this.hideProgress()
    }

    /**
     * Sets up the day-list adapter with today's date and makes this activity its click handler.
     * The scroll listener switches the toolbar style by comparing scrollY with toolbarBottomY.
     * Scrolling inside the two lists is turned off, so only the NestedScrollView scrolls.
     */
    private fun initView() {
        val adapter = CalendarDownViewAdapter(this)
        downAdapter = adapter
        adapter.setOnDownItemClickListener(this)
        downView.setAdapter(adapter)
        adapter.today = CalendarDate()
        downView.setRecyclerViewIsScroll(false)
        singleView.setRecyclerViewIsScroll(false)
        netScroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY > toolbarBottomY) {
                applyDarkStatusBar()
            } else {
                applyLightStatusBar()
            }
        })
        calendarView.setOnCalendarSelectOrChangeListener(object : CalendarNewView.OnCalendarChangeListener {
            // A tap on a date reloads month data. In all-works mode it also refreshes the date
            // title and the day list; in single-book mode only the month data changes.
            override fun onDateSelected(year: Int, month: Int, localDate: LocalDate?) {
                if (localDate != null) {
                    selectedDate = CalendarDate(year, month, localDate.dayOfMonth)
                    loadMonthData(selectedDate)
                    if (isAllSelect) {
                        updateDateTitle(selectedDate!!)
                        loadDownData(selectedDate)
                    }
                }
            }

            // A date change updates selectedDate and, in all-works mode only, the date title and
            // day list. Month data is not reloaded on this path.
            override fun onDateChanged(year: Int, month: Int, localDate: LocalDate?) {
                if (localDate != null) {
                    selectedDate = CalendarDate(year, month, localDate.dayOfMonth)
                    if (isAllSelect) {
                        updateDateTitle(selectedDate!!)
                        loadDownData(selectedDate)
                    }
                }
            }
        })

        calendarView.setOnViewClickListener(object : CalendarNewView.OnViewClickListener {
            override fun onClick(viewId: Int) {
                // Dispatches the month view's clicks: the creation-plan label opens the write plan
                // and the leave label opens the exchange popup.
                if (viewId == R.id.tv_creation_plan) {//创作计划
                    openWritePlan()
                } else if (viewId == R.id.tv_leave) {
                    openExchangeLeaveUrl()
                }
            }
        })

    }

    //打开有计划或者没计划的状态
    private fun openWritePlanPage(writePlanListBean: WritePlanListBean?) {
        // A non-null response with hasPlan other than 1 opens plan creation (is_update false). A
        // null response or hasPlan 1 opens the plan display. Both paths set
        // AppConfig.calendarVisible, which onDestroy clears.
        val context = activity ?: return
        if (writePlanListBean != null && writePlanListBean.hasPlan != 1) {
            val intent = Intent(context, WritePlanActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("is_update", false)
            AppConfig.calendarVisible = true
            context.startActivity(intent)
        } else {
            val intent = Intent(context, WritePlanDisplayActivity::class.java)
            AppConfig.calendarVisible = true
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 恢复选择 数据
     */
    private fun restoreSelection() {
        // Reads the id and title saved by persistSelection for this author. A non-empty id
        // restores single-book mode, and an empty one means all works. An intent extra curNovelId
        // replaces only the id; the title and isAllSelect stay as restored until the book-list
        // callback derives them again.
        val novelId = PreferenceUtils.getPreference(
            "PERSISTENT_DATA_INFO",
            PerManager.Key.CALENDAR_NOVEL_ID.toString() + UserInfo.getAuthorid(App.getInstance()),
            ""
        ) as String
        val novelTitle = PreferenceUtils.getPreference(
            "PERSISTENT_DATA_INFO",
            PerManager.Key.CALENDAR_NOVEL_TITLE.toString() + UserInfo.getAuthorid(App.getInstance()),
            ""
        ) as String
        if (!StringUtils.isEmpty(novelId)) {
            selectedNovelId = novelId
            selectedTitle = novelTitle
            isAllSelect = false
        } else {
            this.selectedNovelId = ""
            selectedTitle = "全部作品"
            isAllSelect = true
        }
        val intent = intent
        val curNovelId = intent?.getStringExtra("curNovelId") ?: ""
        if (!StringUtils.isEmpty(curNovelId)) {
            this.selectedNovelId = curNovelId
        }
    }

    /**
     * CalendarUtil.init() runs before today() is used. selectedDate starts as today, and todayDate
     * is the reference that updateDateTitle compares against.
     */
    private fun initToday() {
        CalendarUtil.init()
        selectedDate = CalendarUtil.today()
        todayDate = CalendarUtil.today()
    }

    /**
     * The toolbar's top padding grows by the status-bar height so its content sits below the
     * status bar under the fullscreen layout flag. isFastClick filters rapid taps on the title.
     * The post block measures the toolbar bottom once layout is done, and the fake status-bar
     * strip is sized to the status-bar height so the style methods can color it.
     */
    private fun setupToolbar() {
        //处理toolbar
        val statusBarHeight = ScreenUtils.getStatusBarHeight(App.getApplication())
        toolbar.setPadding(
            toolbar.paddingRight,
            statusBarHeight + toolbar.paddingTop,
            toolbar.paddingLeft,
            toolbar.paddingBottom
        )
        toolbar.setLeftIcon(R.drawable.ic_arrow_back, R.color.white_5_5)
        toolbar.setRightIcon(R.drawable.ic_help, R.color.white_5_5)

        toolbar.setLeftClickListener { onBackPressed() }
        toolbar.setRightClickListener { showRulesDialog() }
        toolbar.setSelectIcon(R.drawable.ic_chevron_down_vert, R.color.white_5)

        toolbar.setSelectTitleClickListener {
            if (!KeyboardUtils.isFastClick()) {
                showNovelSelectDialog()
            }
        }
        toolbar.post {
            val toolbarLocation = IntArray(2)
            toolbar.getLocationOnScreen(toolbarLocation)
            this.toolbarBottomY = toolbarLocation[1] + toolbar.height
        }
        val layoutParams = fakeTranslucentView.layoutParams
        layoutParams.height = ScreenUtils.getStatusBarHeight(App.getApplication())
        fakeTranslucentView.layoutParams = layoutParams
    }

    /**
     * Must run after setContentView, since every lookup targets the inflated layout.
     */
    private fun bindViews() {
        rootLayout = findViewById(R.id.rl_main)
        bgLayout = findViewById(R.id.iv_bg)
        fakeTranslucentView = findViewById(R.id.fake_translucent_view)
        toolbar = findViewById(R.id.toolbar)
        netScroll = findViewById(R.id.net_scroll)
        upView = findViewById(R.id.calendar_up_view)
        calendarView = findViewById(R.id.calendar_view)
        downView = findViewById(R.id.calendar_down_view)
        singleView = findViewById(R.id.calendar_single_view)
        bottomLine = findViewById(R.id.ll_bottom_line)
        toolbarDivider = findViewById(R.id.toolbar_divider)
        showWordsTips = findViewById(R.id.tv_show_words_tips)
    }
}
