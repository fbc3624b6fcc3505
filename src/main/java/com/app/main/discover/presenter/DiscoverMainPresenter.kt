package com.app.main.discover.presenter

import com.app.application.App
import com.app.author.base.AuthorPresenter
import com.app.beans.AuthorAttendanceLogBean
import com.app.beans.discover.DiscoverHasNewModel
import com.app.beans.discover.DiscoverTabListBean
import com.app.beans.event.EventBusType
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.app.main.discover.contract.DiscoverPresenter
import com.app.main.discover.contract.DiscoverTabView
import com.app.network.HttpResponse
import com.app.network.RetrofitClient
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.GsonUtil
import com.app.utils.Logger
import com.app.utils.MiscUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.view.ToastHelper
import com.google.gson.reflect.TypeToken
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class DiscoverMainPresenter(view: DiscoverTabView) : AuthorPresenter<DiscoverTabView>(view),
        DiscoverPresenter {
    private val discoverView: DiscoverTabView = view
    private var loading = false

    override fun loadFeedList() {
        addDisposable(RetrofitClient.getInstance().discoverApi.getNewCount("followed")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handleFollowUnreads(),
                        FollowErrorHandler()))
    }

    override fun loadTabs() {
        addDisposable(RetrofitClient.getInstance().authorAccountApi.postAttendance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(saveAttendanceLog(),
                        SilentErrorHandler()))
    }

    /**
     * Network errors get the default handling. Server errors are ignored.
     */
    class FollowErrorHandler : ApiErrorCallback() {
        override fun onNetError(netException: ExceptionHandler.NetException?) {
            super.onNetError(netException)
        }

        override fun onServerError(serverException: ServerException?) {
        }
    }

    /**
     * Drops both network and server errors without any feedback.
     */
    class SilentErrorHandler : ApiErrorCallback() {
        override fun onNetError(netException: ExceptionHandler.NetException?) {
        }

        override fun onServerError(serverException: ServerException?) {
        }
    }

    /**
     * The loading flag blocks overlapping tab-list requests. Every outcome, success or either
     * error, must clear it, or later calls are ignored for good.
     */
    override fun loadFeedError() {
        if (loading) {
            return
        }
        loading = true

        addDisposable(RetrofitClient.getInstance().discoverApi.getSectionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handleTabList(),
                        object : ApiErrorCallback() {
                            override fun onNetError(netException: ExceptionHandler.NetException) {
                                super.onNetError(netException)
                                // A null tab list tells the view the load failed.
                                view?.showTabList(null)
                                this@DiscoverMainPresenter.loading = false
                            }

                            override fun onServerError(serverException: ServerException) {
                                ToastHelper.showToast(serverException.message)
                                view?.showTabList(null)
                                this@DiscoverMainPresenter.loading = false
                            }
                        }))
    }

    /**
     * handle discover main tab list
     */
    private fun handleTabList() = Consumer<HttpResponse<*>> {
        view?.showTabList(it.results as DiscoverTabListBean?)
        loading = false
    }

    private fun saveAttendanceLog() = Consumer<HttpResponse<*>> {
        Logger.info("discoverMainFragment", "httpResponse =${it.code}")
        // Only a 2000 response code updates the log. The log is updated only when it is already
        // stored and already mentions this author.
        if (it.code == 2000) {
            val authorLogStr = PreferenceUtils.getPreference("PERSISTENT_DATA_INFO", PerManager.Key.ATTENDANCE_LOG_LIST.toString(), "").toString()
            val log = AuthorAttendanceLogBean(UserInfo.getAuthorid(App.getInstance()), true)
            if (!MiscUtils.isEmptyOrNull(authorLogStr)) {
                val authorLogList = GsonUtil.getGson().fromJson<ArrayList<AuthorAttendanceLogBean>>(authorLogStr, object : TypeToken<List<AuthorAttendanceLogBean>>() {}.type)
                if (authorLogStr.contains(UserInfo.getAuthorid(App.getInstance()))) {
                    for (bean in authorLogList) {
                        if (UserInfo.getAuthorid(App.getInstance()) == bean.authorId) {
                            log.count = bean.count
                            log.time = bean.getTime()
                            // The loop breaks straight after remove, so the list is never iterated
                            // after it changes.
                            authorLogList.remove(bean)
                            break
                        }
                    }
                    // The carried-over count and time replace the old entry, which moves this
                    // author to the end of the list.
                    authorLogList.add(log)
                    PreferenceUtils.putPreference("PERSISTENT_DATA_INFO", PerManager.Key.ATTENDANCE_LOG_LIST.toString(), GsonUtil.getGson().toJson(authorLogList))
                }
            }
        }
    }

    private fun handleFollowUnreads() = Consumer<HttpResponse<*>> {
        // Posts whether any followed item is unread, before the view gets the full model.
        EventBus.getDefault().post(EventBusType(28690, (it.results as DiscoverHasNewModel)
                .followUnreads > 0))
        view.showHasNewTip(it.results as DiscoverHasNewModel)
    }
}
