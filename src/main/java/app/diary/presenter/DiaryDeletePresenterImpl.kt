/*
 * Deletes a diary by id through DiaryApi when showTitle is called, then calls saveDiary on the
 * view once the delete succeeds. The request runs on an IO thread and its result arrives on the
 * main thread; the returned string itself is ignored. Failures go only to the error handler, which
 * runs the base network handling or toasts a non-empty server message. The view hears nothing on
 * failure.
 */
package app.diary.presenter

import android.text.TextUtils
import com.app.base.BasePresenterImpl
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import app.api.DiaryApi
import app.diary.calendar.DiaryEditPresenter
import app.diary.calendar.DiaryEditView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiaryDeletePresenterImpl

(view:DiaryEditPresenter) : BasePresenterImpl<DiaryEditPresenter>(view),

    DiaryEditView{
    override fun showTitle(diaryId: String) {
        addDisposable(
            api.deleteDiary(diaryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result -> onDeleteDone( result) },
                    DiaryDeleteErrorHandler()
                )
        )
    }
    private val api = DiaryApi()

    private fun onDeleteDone(result: String?) {
        view?.saveDiary()
    }

    private class DiaryDeleteErrorHandler : ApiErrorCallback() {
        override fun onNetError(e: ExceptionHandler.NetException) {
            super.onNetError(e)
        }

        override fun onServerError(serverException:  ServerException) {
            if (!TextUtils.isEmpty(serverException.message)) {
                ToastHelper.showToast(serverException.message)
            }
        }
    }
}
