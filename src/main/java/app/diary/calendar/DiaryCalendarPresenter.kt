/*
 * Contract for a calendar screen, typed by BaseView over DiaryCalendarView, that receives loaded
 * diary list results.
 */
package app.diary.calendar

import com.app.base.BaseView
import com.app.beans.diary.DiaryListBean

interface DiaryCalendarPresenter : BaseView<DiaryCalendarView> {

    /**
     * 展示时间内的日记列表
     */
    fun showDiaryList(isRefresh : Boolean, data : DiaryListBean?, isLoading : Boolean, startTime: Long)
}
