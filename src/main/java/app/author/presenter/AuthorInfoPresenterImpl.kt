/*
 * Loads author info with LiveApi's getLiveConfig and submits two strings with createLiveTitle.
 * Work runs on an IO thread and results come back on the main thread. The submitting flag links
 * the submit path: submitAuthorInfo sets it before the request, and onSubmitDone or either submit
 * error handler clears it. Load failures only toast or get the base handling, so they never reach
 * the view.
 */
package app.author.presenter

import io.reactivex.schedulers.Schedulers

import android.text.TextUtils
import com.app.author.base.AuthorPresenter
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import app.author.contract.AuthorInfoPresenter
import app.author.contract.AuthorInfoView
import app.api.LiveApi
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.HashMap

class AuthorInfoPresenterImpl
    (view: AuthorInfoView) : AuthorPresenter<AuthorInfoView>(view), AuthorInfoPresenter {

    private val api = LiveApi()

    // Guards against submitting twice while a request is running
    private var submitting: Boolean = false

    private fun setSubmitting(submitting: Boolean) {
        this.submitting = submitting
    }

    override fun loadAuthorInfo() {
        addDisposable(
            api.getLiveConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { hashMapHttpResponse ->  onInfoLoaded( hashMapHttpResponse) },
                    AuthorInfoErrorHandler()
                )
        )
    }

    override fun submitAuthorInfo(
        title: String,
        content: String
    ) {
        // A call made while a submit is still pending returns with no request and no view
        // callback.
        if (submitting) return
        // The flag is set before subscribing, so a repeat call that arrives before any result is
        // dropped.
        setSubmitting(true)
        addDisposable(
            api.createLiveTitle(title, content).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { createLiveTitleResponse -> onSubmitDone(createLiveTitleResponse) },
                object : ApiErrorCallback() {
                    override fun onNetError(e: ExceptionHandler.NetException) {
                        super.onNetError(e)
                        // Clearing the flag on each error path lets a later submit go through;
                        // otherwise every following call would return at the guard.
                        setSubmitting(false)
                        view?.onFail()
                    }

                    override fun onServerError( serverException:  ServerException) {
                        ToastHelper.showToast(serverException.message)
                        setSubmitting(false)
                        view?.onFail()
                    }
                }
            )
        )
    }

    private fun onInfoLoaded(hashMapHttpResponse: HttpResponse<*>?) {
        // A null response or null results yields null for showAuthorInfo. The map cast is
        // unchecked, so its key and value types are not verified here.
        val resultsBean = hashMapHttpResponse?.results as HashMap<String, Any>?
        view?.showAuthorInfo(resultsBean)
    }

    private fun onSubmitDone(createLiveTitleResponse: HttpResponse<*>?) {
        if (!TextUtils.isEmpty(createLiveTitleResponse!!.info)) {
            ToastHelper.showLongToast(createLiveTitleResponse.info)
        }
        view?.onInfoSaved()
        // The flag is cleared only after the view has been told the info was saved.
        setSubmitting(false)
    }

    private class AuthorInfoErrorHandler : ApiErrorCallback() {
        override fun onNetError(e: ExceptionHandler.NetException) {
            super.onNetError(e)
        }

        override fun onServerError(serverException:  ServerException) {
            ToastHelper.showToast(serverException.message)
        }
    }
}
