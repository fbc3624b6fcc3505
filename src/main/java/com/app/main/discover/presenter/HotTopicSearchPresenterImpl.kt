/*
 * Builds the search parameters from the keyword and page number, runs the request on the IO
 * scheduler and hands every outcome to the view on the main thread. A reply with code 2000 clears
 * the error view and passes its results on. Any other code, or a server error, toasts the message
 * and passes null. A network error runs the base callback's handling, then shows the error view
 * and passes null. The subscription joins the presenter's disposables.
 */
package com.app.main.discover.presenter

import com.app.author.base.AuthorPresenter
import com.app.main.discover.contract.HotTopicSearchPresenter
import com.app.main.discover.contract.HotTopicSearchView
import com.app.network.RetrofitClient
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Searches the hot topics page by page. A failed page reaches the view as null, which it shows
 * as the end of the list; a network failure also shows the error view.
 */
class HotTopicSearchPresenterImpl(view: HotTopicSearchView) : AuthorPresenter<HotTopicSearchView>(view),
        HotTopicSearchPresenter {

    override fun searchHotTopics(keyword: String?, pageIndex: Int) {
        val params = HashMap<String, Any>()
        // A null keyword is sent as an empty string, so the map never holds null.
        params["keyword"] = keyword ?: ""
        params["pageNo"] = pageIndex
        addDisposable(RetrofitClient.getInstance().discoverApi.searchTopics(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.code == 2000) {
                        // A success hides the error view that an earlier network failure may have
                        // shown.
                        view?.showNetError(false)
                        view?.showSearchResult(it.results)
                    } else {
                        ToastHelper.showToast(it.info)
                        view?.showSearchResult(null)
                    }
                }, object : ApiErrorCallback() {
                    override fun onNetError(exception: ExceptionHandler.NetException) {
                        // The base callback's own network-error handling runs before the view is
                        // touched.
                        super.onNetError(exception)
                        view?.showNetError(true)
                        view?.showSearchResult(null)
                    }

                    override fun onServerError(exception: ServerException) {
                        ToastHelper.showToast(exception.message)
                        view?.showSearchResult(null)
                    }
                }))
    }
}
