/*
 * Saves a diary's card id, title and content through DiaryApi when showShareInfo is called. It
 * then hands the returned string and the original content to the view's shareDiary. The saving
 * flag drops repeat calls while a save is pending, and it is cleared on success and on both error
 * paths.
 */
package app.diary.presenter

import android.text.TextUtils
import com.app.base.BasePresenterImpl
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import app.api.DiaryApi
import app.diary.calendar.DiaryShareView
import app.diary.calendar.DiarySharePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiaryUpdatePresenterImpl
(view: DiarySharePresenter) : BasePresenterImpl<DiarySharePresenter>(view),
    DiaryShareView {
    //避免重复请求
    private var saving: Boolean = false
    private val api = DiaryApi()

     private fun setSaving(saving: Boolean) {
        this.saving = saving
    }

   override fun showShareInfo(
        diaryId: String,
        cardId: String,
        title: String,
        content: String
    ) {
        // A repeat call made while a save is pending returns silently, with no toast and no view
        // callback.
        if (saving) return
        setSaving(true)
        addDisposable(
            api.saveDiary(diaryId, cardId, title, content)

            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { result -> onUpdateDone( content, result) },
                object : ApiErrorCallback() {
                    override fun onNetError(e: ExceptionHandler.NetException) {
                        setSaving(false)
                        super.onNetError(e)
                    }
                    override fun onServerError(serverException: ServerException) {
                        setSaving(false)
                        // Null or empty server messages are not toasted, but the flag has already
                        // been cleared.
                        if (!TextUtils.isEmpty(serverException.message)) {

                            ToastHelper.showToast(serverException.message)
                        }
                    }
                }
            )
        )
    }


    private fun onUpdateDone(content: String, result: String?) {
        view?.shareDiary(result!!, content)
        // The flag is cleared after shareDiary, so a save started synchronously from inside
        // shareDiary would be dropped.
        setSaving(false)
    }

}
