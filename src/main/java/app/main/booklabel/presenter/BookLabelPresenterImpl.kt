/*
 * Loads a book's label list and submits chosen tags for a book given by cbid through NovelApi2,
 * and reports to the BookLabelPresenter it was built with. The two requests fail differently: a
 * failed label load calls showLabels(null), while a failed tag submit only shows a toast through
 * BookLabelErrorHandler and never calls the screen. Both succeed with untyped HttpResponse objects
 * whose results are cast to the expected type in the success callbacks.
 */
package app.main.booklabel.presenter

import android.text.TextUtils
import app.api.NovelApi2
import app.main.booklabel.view.BookLabelPresenter
import app.main.booklabel.view.BookLabelView
import com.app.author.base.AuthorPresenter
import com.app.beans.main.BookLabelListBean
import com.app.beans.main.BookTag
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import com.ixlefen.authorapp.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 书籍标签
 */
class BookLabelPresenterImpl(view: BookLabelPresenter) : AuthorPresenter< BookLabelPresenter>(view), BookLabelView {

    private val mRepository : NovelApi2 = NovelApi2()

    /**
     * Submits tagList for cbid through saveBookTags; success goes to onTagCountLoaded, failure
     * only to a toast.
     */
    override fun loadTags(cbid: String, tagList : ArrayList<BookTag>) {
        addDisposable(mRepository.saveBookTags(cbid,tagList)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    onTagCountLoaded(it)
                }, BookLabelErrorHandler()))
    }

    override fun loadLabels(CBID: String) {
        addDisposable(mRepository.getBookLabels(CBID)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe ({
                    onLabelsLoaded(it)
                }, object : ApiErrorCallback(){
                    override fun onNetError(e: ExceptionHandler.NetException?) {
                        super.onNetError(e)
                        mView?.showLabels(null)
                    }

                    // Server errors toast the message and, like network errors, pass null to
                    // showLabels.
                    override fun onServerError(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        mView?.showLabels(null)
                    }
                }))
    }

    /**
     * 添加标签成功的回调
     */
    private fun onTagCountLoaded(response: HttpResponse<*>) {
        // results must be a HashMap here, otherwise this cast throws.
        val hashMap = response.results as HashMap<*, *>
        // Going through text and then Float accepts numbers delivered as doubles: 5.0 becomes
        // "5.0", then 5.0f, then 5; the map must hold novelTagNum with a numeric value.
        val novelTagNum = hashMap["novelTagNum"].toString().toFloat().toInt()
        mView?.showTagCount(novelTagNum)

        // TextUtils.isEmpty is true for null as well as an empty string, so info is toasted only
        // when the server sent a non-empty message, after the count is shown.
        if (!TextUtils.isEmpty(response.info)){
            ToastHelper.showLongToast(response.info)
        }
    }


    /**
     * 加载标签列表成功的回调
     */
    private fun onLabelsLoaded(response: HttpResponse<*>) {
        // A null results value reaches the screen as null; a results object of another type makes
        // the cast throw.
        mView?.showLabels(response.results as BookLabelListBean?)
    }

    /**
     * 自定义报错处理类
     */

    class BookLabelErrorHandler : ApiErrorCallback(){
        /**
         * Used only by loadTags; it shows a toast but never calls the screen, so a failed tag
         * submit gives the screen no callback.
         */
        override fun onNetError(e: ExceptionHandler.NetException?) {
            super.onNetError(e)
            ToastHelper.showResToast(R.string.network_unavailable)
        }

        /**
         * Server errors show the server message instead of calling the base handler.
         */
        override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }
    }
}
