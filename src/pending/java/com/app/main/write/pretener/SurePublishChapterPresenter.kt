/*
 * Presenter for the chapter-publish screen. Each request method builds an RxJava call on the io
 * scheduler, delivers the result on the main thread to PublishChapterView, and registers the
 * subscription through BasePresenter.addSubscription. Error paths use anonymous ErrorCallback
 * subclasses that override only the hooks needing a view update. getLeftTimes uses
 * SilentErrorCallback instead. updateVolumeTitle is the one local step: it reloads the novel's
 * volumes through Volume.queryVolumesByNovelId and tells the view whether the chapter's volume
 * differs from the last listed one, together with a suffix chosen from the chapter's flags.
 */
package com.app.main.write.pretener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.app.application.App
import com.app.beans.write.Chapter
import com.app.beans.write.PublishPageMessageBean
import com.app.beans.write.Volume
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.Logger
import com.app.view.ToastHelper
import com.ixlefen.authorapp.R
import repository.AuthorRepository
import publish.PublishChapterPresenter
import publish.PublishChapterView
import presenter.BasePresenter
import api.ApiClient

class SurePublishChapterPresenter(view: PublishChapterView) :
    BasePresenter<PublishChapterView>(view), PublishChapterPresenter {

    private val publishApi = ApiClient.getInstance().publishApi()
    private val leftTimesService = AuthorRepository()
    /**
     * Replaced by a new list on every updateVolumeTitle call.
     */
    private var volumes: MutableList<Volume> = ArrayList()

    override fun cancelTimingPublish(chapter: Chapter, message: String) {
        val subscription =
            publishApi.cancelTiming(
                chapter.novelId.toString(),
                chapter.chapterId.toString()
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: HttpResponse<Any?> ->
                    ToastHelper.showToast(response.info)
                    // Only code 2000 counts as success. The server's info text is toasted in both
                    // branches, while server and network errors toast their own message before
                    // reporting failure.
                    if (response.code == 2000) {
                        view?.onCancelTimingSuccess()
                    } else {
                        view?.onCancelTimingFailed()
                    }
                }, object : ErrorCallback() {
                    override fun onServerException(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        this@SurePublishChapterPresenter.view?.onCancelTimingFailed()
                    }

                    override fun onNetException(netException: ExceptionHandler.NetException) {
                        ToastHelper.showToast(App.getAppContext().getString(R.string.network_unavailable))
                        this@SurePublishChapterPresenter.view?.onCancelTimingFailed()
                    }
                })
        addSubscription(subscription)
    }

    /**
     * The loading indicator is hidden on success, or through accept, which runs super.accept first
     * so the base error handling still happens. A null chapter throws at chapter!! before any
     * request, and the outer catch prints it.
     */
    override fun cancelHearing(chapter: Chapter?) {
        try {
            view?.showLoading()
            val publishApi = ApiClient.getInstance().publishApi()
            val subscription =
                publishApi.cancelHearing(
                    chapter!!.novelId.toString(),
                    chapter.chapterId.toString()
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response: HttpResponse<*>? ->
                        view?.hideLoading()
                        try {
                            // The view is notified before the toast, so it is told even if reading
                            // response.info throws.
                            view?.onHearingFinished()
                            ToastHelper.showToast(response!!.info)
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        }
                    }, object : ErrorCallback() {
                        override fun onServerException(serverException: ServerException) {
                            ToastHelper.showToast(serverException.message)
                        }

                        override fun accept(e: Throwable) {
                            super.accept(e)
                            this@SurePublishChapterPresenter.view?.hideLoading()
                        }
                    })
            addSubscription(subscription)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the form fields from the chapter. CCID is added only when chapterId is not -1: for
     * example, 57 adds CCID "57", while -1 omits the key.
     */
    override fun getPublishPageMessage(chapter: Chapter) {
        val map = HashMap<String, String>()
        map["novelId"] = chapter.novelId.toString()
        map["chapterContent"] = chapter.chapterContent

        if (chapter.chapterId != -1L) {
            map["CCID"] = chapter.chapterId.toString()
        }

        map["vipflag"] = chapter.vipFlag.toString()
        map["chaptertype"] = chapter.chapterType.toString()

        val subscription =
            publishApi.publishPageMessage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: HttpResponse<PublishPageMessageBean> ->
                    view?.showPublishPageMessage(response.results)
                }, object : ErrorCallback() {
                    override fun onServerException(serverException: ServerException?) {
                        // 服务端错误不提示
                        this@SurePublishChapterPresenter.view?.onPublishPageMessageFailed()
                    }

                    override fun onNetException(netException: ExceptionHandler.NetException?) {
                        // Unlike server errors, network errors keep the base handling before the
                        // view is told the request failed.
                        super.onNetException(netException)
                        this@SurePublishChapterPresenter.view?.onPublishPageMessageFailed()
                    }
                })
        addSubscription(subscription)
    }


    override fun updateVolumeTitle(chapter: Chapter) {
        var newVolume = false
        try {
            if (volumes == null) {
                volumes = ArrayList()
            }
            // If the query throws, the list stays cleared and newVolume stays false.
            volumes.clear()
            volumes =
                Volume.queryVolumesByNovelId(chapter.novelId, App.getInstance().getUserId())
            // newVolume is true only when volumes exist and the chapter's volumeId differs from
            // the last volume's. For example, volumes [5, 8] and chapter volume 5 give true.
            if (volumes.size > 0) {
                if (chapter.volumeId != volumes.get(volumes.size - 1).volumeId) {
                    newVolume = true
                }
            }
            // With an empty list this log reads index -1 and throws. The catch turns that into a
            // log entry, and newVolume stays false.
            Logger.log(
                "PublishChapterActivity",
                "最新卷数据:${chapter.volumeId}-${volumes.get(volumes.size - 1).volumeId}"
            )
        } catch (e: Exception) {
            Logger.log("PublishChapterActivity", e.message)
        }

        // Only volumeSort > 0 with vipFlag 1 gives a non-public suffix: chapterType 1 gives the
        // VIP chapter suffix, and any other type gives the 作品感言 suffix. For example, volumeSort 2,
        // vipFlag 1 and chapterType 2 give " | 作品感言". Every other case gets " | 公众章节".
        if (chapter.volumeSort > 0) {
            if (chapter.vipFlag == 1) {
                if (chapter.chapterType == 1) {
                    view?.setTitleSuffix(" | VIP章节", newVolume)
                } else {
                    view?.setTitleSuffix(" | 作品感言", newVolume)
                }
            } else {
                view?.setTitleSuffix(" | 公众章节", newVolume)
            }
        } else {
            view?.setTitleSuffix(" | 公众章节", newVolume)
        }
    }


    override fun getLeftTimes() {
        val subscription =
            leftTimesService.leftTimes()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data: HttpResponse<*> ->
                    view?.showLeftTimes(data.results as Double)
                }, SilentErrorCallback())
        addSubscription(subscription)
    }
}
