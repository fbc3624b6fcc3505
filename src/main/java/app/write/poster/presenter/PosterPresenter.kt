/*
 * Fetches the share-poster list for a book by cbid through NovelApi2 and passes it to a
 * PosterView. It manages its own subscriptions: each request is added to a lazily created
 * CompositeDisposable, and unsubscribe disposes it when the screen is done. The view gets
 * showPoster with the loaded bean, or with null on failure or an empty response, after a toast for
 * errors.
 */
package app.write.poster.presenter

import app.api.NovelApi2
import app.write.poster.view.PosterView
import com.app.beans.write.ShareBookPosterBean
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import com.ixlefen.authorapp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * 分享海报列表
 */
class PosterPresenter(view: PosterView){

    /**
     * Created on first use by addDisposable; until the first fetch it stays null and unsubscribe
     * does nothing.
     */
    private var mCompositeSubscription : CompositeDisposable? = null

    /**
     * Held as nullable though the constructor takes a non-null view, so the ?. calls below always
     * reach it.
     */
    private val target: PosterView? = view

    private val mRepository : NovelApi2 = NovelApi2()

    /**
     * 添加订阅关系
     */
    private fun addDisposable(s : Disposable) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = CompositeDisposable()
        }
        mCompositeSubscription?.add(s)
    }
    /**
     * 取消订阅
     */
    fun unsubscribe() {
        // The disposed composite is kept, and RxJava disposes anything later added to a disposed
        // CompositeDisposable at once, so a fetchPosters after this gets no result; call it only
        // when the screen is finished.
        mCompositeSubscription?.dispose()
    }

    fun fetchPosters(cbid: String) {
        addDisposable(mRepository.getShareBookPoster(cbid)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    onPostersLoaded(it)
                }, object : ApiErrorCallback(){
                    override fun onNetError(e: ExceptionHandler.NetException?) {
                        super.onNetError(e)
                        // Network errors add an unavailable-network toast after the base handling,
                        // then pass null to the view.
                        ToastHelper.showResToast(R.string.network_unavailable)
                        target?.showPoster(null)
                    }

                    override fun onServerError(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        target?.showPoster(null)
                    }
                }))

    }

    /**
     * 加载海报列表成功的回调
     */
    private fun onPostersLoaded(response: HttpResponse<ShareBookPosterBean?>?) {
        // Null is sent both when the response is null and when its results are null, so the view
        // cannot tell these from a failure.
        target?.showPoster(response?.results)
    }

}
