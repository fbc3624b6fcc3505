/*
 * Presenter for a book's status guide screen. It fetches the novel's status schedule, turns
 * statusNew into a view state, and lets the author pick a new status through a two-button tips
 * dialog handled by TipsChoiceListener. Results go back through mView and through EventBus events,
 * and every request is registered with addDisposable. showLoading and dismissLoading share
 * loadingDialog. After the author confirms, updateNovelStatus sends the change, saves it to the
 * local novel record, broadcasts it and closes the screen. Resume refreshes and cbid submission
 * both reload the page through loadBookStatus.
 */
package com.app.main.write.pretener

import app.api.NovelApi2
import app.repository.BookRepository
import app.repository2.NovelRepository

import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

import com.app.network.RetrofitClient

import com.app.adapters.TipsDialogAdapter
import com.app.application.App
import com.app.beans.bookstatusguide.BookStatusGuideBean
import com.app.beans.event.EventBusType
import com.app.beans.web.WebViewMenuBean
import com.app.beans.write.Novel
import com.app.beans.write.NovelNeedCheckWordsBean
import com.app.commponent.PerManager
import com.app.main.base.activity.SpellingWebViewActivity
import com.app.main.common.networkbean.ConfigNewListBean
import com.app.main.common.networkbean.Pinzi
import com.app.main.write.activity.ListChapterActivity
import com.app.main.write.activity.ShareBookPosterActivity
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.ReportUtils
import com.app.utils.ActionPopup
import com.app.utils.BundleUtils
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.flutter.utils.FlutterNavigator
import com.app.view.ToastHelper
import com.app.view.customview.view.TipsDialog
import com.ixlefen.authorapp.R

import contract.BookStatusContract
import contract.BookStatusContractView

import http.HttpClient



import mvp.BasePresenter2

import okhttp3.MediaType
import okhttp3.RequestBody

import com.app.utils.prefs.PreferenceUtils


import source.StatusRepository

class BookStatusPresenter(view: BookStatusContractView) :
    BasePresenter2<BookStatusContractView>(view), BookStatusContract {
    /**
     * Set by showLoading when the text is non-empty and closed by dismissLoading; stays null until
     * the first such call.
     */
    private var loadingDialog: ActionPopup? = null
    private val repository: StatusRepository = StatusRepository()
    /**
     * Used by updateNovelStatus to send the status change.
     */
    private val statusModel: NovelRepository = NovelRepository(NovelApi2(), BookRepository())

    /**
     * 判断该跳出哪种状态对应的页面
     */
    override fun loadBookStatus(novel: Novel?, activity: Activity?, layout: LinearLayout?, clickWay: Int) {
        // Any null argument returns before the loading view appears, so the view gets no state at
        // all.
        if (novel == null || activity == null || layout == null) {
            return
        }
        mView?.showLoadingView(true)
        // The loading view shown above is hidden first in every outcome: success, server error and
        // network error.
        addDisposable(RetrofitClient.getInstance().getNovelApi().getStatusGuideSchedule(novel.novelId.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                mView?.hideLoadingView()
                // Only code 2000 counts as success; any other code shows the network error toast
                // and view state 0, the same state the error callbacks end in.
                if (response.code == 2000) {
                    // A null result with code 2000 leaves the view unchanged, with the loading
                    // view already hidden.
                    val bookData = response.results as BookStatusGuideBean?
                    if (bookData != null) {
                        // statusNew maps to a view state: 1 gives 1, 10 gives 2, 20 gives 3, 30
                        // gives 4 or 5. For example, statusNew 20 calls showStatusView(bean, 3).
                        when (bookData.statusNew) {
                            1 -> mView.showStatusView(bookData, 1)
                            10 -> mView.showStatusView(bookData, 2)
                            20 -> mView.showStatusView(bookData, 3)
                            30 -> {
                                // Status 30 splits on statusGuide.signBook: true gives state 5 and
                                // false gives state 4; both statusGuide and signBook must be
                                // non-null.
                                if (bookData.statusGuide!!.signBook!!) {
                                    mView.showStatusView(bookData, 5)
                                } else {
                                    mView.showStatusView(bookData, 4)
                                }
                            }
                            else -> {
                                // Any other status has no guide page. The novel is posted with
                                // code 90120 when clickWay is 1, with 90121 when it is 2, and with
                                // no event otherwise, and the activity is then finished.
                                if (clickWay == 1) {
                                    EventBus.getDefault().post(EventBusType(90120, novel))
                                }
                                if (clickWay == 2) {
                                    EventBus.getDefault().post(EventBusType(90121, novel))
                                }
                                activity.finish()
                            }
                        }
                    }
                } else {
                    ToastHelper.showResToast(R.string.error_net)
                    mView.showStatusView(null, 0)
                }
            }, object : ErrorCallback() {
                // Server errors toast the server message, network errors go to the base
                // ErrorCallback handling, and both end in view state 0 after hiding the loading
                // view.
                override fun onServerError(serverException: ServerException) {
                    mView?.hideLoadingView()
                    ToastHelper.showToast(serverException.message)
                    mView.showStatusView(null, 0)
                }

                override fun onNetError(e: ExceptionHandler.NetException) {
                    mView?.hideLoadingView()
                    super.onNetError(e)
                    mView.showStatusView(null, 0)
                }
            }))
    }

    override fun loadNovelCover(novel: Novel?, activity: Activity?) {
        val params = HashMap<String, String>()
        // novel must be non-null; its id is sent as a string under novelId.
        params["novelId"] = "" + novel!!.novelId
        NovelRepository(activity).getNovelInfo(params, object :
            HttpClient.NovelCallback<Novel>() {

            // A non-null result updates the cover URL in the view and broadcasts the fetched novel
            // with code 90119. A null result or a failure changes nothing.
            override fun onSuccess(novel: Novel?) {
                if (novel != null) {
                    mView.updateCover(novel.coverUrl)
                    EventBus.getDefault().post(EventBusType(90119, novel))
                }
            }

            override fun onFail(e: Exception) {}
        })
    }

    /**
     * Reacts to two action strings from the hosting screen, "onBackPressed" and "onParentResume";
     * any other action does nothing.
     */
    override fun onLifecycleChanged(
        novel: Novel?,
        activity: Activity?,
        layout: LinearLayout?,
        action: String?,
        initStatus: Int,
        initType: Int,
        allWords: Int
    ) {
        // On back press, the local database copy is compared with initStatus to decide whether
        // listeners must refresh, and the activity is finished on every path.
        if ("onBackPressed" == action) {
            if (novel != null && layout != null) {
                val currentNovel =
                    Novel.queryNovelByNovelId(novel.novelId, App.getComponent().novelDao)
                // If the novel is no longer in the local database, the screen closes without any
                // event.
                if (currentNovel == null) {
                    activity?.finish()
                    return
                }
                // A changed status posts code 90120 for initType 1, 90121 for initType 2, and
                // nothing for other types. Example: initStatus 10, local status now 20, initType 2
                // posts 90121.
                if (currentNovel.statusNew != initStatus) {
                    when (initType) {
                        1 -> {
                            EventBus.getDefault().post(EventBusType(90120, novel))
                        }
                        2 -> {
                            EventBus.getDefault().post(EventBusType(90121, novel))
                        }
                    }
                }
                activity?.finish()
            } else {
                activity?.finish()
            }
        } else if ("onParentResume" == action) {
            // On resume the status is fetched again. Null arguments skip the request, and failures
            // go to SilentResumeSubscriber, so this background refresh shows no toast.
            if (novel == null || activity == null || layout == null) {
                return
            }
            addDisposable(RetrofitClient.getInstance().getNovelApi().getStatusGuideSchedule(novel.novelId.toString())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ httpResponse ->
                    try {
                        if (httpResponse.code == 2000) {
                            val bookData = httpResponse.results as BookStatusGuideBean
                            // A status that differs from initStatus reloads the whole page through
                            // loadBookStatus, with initType passed as clickWay.
                            if (initStatus != bookData.statusNew) {
                                loadBookStatus(
                                    novel,
                                    activity,
                                    layout,
                                    initType
                                )
                            } else {
                                // With the same status, a changed word count reloads the page only
                                // at status 1. Example: initStatus 1, allWords 3000 and server
                                // allwords 3200 reloads; the same change at status 10 does
                                // nothing.
                                if (allWords != bookData.statusGuide!!.allwords) {
                                    if (bookData.statusNew == 1) {
                                        loadBookStatus(
                                            novel,
                                            activity,
                                            layout,
                                            initType
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Failures while reading the response, such as a null statusGuide or a
                        // result of another type, are printed and the screen stays as it is.
                        e.printStackTrace()
                    }
                }, SilentResumeSubscriber()))
        }
    }

    /**
     * Analytics only: it tracks one event name for each of statuses 1, 10, 20 and 30. Other
     * statuses, non-2000 codes and request errors report nothing.
     */
    override fun reportBookStatus(novel: Novel?) {
        addDisposable(RetrofitClient.getInstance().getNovelApi().getStatusGuideSchedule(novel?.novelId.toString())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ httpResponse ->
                if (httpResponse.code == 2000) {
                    val bookStatusBean = httpResponse.results as BookStatusGuideBean?
                    if (bookStatusBean != null) {
                        when (bookStatusBean.statusNew) {
                            1 -> ReportUtils.track(
                                "ZJ_P_bookDetail_beforeAudit"
                            )
                            10 -> ReportUtils.track(
                                "ZJ_P_bookDetail_waitAudit"
                            )
                            20 -> ReportUtils.track(
                                "ZJ_P_bookDetail_outAudit"
                            )
                            30 -> ReportUtils.track(
                                "ZJ_P_bookDetail_continue"
                            )
                            else -> {
                            }
                        }
                    }
                }
            }, SilentStatusSubscriber()))
    }

    /**
     * Does nothing when showLoading has not created a popup.
     */
    override fun dismissLoading() {
        loadingDialog?.dismissPopup()
    }

    /**
     * Opens the status-change tips dialog for the given guide data. Null inputs, a null bookData
     * and fast repeated clicks are ignored.
     */
    override fun showStatusTips(activity: Activity?, novel: Novel?, bookData: BookStatusGuideBean?) {
        try {
            if (novel == null || activity == null) {
                return
            }
            if (KeyboardUtils.isFastClick()) {
                return
            }
            if (bookData == null) {
                return
            }
            // statusGuide must be non-null and canChooseStatus must hold at least two entries.
            // Otherwise the resulting RuntimeException is caught at the end and no dialog appears.
            val book = bookData.statusGuide!!
            val tipsDialog = TipsDialog()
            val args = Bundle()
            val customAdapter = TipsDialogAdapter()
            val imageView = ImageView(activity)
            imageView.setImageResource(R.drawable.ic_book_status_under_serialize)
            imageView.setLayoutParams(
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            )
            val content = ""
            // The button labels come from canChooseStatus entries 0 and 1; TipsChoiceListener
            // reads the same list to choose the confirmation text and the status to send.
            val leftButton = book.canChooseStatus[0].c_name
            val rightButton = book.canChooseStatus[1].c_name
            // Both buttons get the same text colour and background.
            var leftColor = R.color.gray_5_5
            var rightColor = R.color.gray_5_5
            var bgLeft = R.drawable.shape_coner4_f5f5f5
            var bgRight = R.drawable.shape_coner4_f5f5f5
            args.putString(
                "TIPS_DIALOG_BUTTON_ONE",
                leftButton
            )
            args.putString(
                "TIPS_DIALOG_BUTTON_TWO",
                rightButton
            )
            args.putInt(
                "TIPS_DIALOG_TEXT_ONE_COLOR",
                leftColor
            )
            args.putInt(
                "TIPS_DIALOG_TEXT_TWO_COLOR",
                rightColor
            )
            args.putInt(
                "TIPS_DIALOG_TEXT_ONE_BG",
                bgLeft
            )
            args.putInt(
                "TIPS_DIALOG_TEXT_TWO_BG",
                bgRight
            )
            // The title falls back to the empty content string when showStatus is null.
            customAdapter.setTitle(book.showStatus ?: content)
            customAdapter.setTips(book.tips)
            customAdapter.setImageView(imageView)
            // The listener receives the dialog and this presenter, so a confirmed choice can close
            // the dialog and call updateNovelStatus.
            tipsDialog.setOnChooseListener(
                TipsChoiceListener(
                    activity,
                    bookData,
                    tipsDialog,
                    this,
                    novel
                )
            )
            tipsDialog.setTipsAdapter(customAdapter)
            tipsDialog.setArguments(args)
            // The cast needs a FragmentActivity; any other Activity throws ClassCastException,
            // which the RuntimeException catch handles.
            tipsDialog.show((activity as FragmentActivity).supportFragmentManager, "tipsDialog")
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    override fun openStatusGuide(activity: Activity?) {
        if (activity == null || KeyboardUtils.isFastClick()) {
            return
        }
        try {
            // Reads the cached config JSON. component1 takes the first property of
            // ConfigNewListBean as the Pinzi entry whose url is opened.
            val filterString = PreferenceUtils.getPreference(
                "PERSISTENT_DATA_INFO",
                PerManager.Key.CONFIG_NEW_LIST_KEY.toString(),
                ""
            ) as String
            val bean = JsonUtils.getInstance().fromJson(filterString, ConfigNewListBean::class.java)
            val pinziData: Pinzi = bean.component1()
            // The activity is started from the application context, which is why
            // FLAG_ACTIVITY_NEW_TASK is set.
            val intent = Intent(App.getAppContext(), SpellingWebViewActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("url", pinziData.url)
            App.getAppContext().startActivity(intent)
        } catch (throwable: Throwable) {
            // Any failure while reading, parsing or launching is printed, and nothing opens.
            throwable.printStackTrace()
        }
    }

    /**
     * Called by TipsChoiceListener after the author confirms. It sends the chosen status and, on
     * success, updates the local record, broadcasts it and closes the screen.
     */
    fun updateNovelStatus(activity: Activity?, statusNew: String?, novel: Novel?) {
        mView?.showLoadingView(false)
        val params = HashMap<String, String>()
        // novel and statusNew must be non-null, and statusNew is sent unchanged as updateStatus.
        params["novelId"] = novel!!.novelId.toString()
        params["updateStatus"] = statusNew!!
        val observable = statusModel.updateNovelStatus(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addDisposable(observable.subscribe({ responseBody ->
            mView?.hideLoadingView()
            ToastHelper.showToast(responseBody.getMessage())
            // The local record is reloaded by id, and only statusNew and statusTextNew are copied
            // from the server's data JSON before saving.
            val novelCurrent = Novel.queryNovelByNovelId(
                params["novelId"]!!.toLong(),
                App.getComponent().novelDao
            )
            val resultNovel = JsonUtils.getInstance().fromJson(responseBody.getData(), Novel::class.java)
            novelCurrent.statusNew = resultNovel.statusNew
            novelCurrent.statusTextNew = resultNovel.statusTextNew
            novelCurrent.saveOrUpdate(App.getComponent().novelDao, novelCurrent)
            // Two events, codes 90119 and 90115, carry the updated local novel.
            EventBus.getDefault().post(EventBusType(90119, novelCurrent))
            EventBus.getDefault().post(EventBusType(90115, novelCurrent))
            // activity must be non-null; the screen closes only after the save and both events.
            activity!!.finish()
        }, object : ErrorCallback() {
            // Server and network errors both hide the loading view.
            override fun onServerError(serverException: ServerException) {
                mView?.hideLoadingView()
                ToastHelper.showToast(serverException.message)
            }

            override fun onNetError(e: ExceptionHandler.NetException) {
                mView?.hideLoadingView()
                super.onNetError(e)
            }
        }))
    }

    /**
     * Submits cbid as a JSON body shaped like {"cbid": "..."}.
     */
    override fun fetchStatusByCbid(
        novel: Novel?,
        activity: Activity?,
        layout: LinearLayout?,
        initType: Int,
        cbid: String
    ) {
        val params: MutableMap<String, String> = HashMap<String, String>()
        params["cbid"] = cbid
        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json;charset=UTF-8"),
            JsonUtils.getInstance().toJson(params)
        )
        addDisposable(RetrofitClient.getInstance().getNovelApi().submitCbid(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ httpResponse ->
                if (httpResponse.code == 2000) {
                    // Only code 2000 shows the toast and reloads the page through loadBookStatus
                    // with initType as clickWay. Other codes and all errors are silent through
                    // SilentSubscriber.
                    ToastHelper.showToast("提交成功")
                    loadBookStatus(novel, activity, layout, initType)
                }
            }, SilentSubscriber()))
    }

    /**
     * Returns true once navigation and the check-words record update finish. It returns false for
     * null inputs, a fast repeated click or any exception.
     */
    override fun openNovelEditor(activity: Activity?, novel: Novel?, type: Int): Boolean {
        if (novel == null || activity == null) {
            return false
        }
        if (KeyboardUtils.isFastClick()) {
            return false
        }
        // This preference chooses between the Flutter page, which gets the novel JSON under
        // NOVEL_KEY, and ListChapterActivity, which gets it under PARAMS_KEY.
        val isCocoentrance = PreferenceUtils.getPreference(
            "config",
            PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(),
            false
        ) as Boolean
        return try {
            val paramsString = JsonUtils.getInstance().toJson(novel)
            if (isCocoentrance) {
                FlutterNavigator.openPage(
                    activity,
                    BundleUtils.getInstance().createBundle("NOVEL_KEY", paramsString)
                )
            } else {
                val intent = Intent()
                intent.setClass(activity, ListChapterActivity::class.java)
                try {
                    // If building the bundle fails, the error is printed and the activity still
                    // starts without the NOVEL extra.
                    intent.putExtra(
                        "NOVEL",
                        BundleUtils.getInstance().createBundle(
                            "PARAMS_KEY",
                            paramsString
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                intent.putExtra("currentTab", type)
                activity.startActivity(intent)
            }
            // The check-words record is written after navigation, so a failure here returns false
            // even though a page has already opened.
            var novelCheckWords: NovelNeedCheckWordsBean? =
                NovelNeedCheckWordsBean.queryByNovelId(
                    "" + novel.novelId,
                    App.getInstance().getCheckWordsDb()
                )
            if (novelCheckWords == null) {
                // A new record takes the id string, true, statusNew, true and isPreCollection; an
                // existing record only refreshes preCollection and status.
                novelCheckWords = NovelNeedCheckWordsBean(
                    "" + novel.novelId, true,
                    novel.statusNew, true, novel.isPreCollection
                )
            } else {
                novelCheckWords.preCollection = novel.isPreCollection
                novelCheckWords.status = novel.statusNew
            }
            novelCheckWords.saveOrUpdate(App.getInstance().getCheckWordsDb(), novelCheckWords)
            true
        } catch (exception: Exception) {
            false
        }
    }

    /**
     * Opens the poster page. A null activity or a fast repeated click returns early.
     */
    override fun sharePoster(activity: Activity?, novel: Novel?) {
        if (activity == null) {
            return
        }
        if (KeyboardUtils.isFastClick()) {
            return
        }
        val posterIntent = Intent(activity, ShareBookPosterActivity::class.java)
        // The menu configuration is passed to the poster page as a JSON string under MENU_DATA.
        val shareBean = WebViewMenuBean.ShareBean(2, true, "")
        val saveImageBean = WebViewMenuBean.SaveImageBean(true, "")
        val rewardSetBean = WebViewMenuBean.AuthorTalkBean(true, "", 1)
        val menuData: WebViewMenuBean = WebViewMenuBean(shareBean, saveImageBean, rewardSetBean)
        posterIntent.putExtra("MENU_DATA", JsonUtils.getInstance().toJson(menuData))
        posterIntent.putExtra("IS_SINGLE_LINE", true)
        // novel must be non-null here; its cbid is passed as CBID.
        posterIntent.putExtra("CBID", novel!!.cbid)
        activity.startActivity(posterIntent)
    }

    /**
     * Shows a popup only for non-empty text; a null activity or a fast repeated click skips it.
     */
    override fun showLoading(text: String?, activity: Activity?) {
        if (activity == null || KeyboardUtils.isFastClick()) {
            return
        }
        if (!TextUtils.isEmpty(text)) {
            // Each call creates a new ActionPopup and replaces loadingDialog, so dismissLoading
            // closes only the latest one.
            loadingDialog = ActionPopup(activity)
            loadingDialog?.setMessage(text)
            loadingDialog?.showPopup()
        }
    }

}
