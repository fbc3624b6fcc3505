/*
 * Drives an author-follow screen: it searches users by keyword, pages through related users and
 * follows a chosen user, all through DiscoverRepository. It implements FollowUsersView and reports
 * each outcome through the FollowUsersPresenter it was built with. Search and paging failures
 * arrive as a null argument, so null in onSearchResult or onRelationUsers means a failed or empty
 * load; server errors also show the server message as a toast. Only paging keeps state, the
 * pageIndex counter.
 */
package app.discover.follow.presenter

import app.discover.follow.view.FollowUsersPresenter
import app.discover.follow.view.FollowUsersView
import app.repository.DiscoverRepository
import com.app.author.base.AuthorPresenter
import com.app.beans.discover.DiscoverSearchUserBean
import com.app.beans.discover.FollowedUser
import com.app.beans.discover.RelationUsersBean
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Each request goes through addDisposable and posts results to view on the main thread. While
 * view is null, results are dropped.
 */
class FollowUsersPresenterImpl(view : FollowUsersPresenter) : AuthorPresenter<FollowUsersPresenter>(view), FollowUsersView {

    /**
     * Next page number to request; starts at 1 and is never reset here, so loading again from the
     * first page needs a new presenter.
     */
    private var pageIndex = 1

    private val mRepository : DiscoverRepository = DiscoverRepository()

    /**
     * Keywords go to the repository unchanged; no empty-string check is made here.
     */
    override fun searchUsers(keywords: String) {
        addDisposable(mRepository.searchUsers(keywords)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    onSearchSuccess(it)
                }, object : ApiErrorCallback(){
                    override fun onNetError(e: ExceptionHandler.NetException?) {
                        // Network errors go to the base handler first, then the screen still gets
                        // a callback, with null.
                        super.onNetError(e)
                        view?.onSearchResult(null)
                    }

                    override fun onServerError(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        view?.onSearchResult(null)
                    }
                }))
    }

    /**
     * 搜索成功的回调
     */
    private fun onSearchSuccess(data: DiscoverSearchUserBean?) {
        view?.onSearchResult(data)
    }

    override fun loadNextPage() {
        // Post-increment means the first call asks for page 1 and the next for page 2. The counter
        // moves on when the request is issued and steps back if the request fails.
        addDisposable(mRepository.getRelationUsers(pageIndex++)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    onRelationSuccess(it)
                }, object : ApiErrorCallback(){
                    override fun onNetError(e: ExceptionHandler.NetException?) {
                        super.onNetError(e)
                        // Undo the advance: if pageIndex was 3, the request asked for page 3 and
                        // the counter became 4; it now returns to 3, so the next call retries page
                        // 3.
                        pageIndex--
                        view?.onRelationUsers(null)
                    }

                    override fun onServerError(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        pageIndex--
                        view?.onRelationUsers(null)
                    }
                }))
    }

    /**
     * 关联作者成功的回调
     */
    private fun onRelationSuccess(it: RelationUsersBean?) {
        view?.onRelationUsers(it)
    }

    override fun followUser(user: FollowedUser) {

        // The same user object is passed to onFollowResult on success, network error and server
        // error alike, so the callback alone does not say whether the follow took effect.
        addDisposable(mRepository.followUser(user)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    onFollowSuccess(user)
                }, object : ApiErrorCallback(){
                    override fun onNetError(e: ExceptionHandler.NetException?) {
                        super.onNetError(e)
                        view?.onFollowResult(user)
                    }

                    override fun onServerError(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        view?.onFollowResult(user)
                    }
                }))
    }

    /**
     * Forwards the user followUser was called with; nothing from the response body is used.
     */
    private fun onFollowSuccess(user: FollowedUser) {
        view?.onFollowResult(user)
    }
}
