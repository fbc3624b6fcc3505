/*
 * Actions the calendar screen asks for, built on BasePresenter: load diary dates for a start and
 * end time, and handle a selected range with a fetch callback.
 */
package app.diary.calendar

import com.app.author.common.newcalendar.calendar.BaseCalendar
import com.app.base.BasePresenter

interface DiaryCalendarView : BasePresenter {
    /**
     * 日历时间变化
     */
    fun showDiaryDates(isRefresh : Boolean, startTime : Long, endTime : Long, newState: Int)

    /**
     * 选中日期范围时回调
     */
    fun onDateRangeSelected(startTime: Long, endTime: Long, onFetchDataCallBack: BaseCalendar.OnFetchDataCallBack)
}
