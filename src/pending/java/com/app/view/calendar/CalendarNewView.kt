/*
 * A custom LinearLayout that inflates a month calendar card, drives a Miui10Calendar through the
 * nested DayViewAdapter, and shows the selected date, a per-day tip line and two action buttons.
 * init inflates and binds the views, limits the calendar to the year ending today and hooks up all
 * listeners. Each calendar change then refreshes the month title, the date label and the tip, and
 * forwards to OnCalendarChangeListener according to the change behavior. Callers push per-day data
 * through setData as a map keyed by yyyy-MM-dd strings, which both this view and the adapter read
 * back from the calendar's renderData.
 */
package com.app.view.calendar

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.app.adapters.common.CalendarAdapterBase
import com.app.beans.calendar.CalendarDate
import com.app.beans.calendar.CalendarMonthDataBean
import com.app.main.common.other.BaseCalendar
import com.app.main.common.other.DateChangeBehavior
import com.app.main.common.other.Miui10Calendar
import com.app.utils.CalendarUtil
import com.app.utils.DateUtils
import com.app.utils.ImageLoader
import com.app.utils.KeyboardUtils
import com.app.utils.StringUtils
import com.app.utils.ViewBackgroundUtils
import com.ixlefen.authorapp.R
import org.joda.time.LocalDate
import listeners.RightClickEnableListener
import java.util.Calendar
import java.util.Date

class CalendarNewView : LinearLayout {
    private var context: Context? = null
    private var rootView: View? = null
    private var mainLayout: LinearLayout? = null
    private var titleView: TextView? = null
    private var preMonthButton: ImageButton? = null
    private var nextMonthButton: ImageButton? = null
    private var currentMonthView: TextView? = null
    private var showWordsView: TextView? = null
    private var showWordsTipsView: TextView? = null
    private var calendarTable: TableLayout? = null
    private var calendarView: Miui10Calendar? = null
    private var tipsLayout: LinearLayout? = null
    private var nowDateView: TextView? = null
    private var showTipsView: TextView? = null
    private var creationPlanView: TextView? = null
    private var leaveView: TextView? = null
    private var changeListener: OnCalendarChangeListener? = null
    private var viewClickListener: OnViewClickListener? = null
    private var adapter: DayViewAdapter? = null
    /**
     * Captured once at construction; updateNowDate compares every label against this value rather
     * than the current clock.
     */
    private var today: CalendarDate? = CalendarUtil.getToday()
    /**
     * Key used by setData to look up the tip for the selected day; set to today in init, replaced
     * on each calendar change, and null when a change carries no date.
     */
    private var selectedDate: String? = ""

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        this.context = context
        init()
    }

    /**
     * Needs rootView from the inflate in init; any id missing from layout_calendar leaves a null
     * field that the later !! accesses would throw on.
     */
    private fun bindViews() {
        mainLayout = rootView!!.findViewById(R.id.ll_main_view)
        titleView = rootView!!.findViewById(R.id.tv_title)
        preMonthButton = rootView!!.findViewById(R.id.btnPreMonth)
        nextMonthButton = rootView!!.findViewById(R.id.btnNextMonth)
        currentMonthView = rootView!!.findViewById(R.id.tvCurrentMonth)
        showWordsView = rootView!!.findViewById(R.id.tv_show_words)
        showWordsTipsView = rootView!!.findViewById(R.id.tv_show_words_tips)
        calendarTable = rootView!!.findViewById(R.id.tb_layout)
        calendarView = rootView!!.findViewById(R.id.miui_calendar)
        tipsLayout = rootView!!.findViewById(R.id.ll_tips)
        nowDateView = rootView!!.findViewById(R.id.tv_now_date)
        showTipsView = rootView!!.findViewById(R.id.tv_show_tips)
        creationPlanView = rootView!!.findViewById(R.id.tv_creation_plan)
        leaveView = rootView!!.findViewById(R.id.tv_leave)
    }

    private fun init() {
        // Inflating with this as root and no attach flag attaches the layout's children to this
        // view and returns this view, so rootView is this CalendarNewView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_calendar, this)
        bindViews()
        // The card fill follows dark mode: dark gray when it is on, white otherwise.
        val isDarkMode = KeyboardUtils.isDarkMode()
        if (isDarkMode) {
            ViewBackgroundUtils.setShapeBackground(mainLayout!!, 0f, 6f, R.color.transparent, R.color.dark_gray_1)
        } else {
            ViewBackgroundUtils.setShapeBackground(mainLayout!!, 0f, 6f, R.color.transparent, R.color.white)
        }
        adapter = DayViewAdapter()
        calendarView!!.setCalendarAdapter(adapter)
        calendarView!!.setOnCalendarChangedListener { baseCalendar, year, month, date, behavior ->
            onCalendarChanged(baseCalendar, year, month, date, behavior)
        }
        preMonthButton!!.setOnClickListener { v -> onPreMonthClick(v) }
        nextMonthButton!!.setOnClickListener { v -> onNextMonthClick(v) }
        // The calendar reports whether moving back or forward a page is allowed; a disallowed
        // direction dims its button to 40% alpha and makes it non-clickable.
        calendarView!!.setOnRightClickEnableListener(object : RightClickEnableListener {
            override fun onNextMonthEnabled(isEnabled: Boolean) {
                if (isEnabled) {
                    nextMonthButton!!.alpha = 1.0F
                    nextMonthButton!!.isClickable = true
                } else {
                    nextMonthButton!!.alpha = 0.4F
                    nextMonthButton!!.isClickable = false
                }
            }

            override fun onPreMonthEnabled(isEnabled: Boolean) {
                if (isEnabled) {
                    preMonthButton!!.alpha = 1.0F
                    preMonthButton!!.isClickable = true
                } else {
                    preMonthButton!!.alpha = 0.4F
                    preMonthButton!!.isClickable = false
                }
            }
        })
        // Shows today's label before any calendar callback has fired.
        updateNowDate(CalendarUtil.getToday())
        val todayDateStr = DateUtils.formatDate(Date().time, "yyyy-MM-dd")
        selectedDate = todayDateStr

        // The start bound is exactly one year before today; Calendar.add clamps a Feb 29 start to
        // Feb 28 of the previous year.
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.add(Calendar.YEAR, -1)
        val startDate = calendar.time
        val startDateStr = DateUtils.formatDate(startDate.time, "yyyy-MM-dd")
        // Both bounds are yyyy-MM-dd strings, ending at today.
        calendarView!!.setDateInterval(startDateStr, todayDateStr)
        calendarView!!.setOnClickDisableDateListener { date ->
            onDisableDateClick(date)
        }
        creationPlanView!!.setOnClickListener { v -> onCreationPlanClick(v) }
        leaveView!!.setOnClickListener { v -> onLeaveClick(v) }
        // setOnClickListener makes a view clickable, so these must come after the listeners are
        // set; both buttons stay inert until setData enables them.
        creationPlanView!!.isClickable = false
        leaveView!!.isClickable = false
        updateTitle(CalendarUtil.getCurrentYear(), CalendarUtil.getCurrentMonth())
    }

    private fun onDisableDateClick(date: LocalDate?) {
    }

    /**
     * Invoked by the calendar for every selection change, including page flips and clicks.
     */
    private fun onCalendarChanged(baseCalendar: BaseCalendar, year: Int, month: Int, date: LocalDate?, behavior: DateChangeBehavior?) {
        updateTitle(year, month)
        // With no date, calDate stays null and updateNowDate leaves the previous label in place.
        var calDate: CalendarDate? = null
        if (date != null) {
            calDate = CalendarDate(year, month, date.dayOfMonth)
        }
        updateNowDate(calDate)
        selectedDate = date?.toString()
        // A null renderData (before setData) fails the cast and a null date fails date!!; either
        // throws a RuntimeException that is caught, so the tip simply keeps its old text.
        try {
            val data = calendarView!!.renderData
            updateTips(data as MutableMap<String, CalendarMonthDataBean>, date!!.toString())
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
        // PAGE fires only onDateSelected; CLICK_PAGE fires onDateSelected then onDateChanged; any
        // other behavior, including null, fires only onDateChanged.
        when (behavior) {
            DateChangeBehavior.PAGE -> {//翻页
                if (changeListener != null) {
                    changeListener!!.onDateSelected(year, month, date)
                }
            }
            DateChangeBehavior.CLICK_PAGE -> {//遇到点击时
                if (changeListener != null) {
                    changeListener!!.onDateSelected(year, month, date)
                }
                if (changeListener != null) {
                    changeListener!!.onDateChanged(year, month, date)
                }
            }
            else -> if (changeListener != null) {
                changeListener!!.onDateChanged(year, month, date)
            }
        }
    }

    private fun onPreMonthClick(view: View) {
        // isFastClick debounces repeated taps so one burst moves at most one page.
        if (!KeyboardUtils.isFastClick()) {
            calendarView!!.toLastPage()
        }
    }

    private fun onNextMonthClick(view: View) {
        if (!KeyboardUtils.isFastClick()) {
            calendarView!!.toNextPage()
        }
    }

    private fun onCreationPlanClick(view: View) {
        // Passes the button's own view id so a single listener can tell the two buttons apart.
        if (!KeyboardUtils.isFastClick() && viewClickListener != null) {
            viewClickListener!!.onClick(creationPlanView!!.id)
        }
    }

    private fun onLeaveClick(view: View) {
        if (!KeyboardUtils.isFastClick() && viewClickListener != null) {
            viewClickListener!!.onClick(leaveView!!.id)
        }
    }

    private fun updateTitle(year: Int, month: Int) {
        try {
            // Month is not zero-padded: year Y and month 3 give "Y年3月" followed by a tab; any
            // exception leaves the old title.
            val sb = StringBuffer().append( year).append("年").append( month.toString()).append("月")
                    .append("\t")
            currentMonthView!!.text = sb
        } catch (e: Exception) {

        }
    }

    /**
     * Builds "M月D日·" plus a relative word. Today is checked first, then tomorrow, then yesterday,
     * otherwise "周" plus the weekday; a null date changes nothing.
     */
    private fun updateNowDate(date: CalendarDate?) {
        if (date != null) {
            val year = date.year
            val month = date.month
            val day = date.day
            val sb = StringBuffer()
            sb.append(date.month).append("月").append(date.day).append("日·")
            if (date == today) {
                sb.append("今天")
            } else {
                var isTomorrow = false
                if (today!!.isTomorrow(date)) {
                    isTomorrow = true
                } else {
                    var isYestday = false
                    if (today!!.isYestday(date)) {
                        isYestday = true
                    }
                    if (isYestday) {
                        sb.append("昨天")
                    } else {
                        // Zero-pads month and day so getWeekDay receives yyyy-MM-dd, e.g. month 3
                        // day 5 become "-03-05".
                        val dateStr = year.toString() + '-' + (if (month < 10) "0$month" else month.toString()) + '-' + if (day < 10) "0$day" else day.toString()
                        sb.append("周").append(CalendarUtil.getWeekDay(dateStr))
                    }
                }
                if (isTomorrow) {
                    sb.append("明天")
                }
            }
            nowDateView!!.text = sb.toString()
        }
    }

    /**
     * A null or empty map leaves the current tip; a missing key or a null dayWordsShowTxt clears
     * it; otherwise the text is rendered as HTML.
     */
    private fun updateTips(renderDate: MutableMap<String, CalendarMonthDataBean>?, selectDate: String?) {
        var tips: MutableMap<String, CalendarMonthDataBean>? = null
        if (renderDate != null && renderDate.isNotEmpty()) {
            tips = renderDate
            val tipsBean = tips!![selectDate]
            showTipsView!!.text = Html.fromHtml(tipsBean?.dayWordsShowTxt ?: "")
        }
    }

    /**
     * 设置今日写字
     */
    private fun updateWords(showTxt: String?, showTips: String?) {
        titleView!!.text = showTxt
        showWordsView!!.text = showTips
        // The tips line is hidden whenever showTips is null or empty.
        showWordsView!!.visibility = if (StringUtils.isEmpty(showTips)) View.GONE else View.VISIBLE
    }

    /**
     * isSetTime hides the tips row. renderData is assigned before notifyCalendar so the redraw
     * reads the new map, then the tip for selectedDate is refreshed from that same map.
     */
    fun setData(map: Map<String, CalendarMonthDataBean>, showTxt: String?, showTips: String?, isSetTime: Boolean) {
        tipsLayout!!.visibility = if (isSetTime) View.GONE else View.VISIBLE
        calendarView!!.renderData = map
        calendarView!!.notifyCalendar()
        updateWords(showTxt, showTips)
        // First point at which the creation plan and leave buttons become clickable.
        creationPlanView!!.isClickable = true
        leaveView!!.isClickable = true
        try {
            val calendarRenderDate = calendarView!!.renderData
            updateTips(calendarRenderDate as MutableMap<String, CalendarMonthDataBean>, selectedDate)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }

    }

    /**
     * Binds each day cell. The fields hold the views and data of the cell currently being bound,
     * so every bind method calls bindHolder first to point them at that cell.
     */
    class DayViewAdapter : CalendarAdapterBase() {
        private var dayLayout: RelativeLayout? = null
        private var itemText: TextView? = null
        private var dateText: TextView? = null
        private var badgeView: ImageView? = null
        private var context: Context? = null
        private var monthData: CalendarMonthDataBean? = null

        /**
         * Inflated without a parent, so the calendar decides the cell's layout params.
         */
        override fun createDayView(context: Context?): View {
            return LayoutInflater.from(context).inflate(R.layout.layout_day_view_new, null)
        }

        /**
         * Ordinary days of the shown month; the checked list decides the selected look.
         */
        override fun bindDayView(rootView: View, date: LocalDate, totalCheckedDateList: List<LocalDate>, renderData: Any?) {
            bindHolder(rootView, renderData, date)
            bindDay(date, totalCheckedDateList, false, false)
        }

        /**
         * Days from the adjacent months get no checked list, so they never take the selected look;
         * any exception leaves the cell as it is.
         */
        override fun bindLastOrNextMonthDayView(rootView: View?, date: LocalDate?, renderData: Any?) {
            try {
                bindHolder(rootView, renderData, date)
                bindDay(date, null, false, true)
            } catch (e: Exception) {

            }
        }

        /**
         * Disabled days ignore render data for their look and are drawn by bindDisabledDay.
         */
        override fun bindDisabledDayView(rootView: View, date: LocalDate, totalCheckedDateList: List<LocalDate>, renderData: Any?) {
            try {
                bindHolder(rootView, renderData, date)
                bindDisabledDay(date)
            } catch (e: Exception) {

            }

        }

        /**
         * Same as a normal day, except the number is replaced by "今" unless the day is marked as
         * timing or leave.
         */
        override fun bindTodayView(rootView: View, date: LocalDate, totalCheckedDateList: List<LocalDate>, renderData: Any?) {
            bindHolder(rootView, renderData, date)
            bindDay(date, totalCheckedDateList, true, false)
        }


        private fun bindHolder(rootView: View?, renderData: Any?, date: LocalDate?) {
            dayLayout = rootView?.findViewById(R.id.rl_content)
            itemText = rootView?.findViewById(R.id.tv_item)
            dateText = rootView?.findViewById(R.id.tv_date)
            badgeView = rootView?.findViewById(R.id.iv_badge)
            context = rootView?.context
            if (renderData != null) {
                try {
                    // Render data is looked up by LocalDate.toString(), i.e. yyyy-MM-dd; a date
                    // absent from the map gives null monthData.
                    val renderDate = renderData as MutableMap<String, CalendarMonthDataBean>
                    monthData = renderDate[date.toString()]
                } catch (e: Exception) {

                }

            }
        }

        private fun bindDay(date: LocalDate?, totalCheckedDateList: List<LocalDate>?, isToday: Boolean, isLastOrNextMonthDay: Boolean) {
            try {
                // Sizes, text and background are reset first, so each branch below only overrides
                // what differs.
                itemText?.textSize = 14f//默认日期的字大小
                dateText?.textSize = 10f//默认文案的字大小
                itemText?.text = date?.dayOfMonth.toString()
                dayLayout?.setBackgroundResource(R.drawable.white_normal_for_calendar)
                val ct = context
                // Without a context only the resets above apply.
                if (ct != null) {
                    itemText?.setTextColor(ContextCompat.getColor(ct, com.zhihu.matisse.R.color.gray_6))
                    dateText?.setTextColor(ContextCompat.getColor(ct, com.zhihu.matisse.R.color.gray_5))
                    if (monthData != null) {
                        // Current-month days with data show dayWords and choose their background
                        // by isRewNew (blue or red) and by membership in the checked list (state
                        // or select variant).
                        if (!isLastOrNextMonthDay) {
                            dateText?.text = monthData?.dayWords
                            // A null or empty list, or a date not in it, counts as unselected.
                            if (totalCheckedDateList.isNullOrEmpty() || !totalCheckedDateList!!.contains(date)) {
                                itemText?.setTextColor(ContextCompat.getColor(ct, com.zhihu.matisse.R.color.gray_6))
                                dateText?.setTextColor(ContextCompat.getColor(ct, com.zhihu.matisse.R.color.gray_5))
                                if (monthData!!.isRewNew) {
                                    dayLayout?.setBackgroundResource(R.drawable.blue_state_for_calendar)
                                } else {
                                    dayLayout?.setBackgroundResource(R.drawable.red_state_for_calendar)
                                }
                            } else {
                                itemText?.setTextColor(ContextCompat.getColor(ct, R.color.white_6))
                                dateText?.setTextColor(ContextCompat.getColor(ct, R.color.white_5))
                                //选中态的背景颜色
                                if (monthData!!.isRewNew) {
                                    dayLayout?.setBackgroundResource(R.drawable.blue_select_for_calendar)
                                } else {
                                    dayLayout?.setBackgroundResource(R.drawable.red_select_for_calendar)
                                }
                            }
                            // Timing takes priority over leave, and both take priority over the
                            // day number; either label shrinks the text to 12f.
                            if (monthData!!.isSetTiming) {//定时
                                itemText?.text = "定时"
                                itemText?.textSize = 12f
                            } else if (monthData!!.isAskLeave) {//请假
                                itemText?.text = "请假"
                                itemText?.textSize = 12f
                            } else {
                                if (isToday) {
                                    itemText?.text = "今"
                                } else {
                                    itemText?.text = date?.dayOfMonth.toString()
                                }
                                itemText?.textSize = 14f
                            }
                        }
                        // Any day with data and a non-empty showUrl gets the badge image, but the
                        // adjacent-month branch below hides it again.
                        if (!StringUtils.isEmpty(monthData!!.showUrl)) {
                            badgeView?.visibility = View.VISIBLE
                            ImageLoader.loadImage(monthData!!.showUrl, badgeView)
                        } else {
                            badgeView?.visibility = View.GONE
                        }
                    } else {
                        // Days without data clear the caption and badge and show only the number
                        // or "今".
                        dateText?.text = ""
                        badgeView?.visibility = View.GONE
                        if (isToday) {
                            itemText?.text = "今"
                        } else {
                            itemText?.text = date?.dayOfMonth.toString()
                        }
                    }
                    // Adjacent-month days are forced to a gray number; the caption appears only as
                    // "定时" for timing days and is otherwise INVISIBLE, which keeps its space.
                    if (isLastOrNextMonthDay) {
                        itemText?.text = date?.dayOfMonth.toString()
                        itemText?.textSize = 14f
                        dateText?.textSize = 10f
                        itemText?.setTextColor(ContextCompat.getColor(ct, R.color.gray_4))
                        if (monthData != null && monthData!!.isSetTiming) {
                            dateText?.text = "定时"
                            dateText?.setTextColor(ContextCompat.getColor(ct, R.color.brand_sub_title))
                            dateText?.visibility = View.VISIBLE
                        } else {
                            dateText?.visibility = View.INVISIBLE
                        }
                        badgeView?.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {

            }
        }

        /**
         * Draws a gray number on the white background with the caption invisible and the badge
         * hidden; render data plays no part.
         */
        private fun bindDisabledDay(date: LocalDate?) {
            itemText?.textSize = 14f
            itemText?.text = date?.dayOfMonth.toString()
            dateText?.visibility = View.INVISIBLE
            badgeView?.visibility = View.GONE
            if (context != null) {
                itemText?.setTextColor(ContextCompat.getColor(context!!, R.color.gray_4))
            }
            dayLayout?.setBackgroundResource(R.drawable.white_normal_for_calendar)
        }
    }

    /**
     * 日历选中日期发生变化回调
     */
    interface OnCalendarChangeListener {
        /**
         * Fired for PAGE and CLICK_PAGE changes; date may be null.
         */
        fun onDateSelected(year: Int, month: Int, date: LocalDate?)

        /**
         * Fired for CLICK_PAGE and all other behaviors; date may be null.
         */
        fun onDateChanged(year: Int, month: Int, date: LocalDate?)
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    fun setOnCalendarSelectOrChangeListener(listener: OnCalendarChangeListener) {
        changeListener = listener
    }

    /**
     * 创作排期/请假点击回调
     */
    interface OnViewClickListener {
        /**
         * viewId is the id of the creation plan view or the leave view, depending on which was
         * tapped.
         */
        fun onClick(viewId: Int)
    }

    fun setOnViewClickListener(listener: OnViewClickListener) {
        viewClickListener = listener
    }
}
