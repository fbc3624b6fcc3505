/*
 * Runs the config and publish requests through LiveApi and sends their outcomes to the view. Each
 * request subscribes on the IO scheduler, is observed on the Android main thread and is handed to
 * addDisposable, so the success and error callbacks below run on the main thread. A config load
 * passes its cast result straight to showDynamicConfig. A publish shows the server's info text as
 * a long toast and then calls onSuccess.
 */
package app.author.presenter

import io.reactivex.schedulers.Schedulers

import android.text.TextUtils
import com.app.author.base.AuthorPresenter
import com.app.beans.AuthorDynamicConfigBean
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import app.author.contract.AuthorDynamicPresenter
import app.author.contract.AuthorDynamicView
import app.api.LiveApi
import io.reactivex.android.schedulers.AndroidSchedulers

class AuthorDynamicPresenterImpl

(view: AuthorDynamicView) : AuthorPresenter<AuthorDynamicView>(view),
    AuthorDynamicPresenter {

    private val api = LiveApi()

    private fun onConfigLoaded(hashMapHttpResponse: HttpResponse<*>?) {
        // A null response or null results reaches the view as null; results of any other type
        // would throw a ClassCastException here.
        val resultsBean = hashMapHttpResponse?.results as AuthorDynamicConfigBean?

         view?.showDynamicConfig(resultsBean)
    }

    private fun onPublishDone(createLiveResponse: HttpResponse<*>?) {
        // TextUtils.isEmpty is true for both null and empty info, so neither case shows a toast.
        if (!TextUtils.isEmpty(createLiveResponse!!.info)) {
            ToastHelper.showLongToast(createLiveResponse.info)
        }
        view?.onSuccess()
    }

    // Used only for config loads: network errors get the base handling and server errors just
    // toast, so the view is never called on failure.
    private class AuthorDynamicErrorHandler : ApiErrorCallback() {
        override fun onNetError(e: ExceptionHandler.NetException) {
            super.onNetError(e)
        }

        override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }
    }

    override fun fetchDynamicConfig(type: Int) {
        addDisposable(
            api.getAuthorDynamicConfig(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { hashMapHttpResponse -> onConfigLoaded(hashMapHttpResponse) },
                    AuthorDynamicErrorHandler()
                )
        )
    }

     override fun publishDynamic(
        content: String,
        categoryId: Int,
        imageUrl: String,
        width: Int,
        height: Int
    ) {
        // The category id goes to createLive as a string; the text, image URL, width and height
        // pass through unchanged.
        addDisposable(
            api.createLive(content, categoryId.toString(), imageUrl, width, height)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { createLiveResponse -> onPublishDone( createLiveResponse) },
                    object : ApiErrorCallback() {
                        // Unlike the config handler, both error kinds here call onFail; the
                        // network path runs the base handling first.
                        override fun onNetError(e: ExceptionHandler.NetException) {
                            super.onNetError(e)
                            view?.onFail()
                        }

                        override fun onServerError(serverException: ServerException) {
                            view?.onFail()
                            ToastHelper.showToast(serverException.message)
                        }
                    }
                )
        )
    }

}
