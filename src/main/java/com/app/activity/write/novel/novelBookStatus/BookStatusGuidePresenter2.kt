/*
 * Drives a book-status guide screen: it fetches a novel's status guide schedule, turns the
 * returned status into a guide layout index for the view, and lets the author pick a new status
 * through a tips dialog and a confirmation dialog that submit it to the server. Each Rx request
 * subscribes on the IO scheduler, delivers on the main thread and is registered through
 * addDisposable. Response handlers live in the companion object and get the presenter passed in,
 * so they can call showStatusTip again or reach its view. Other methods start activities for the
 * contest room, write plan, poster sharing and chapter list, most of them ignoring rapid repeat
 * taps.
 */
package com.app.activity.write.novel.novelBookStatus

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.afollestad.materialdialogs.MaterialDialog
import com.app.activity.write.chapter.ListChapterActivity
import com.app.adapters.TipsDialogAdapter
import com.app.application.App
import com.app.author.booksetting.activity.ShareBookPosterActivity
import com.app.author.floatwindow.FloatWindowManager
import com.app.author.floatwindow.FloatWindowPermission
import com.app.author.jallabex.activity.WCResultActivity
import com.app.author.jallabex.activity.WCRoomActivity
import com.app.author.jallabex.activity.JallaBexActivity
import com.app.author.writeplan.activity.WritePlanActivity
import com.app.author.writeplan.activity.WritePlanDisplayActivity
import com.app.author.writeplan.bean.WritePlanListBean
import com.app.base.BasePresenterImpl
import com.app.beans.bookstatusguide.BookStatusGuideBean
import com.app.beans.event.EventBusType
import com.app.beans.web.WebViewMenuBean
import com.app.beans.write.Novel
import com.app.beans.write.NovelNeedCheckWordsBean
import com.app.network.ApiResult
import com.app.network.HttpResponse
import com.app.network.RetrofitClient
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.EventTracker
import com.app.utils.AppInfoUtils
import com.app.utils.GsonUtil
import com.app.utils.JumpHelper
import com.app.view.LoadingPopupWindow
import com.app.view.ToastHelper
import com.app.view.customview.view.TipsDialog
import com.app.view.dialog.LoadingDialog
import com.ixlefen.authorapp.R
import de.greenrobot.event.EventBus
import app.author.competition.room.RoomStatusManager
import app.repository.BookRepository
import app.api.NovelApi2
import app.api.WritePlanApi
import app.repository2.NovelRepository
import app.write.request.NovelApi
import app.login.params.BaseApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.HashMap

/**
 * Presenter whose view is typed BookStatusGuidePresenter; methods that need the view's own calls,
 * such as showGuideBean and showError, cast view back to that type.
 */
class BookStatusGuidePresenter2(view: BookStatusGuidePresenter)
    : BasePresenterImpl<BookStatusGuidePresenter>(view), NovelBookStatusView{

    /**
     * Holds the JumpHelper from the latest successful jumpToUrl call so dismissDialog can close
     * it; it stays null until such a call, and each new call replaces the reference.
     */
    private var loadingDialog: JumpHelper? = null
    /**
     * Source of the write plan list fetched by finishGuide.
     */
    private val guideRepository = WritePlanApi()
    /**
     * Used only by updateBookStatus to submit a status change.
     */
    private val bookStatusService = NovelRepository(NovelApi2(), BookRepository())
    /**
     * Does nothing for a null activity or a rapid tap. Without overlay permission it asks first
     * and starts nothing else, so the user must tap again after granting. With permission it
     * routes on the home status: 1 opens the room, 2 or 3 opens the result screen, and anything
     * else, null included, opens JallaBexActivity. Any exception is printed and swallowed.
     */
    override fun showStatusDialog(activity: Activity?) {
        if(activity != null && !AppInfoUtils.isRapidClick()){
            try{
                val roomStatus = RoomStatusManager.roomStatus
                val homeStatus = roomStatus?.getHomeStatus()

                if (!FloatWindowPermission.isGranted(App.getAppContext())) {
                    val builder = MaterialDialog.Builder(activity)
                    builder.title("拼字比赛需要在应用设置中开启悬浮窗权限，是否前往开启权限？").negativeText(R.string.cancel).positiveText("是的")
                            .onPositive { dialog, which ->
                                FloatWindowManager.getInstance().applyPermission(false)
                            }
                            .show()
                } else {
                    if(homeStatus != null && (homeStatus == 1)){
                        val intent = Intent(App.getAppContext(), WCRoomActivity::class.java)
                        // A non-null homeStatus means roomStatus was non-null, so the id is
                        // formatted into a String extra under ROOM_ID, while the result screen
                        // below receives the raw id under roomId.
                        intent.putExtra("ROOM_ID","${roomStatus?.getHomeId()}")
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    }else if(homeStatus != null && (homeStatus == 2 || homeStatus == 3)){
                        // Reads RoomStatusManager.roomStatus again instead of the local copy; if
                        // it is null at this point, no activity is started.
                        RoomStatusManager.roomStatus?.let{
                            val intent = Intent(App.getAppContext(), WCResultActivity::class.java)
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.putExtra("roomId",it.getHomeId())
                            activity.startActivity(intent)
                        }
                    }else{
                        val intent = Intent(App.getAppContext(), JallaBexActivity::class.java)
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    }
                }
            }catch (e : Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads the novel's detail by id. On a non-null result it passes the cover URL to the view's
     * showError and posts event 90119 carrying the fetched novel. Failures are ignored. novel must
     * be non-null or the !! throws before any request.
     */
    override fun openNovelStatus(novel: Novel?, activity: Activity?) {
        val param = HashMap<String, String>()
        param["novelId"] = "" + novel!!.getNovelId()
        NovelApi(activity).getNovelDetail(param, object : BaseApi.ResultCallback<Novel>() {

            override fun onSuccess(result: Novel?) {
                if (result != null) {
                    (view as BookStatusGuidePresenter).showError(result.getCoverUrl())
                    EventBus.getDefault().post(EventBusType(90119, result))

                }
            }

            override fun onFail(e: Exception) {
            }
        })


    }

    /**
     * Chooses the write plan screen. A null result, which finishGuide passes on a network error,
     * or hasPlan equal to 1 opens the display page. Any other hasPlan value, for example 0, opens
     * the editor with is_update set to false.
     */
    fun openWritePlanPage(result: WritePlanListBean?, activity: Activity){
        /*跳转到写作计划页面*/
        val intent = Intent()
        if (result == null || result.getHasPlan() == 1) {
            intent.setClass(activity, WritePlanDisplayActivity::class.java)
        } else {
            intent.setClass(activity, WritePlanActivity::class.java)
            intent.putExtra("is_update", false)
        }
        activity.startActivity(intent)
    }

    /**
     * novel and status must be non-null because of the !! operators. The same params map is handed
     * to onStatusUpdateSuccess, which reads novelId back to reload the local record. Example:
     * novelId 42 and status "30" build {novelId=42, updateStatus=30}.
     */
    fun updateBookStatus(activity: Activity?, status: String?, novel: Novel?) {
        // The loading dialog shown here is closed in onStatusUpdateSuccess or on a server or network error.
        LoadingDialog.showInstance(activity)
        val params = HashMap<String, String>()
        params["novelId"] = novel!!.getNovelId().toString()
        params["updateStatus"] = status!!
        // On success the companion handler shows a toast, saves the new status locally, posts
        // events and finishes the activity.
        addDisposable(bookStatusService.submitBookStatus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> onStatusUpdateSuccess(params, activity, result) }, object : ApiErrorCallback() {
                    // A server error shows its message and leaves the screen open so the author
                    // can retry.
                    override fun onServerError(serverException: ServerException) {
                        LoadingDialog.dismissInstance()
                        ToastHelper.showToast(serverException.message)
                    }

                    override fun onNetError(e: ExceptionHandler.NetException?) {
                        LoadingDialog.dismissInstance()
                        // The loading dialog is dismissed before the base class applies its
                        // default network-error handling.
                        super.onNetError(e)
                    }
                })
        )
    }

    /**
     * Posts the cbid as a JSON body of the form {"cbid": value}. On result code 2000
     * onCbidSubmitResponse shows a toast and reloads the guide through showStatusTip. All three
     * error callbacks are empty, so a failed submit leaves the screen unchanged.
     */
    override fun showStatusPopup(novel: Novel?, activity: Activity?, popupWindow: LoadingPopupWindow?, anchor:LinearLayout?, tab : Int, cbid:String) {

        val map: MutableMap<String, String> = HashMap()
        map["cbid"] = cbid
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtil.getGson().toJson(map))
        // Captured so the static companion handler can call showStatusTip on this instance.
        val presenter = this
        addDisposable(RetrofitClient.getInstance().getNovelApi().submitCbid(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> onCbidSubmitResponse(presenter, novel, activity, popupWindow, anchor, tab, response) }, object : ApiErrorCallback() {
                    override fun onError(e: Throwable?) {}

                    override fun onNetError(e: ExceptionHandler.NetException?) {
                    }

                    override fun onServerError(serverException: ServerException) {
                    }
                })
        )

    }

    /**
     * Needs a non-null activity, a non-rapid tap and a non-empty url. Each call creates a new
     * helper and overwrites the reference kept for dismissDialog.
     */
    override fun jumpToUrl(url: String?, activity: Activity?) {
        if(activity != null && !AppInfoUtils.isRapidClick() && !TextUtils.isEmpty(url)){
            loadingDialog = JumpHelper(activity)
            loadingDialog!!.setUrl(url)
            loadingDialog!!.show()
        }
    }

    /**
     * Closes only the helper from the latest jumpToUrl call, and does nothing if there is none.
     */
    override fun dismissDialog() {
        loadingDialog?.let {
            it.dismiss()
        }
    }

    /**
     * Branches on callFrom. "onParentResume" needs novel, activity, popupWindow and anchor,
     * refetches the schedule and lets onParentResumeResponse decide whether to show the guide
     * again. "onBackPressed" compares the stored status with oldStatus, posts a tab event if it
     * changed, then finishes. Any other callFrom value does nothing.
     */
    override fun submitStatus(novel: Novel?,activity: Activity?,popupWindow: LoadingPopupWindow?,anchor:LinearLayout?,callFrom:String?, oldStatus:Int, tab : Int, oldWords : Int){
        if("onParentResume" == callFrom){
           if(novel == null || activity == null || popupWindow == null || anchor == null){
               return
           }
           val presenter = this
            addDisposable(RetrofitClient.getInstance().getNovelApi().getStatusGuideSchedule("${novel.getNovelId()}")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response -> onParentResumeResponse(oldStatus, presenter, novel, activity, popupWindow, anchor, tab, oldWords, response) }, object : ApiErrorCallback() {
                        override fun onNetError(e: ExceptionHandler.NetException?) {
                        }

                        override fun onServerError(serverException: ServerException) {
                        }
                    })
            )
        }else if("onBackPressed" == callFrom){
            // When pieces are missing, the activity is still finished, but the status-change check
            // is skipped.
            if(novel == null || popupWindow == null || anchor == null) {
                activity?.finish()
                return
            }
            // Reads the local database rather than the server, so it sees what
            // onStatusUpdateSuccess saved. Example: oldStatus 1 and a saved status 30 on tab 1
            // post event 90120.
            val bean = Novel.queryNovelByNovelId(novel.getNovelId(), App.getComponent().getNovelDao())

            if(bean == null){
                activity?.finish()
                return
            }
            if(bean.getStatusNew() != oldStatus){

                // Tab values other than 1 and 2 post nothing.
                when (tab) {
                    1 -> {
                        EventBus.getDefault().post(EventBusType(90120, novel))
                    }
                    2 -> {
                        EventBus.getDefault().post(EventBusType(90121, novel))
                    }
                }
            }
            activity?.finish()
        }
    }

    /**
     * Opens the poster-sharing screen. It passes a menu configuration serialized to JSON (share,
     * save-image and author-talk beans), a single-line flag and the novel's cbid. novel must be
     * non-null when the guard passes.
     */
    override fun checkBookStatus(activity: Activity?, novel: Novel?) {
        if(activity != null && !AppInfoUtils.isRapidClick()){
            val intent = Intent(activity, ShareBookPosterActivity::class.java)
            val shareBean = WebViewMenuBean.ShareBean(2,true,"")
            val saveImageBean = WebViewMenuBean.SaveImageBean(true,"")
            val authorTalkBean = WebViewMenuBean.AuthorTalkBean(true,"",1)
            val menuData = WebViewMenuBean(shareBean,saveImageBean,authorTalkBean)
            intent.putExtra("MENU_DATA",GsonUtil.getGson().toJson(menuData))
            intent.putExtra("IS_SINGLE_LINE",true)
            intent.putExtra("CBID", novel!!.cbid)
            activity.startActivity(intent)
        }
    }

    /**
     * Runs only when novel, activity, popupWindow and anchor are all non-null. The popup stays up
     * while the schedule loads. handleStatusGuideResponse and both error callbacks dismiss it, and
     * both error paths call showGuideBean(null, 0), the same call as a non-2000 response.
     */
    override fun showStatusTip(novel: Novel?, activity: Activity?, popupWindow: LoadingPopupWindow?, anchor:LinearLayout?, tab : Int) {
        if(novel != null && activity != null && popupWindow != null && anchor != null ){
            /**
             * 显示弹窗
             */
            popupWindow.show(anchor,true)
            val presenter = this
            addDisposable(RetrofitClient.getInstance().getNovelApi().getStatusGuideSchedule("${novel.getNovelId()}")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ response -> handleStatusGuideResponse(popupWindow, presenter, tab, novel, activity, response) }, object : ApiErrorCallback() {
                        override fun onNetError(e: ExceptionHandler.NetException?) {
                            popupWindow.dismiss()
                            super.onNetError(e)
                            (view as BookStatusGuidePresenter).showGuideBean(null,0)
                        }

                        override fun onServerError(serverException: ServerException) {
                            popupWindow.dismiss()
                            ToastHelper.showToast(serverException.message)
                            (view as BookStatusGuidePresenter).showGuideBean(null,0)
                        }
                    })
            )
        }
    }

    override fun finishGuide(activity: Activity?) {
        if(activity != null && !AppInfoUtils.isRapidClick()){
            val presenter = this
            // On success the list result decides which write plan page opens.
            addDisposable(guideRepository.getWritePlanList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result -> presenter.openWritePlanPage(result, activity) }, object : ApiErrorCallback() {
                        override fun onServerError(serverException: ServerException) {
                            // A server error only shows a toast with the duration argument given;
                            // no page opens.
                            ToastHelper.showToastWithDuration(serverException.message, 64)
                        }

                        override fun onNetError(netException: ExceptionHandler.NetException) {
                            // A network error still opens a page, treated like a null result,
                            // before default handling.
                            openWritePlanPage(null,activity)
                            super.onNetError(netException)
                        }
                    })
            )

        }
    }

    /**
     * Builds a TipsDialog whose two buttons are labeled from entries 0 and 1 of canChooseStatus,
     * so the list needs at least two entries or get(1) throws. The title comes from showStatus
     * (empty when null), the content from tips, and a top image sits above them. A button click
     * opens a confirmation dialog; confirming submits the chosen status.
     */
    override fun onGuideLoaded(activity: NovelBookStatusGuideActivity?, novel: Novel?, bean: BookStatusGuideBean?){
        if(novel != null && activity != null && !AppInfoUtils.isRapidClick() && bean != null){
            val  tipsDialog = TipsDialog()
            val bundle: Bundle = Bundle()
            val adapter: TipsDialogAdapter = TipsDialogAdapter()

            val topImage = ImageView(activity)
            topImage.setImageResource(R.drawable.book_status_under_serialize)
            topImage.setLayoutParams(LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT))

            /**
             * 弹窗上部的按钮文案和颜色枚举
             */
            bundle.putString("TIPS_DIALOG_BUTTON_ONE", bean.getStatusGuide().getCanChooseStatus().get(0).getC_name())
            bundle.putString("TIPS_DIALOG_BUTTON_TWO", bean.getStatusGuide().getCanChooseStatus().get(1).getC_name())
            bundle.putInt("TIPS_DIALOG_TEXT_ONE_COLOR", R.color.gray_5_5)
            bundle.putInt("TIPS_DIALOG_TEXT_TWO_COLOR", R.color.gray_5_5)
            bundle.putInt("TIPS_DIALOG_TEXT_ONE_BG", R.drawable.shape_coner4_f5f5f5)
            bundle.putInt("TIPS_DIALOG_TEXT_TWO_BG", R.drawable.shape_coner4_f5f5f5)

            // A null showStatus becomes an empty title.
            adapter.title = bean.getStatusGuide().getShowStatus() ?: ""
            adapter.content = bean.getStatusGuide().getTips()
            adapter.customView = topImage

            tipsDialog.setTipsListener(object: TipsDialog.TipsButtonListener{
                // one == true picks entry 1 and false picks entry 0. The same index gives both the
                // confirmation text and the submitted c_status, and each path tracks its own click
                // ids.
                override fun onButtonClick(one: Boolean) {
                    if(one){
                        EventTracker.trackClick("ZJ_312_A17")
                    }else{
                        EventTracker.trackClick("ZJ_312_A19")
                    }
                    // Cancel closes only the confirmation, so the tips dialog stays open for
                    // another choice.
                    MaterialDialog.Builder(activity)
                            .content(bean.getStatusGuide().getCanChooseStatus().get(if(!one) 0 else 1).getSureTip())
                            .negativeText(R.string.cancel).positiveText("确认")
                            .onPositive { dialog, which ->
                                if(one){
                                    EventTracker.trackClick("ZJ_312_A18")
                                }else{
                                    EventTracker.trackClick("ZJ_312_A20")
                                }
                                // Dismissing with state loss allowed keeps the call from failing
                                // if the activity state has already been saved. updateBookStatus
                                // then sends c_status as a String.
                                tipsDialog.dismissAllowingStateLoss()
                                this@BookStatusGuidePresenter2.updateBookStatus(activity, bean.getStatusGuide().canChooseStatus.get(if(!one) 0 else 1).c_status.toString(), novel)
                            }.show().window?.setWindowAnimations(R.style.NullAnimationDialog)
                }
            })

            tipsDialog.setAdapter(adapter)
            tipsDialog.arguments = bundle
            // The activity is typed NovelBookStatusGuideActivity so its supportFragmentManager can
            // host the dialog.
            tipsDialog.show(activity.supportFragmentManager, "tipsDialog")
        }
    }

    /**
     * Used only for reporting: it fetches the schedule and tracks an event for the returned
     * status. Both error callbacks are empty.
     */
    override fun updateNovelStatus(novel: Novel?) {
        addDisposable(RetrofitClient.getInstance().getNovelApi().getStatusGuideSchedule("${novel?.getNovelId()}")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response -> reportBookStatusEvent(response) }, object : ApiErrorCallback() {
                    override fun onNetError(e: ExceptionHandler.NetException?) {
                    }

                    override fun onServerError(serverException: ServerException) {
                    }
                })
        )
    }

    /**
     * Starts the chapter list with the novel as JSON and currentTab, then inserts or updates the
     * NovelNeedCheckWordsBean record for the novel. It returns true after saving. It returns false
     * if a guard fails or anything throws; the chapter list may already be open by then.
     */
    override fun checkCondition(activity: Activity?, novel: Novel?, currentTab: Int) : Boolean {
        if(novel != null && activity != null && !AppInfoUtils.isRapidClick()){
            try{
                val intent = Intent()
                intent.setClass(activity, ListChapterActivity::class.java)
                intent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(novel))
                intent.putExtra("currentTab", currentTab)
                activity.startActivity(intent)
                // The lookup key is the novel id as a String.
                var need = NovelNeedCheckWordsBean.queryByNovelId(""+novel.getNovelId(), App.getComponent().getNovelNeedCheckWordsDao())
                if(need == null){
                    need = NovelNeedCheckWordsBean("" + novel.getNovelId(), true, novel.getStatusNew(), true, novel.isPreCollection())
                }else{
                    need.setPreCollection(novel.isPreCollection())
                    need.status = novel.getStatusNew()
                }
                need.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), need)
                return true
            }catch (e : Exception){
                return false
            }
        }
        return false
    }

    /**
     * Static response handlers; each one that needs the presenter receives it as a parameter.
     */
    companion object {

        /**
         * Acts only on result code 2000 with a non-null bean. Statuses 1, 10, 20 and 30 each track
         * their own event id, and other statuses track nothing.
         */
        private fun reportBookStatusEvent(result: HttpResponse<BookStatusGuideBean>) {
            if (result.getCode() == 2000) {
                val bean = result.getResults() as BookStatusGuideBean?
                if (bean != null) {
                    when (bean.getStatusNew()) {
                        1 -> EventTracker.trackClick("ZJ_P_bookDetail_beforeAudit")
                        10 -> EventTracker.trackClick("ZJ_P_bookDetail_waitAudit")
                        20 -> EventTracker.trackClick("ZJ_P_bookDetail_outAudit")
                        30 -> EventTracker.trackClick("ZJ_P_bookDetail_continue")
                    }
                }
            }
        }

        /**
         * Acts only on code 2000 and needs a non-null bean because of the !!. It shows the guide
         * again when the status changed, or when the status is still 1 and the total word count
         * changed. Example: oldStatus 1 and oldWords 5000 against a server status of 1 with 6200
         * words shows it again; status 10 with changed words does not.
         */
        private fun onParentResumeResponse(oldStatus: Int, presenter: BookStatusGuidePresenter2, novel: Novel?, activity: Activity?, popupWindow: LoadingPopupWindow?, anchor: LinearLayout?, tab: Int, oldWords: Int, result: HttpResponse<BookStatusGuideBean>) {
            if(result.getCode() == 2000 ){
                val bean = (result.getResults() as BookStatusGuideBean?)!!
                /**
                 * 如果当前状态变了，或者状态为1且字数变了，则重开状态弹窗
                 */
                if(oldStatus != bean.getStatusNew()){
                    presenter.showStatusTip(novel!!,activity!!, popupWindow, anchor, tab)
                }else{
                    if(oldWords != bean.getStatusGuide().getAllwords() && bean.getStatusNew() == 1){
                        presenter.showStatusTip(novel!!,activity!!, popupWindow, anchor,  tab)
                    }
                }
            }
        }

        /**
         * Reloads the local novel by the id in params, which must exist. It copies statusNew and
         * statusTextNew from the response data parsed as a Novel, saves the record, posts events
         * 90119 and 90115, and finishes the activity, which must be non-null.
         */
        private fun onStatusUpdateSuccess(params: HashMap<String, String>, activity: Activity?, data: ApiResult) {
            LoadingDialog.dismissInstance()
            ToastHelper.showLongToast(data.getMessage())
            val novel = Novel.queryNovelByNovelId(params["novelId"]!!.toLong(), App.getComponent().getNovelDao())
            val dataNovel = GsonUtil.getGson().fromJson(data.getData(), Novel::class.java)
            novel.setStatusNew(dataNovel.getStatusNew())
            novel.setStatusTextNew(dataNovel.getStatusTextNew())
            novel.saveOrUpdate(App.getComponent().getNovelDao(), novel)
            EventBus.getDefault().post(EventBusType(90119, novel))
            EventBus.getDefault().post(EventBusType(90115, novel))
            activity!!.finish()
        }

        /**
         * Only code 2000 shows a toast and reloads the guide; any other code does nothing.
         */
        private fun onCbidSubmitResponse(presenter: BookStatusGuidePresenter2, novel: Novel?, activity: Activity?, popupWindow: LoadingPopupWindow?, anchor: LinearLayout?, tab: Int, result: HttpResponse<*>) {
            if (result.code == 2000) {
                ToastHelper.showToast("提交成功")
                presenter.showStatusTip(novel!!, activity!!, popupWindow, anchor, tab)
            }
        }

        /**
         * Always dismisses the popup first. For code 2000 with a bean, statuses map to view
         * indices: 1 to 1, 10 to 2, 20 to 3, and 30 to 5 for a signed book or 4 otherwise. Any
         * other status posts a tab event and finishes. A null bean does nothing further, and a
         * non-2000 code shows the network error and index 0.
         */
        @JvmStatic
        private fun handleStatusGuideResponse(popupWindow: LoadingPopupWindow, presenter: BookStatusGuidePresenter2, tab: Int, novel: Novel, activity: Activity, result: HttpResponse<BookStatusGuideBean>) {
            popupWindow.dismiss()
            if (result.getCode() == 2000) {
                val bean = result.getResults() as BookStatusGuideBean?
                if (bean != null) {
                    when (bean.getStatusNew()) {
                        1 -> {
                            (presenter.view as BookStatusGuidePresenter).showGuideBean(bean, 1)
                        }
                        10 -> {
                            (presenter.view as BookStatusGuidePresenter).showGuideBean(bean, 2)
                        }
                        20 -> {
                            (presenter.view as BookStatusGuidePresenter).showGuideBean(bean, 3)
                        }
                        30 -> {
                            // statusGuide must be non-null here or the !! throws.
                            val statusGuide = bean.getStatusGuide()!!
                            if (statusGuide.getSignBook()) {
                                (presenter.view as BookStatusGuidePresenter).showGuideBean(bean, 5)
                            } else {
                                (presenter.view as BookStatusGuidePresenter).showGuideBean(bean, 4)
                            }
                        }
                        else -> {
                            // Tab 1 posts 90120 and tab 2 posts 90121, the same pairing the
                            // back-press path in submitStatus uses.
                            if (tab == 1) {
                                EventBus.getDefault().post(EventBusType(90120, novel))
                            }
                            if (tab == 2) {
                                EventBus.getDefault().post(EventBusType(90121, novel))
                            }
                            activity.finish()
                        }
                    }
                }
            } else {
                //请求异常,分状态判断
                ToastHelper.showResToast(R.string.error_net)
                (presenter.view as BookStatusGuidePresenter).showGuideBean(null, 0)
            }
        }
    }
}
