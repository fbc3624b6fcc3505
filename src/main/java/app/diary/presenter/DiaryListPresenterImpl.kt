/*
 * Serves two calendar requests from DiaryApi and returns their outcomes on the main thread.
 * showDiaryDates fetches a diary list for a time range and mode, then answers through
 * showDiaryList. It passes the result and true on success, or null and false on either error kind,
 * and echoes refresh and startTime in both cases. onDateRangeSelected fetches diary info for a
 * range and passes it, or null on error, to the supplied callback rather than to the view.
 */
package app.diary.presenter

import com.app.author.common.newcalendar.calendar.BaseCalendar
import com.app.base.BasePresenterImpl
import com.app.beans.diary.DiaryInfoBean
import com.app.beans.diary.DiaryListBean
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import app.api.DiaryApi
import app.diary.calendar.DiaryCalendarPresenter
import app.diary.calendar.DiaryCalendarView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiaryListPresenterImpl

    (view: DiaryCalendarPresenter) : BasePresenterImpl<DiaryCalendarPresenter>(view),
    DiaryCalendarView {

    private val api = DiaryApi()


    override fun showDiaryDates(
        refresh: Boolean,
        startTime: Long,
        endTime: Long,
        mode: Int
    ) {
        // refresh and startTime are captured for each call, so overlapping requests each report
        // the values they were started with.
        addDisposable(
            api.getDiaryList(startTime, endTime, mode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> onDiaryListLoaded(refresh, startTime, result) },
                    object : ApiErrorCallback() {
                        // Network errors run the base handling before the view gets the empty
                        // result, while server errors skip it.
                        override fun onNetError(e: ExceptionHandler.NetException) {
                            super.onNetError(e)
                            view?.showDiaryList(
                                refresh,
                                null,
                                false,
                                startTime
                            )
                        }

                        override fun onServerError(serverException: ServerException) {
                            view?.showDiaryList(
                                refresh,
                                null,
                                false,
                                startTime
                            )
                        }
                    }
                )
        )
    }

    override fun onDateRangeSelected(
        startTime: Long,
        endTime: Long,
        onFetchDataCallBack: BaseCalendar.OnFetchDataCallBack
    ) {
        // The result goes to the callback passed in, not through view, so it is delivered even
        // when the view reference is null.
        addDisposable(
            api.getDiaryInfo(startTime, endTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> invokeCallback(onFetchDataCallBack, result) },
                    CalendarLoadErrorHandler(onFetchDataCallBack)
                )
        )
    }

    private fun onDiaryListLoaded(
        refresh: Boolean,
        startTime: Long,
        result: DiaryListBean?
    ) {
        view?.showDiaryList(refresh, result, true, startTime)
    }

    private fun invokeCallback(
        onFetchDataCallBack: BaseCalendar.OnFetchDataCallBack,
        result: DiaryInfoBean?
    ) {
        // A null DiaryInfoBean from the API reaches the callback unchanged, which is the same
        // value the error handler sends.
        onFetchDataCallBack.onDataFetched(result)
    }

    // Both paths hand null to the fetch callback. Network errors get base handling first.
    private class CalendarLoadErrorHandler(
        private val onFetchDataCallBack: BaseCalendar.OnFetchDataCallBack
    ) : ApiErrorCallback() {
        override fun onNetError(e: ExceptionHandler.NetException) {
            super.onNetError(e)
            onFetchDataCallBack.onDataFetched(null)
        }

        override fun onServerError(serverException: ServerException) {
            onFetchDataCallBack.onDataFetched(null)
        }
    }

}
