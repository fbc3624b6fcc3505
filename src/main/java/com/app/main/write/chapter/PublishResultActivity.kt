/*
 * Shows the outcome of publishing a chapter and offers follow-up actions. onCreate reads the
 * chapter from the launching intent, then starts two independent requests: a caring-card lookup
 * that may open another screen, and the publish-result load. The publish result decides between a
 * cover view and an ink image, fills the text views, and sets up either one action button or two.
 * Every button routes through showMainAction or showMoreActions into handleAction, which
 * dispatches on an action string. Both the toolbar's right button and back leave through
 * onBackPressed, which posts EventBus events, sets result code -3 and finishes.
 */
package com.app.main.write.chapter

import io.reactivex.schedulers.Schedulers
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.view.View
import app.api.MessageApi
import app.login.params.BaseApi
import app.write.request.ChapterApi
import com.app.activity.CaringCardActivity
import com.app.activity.base.BaseWebViewActivity
import com.app.activity.base.MenuActivity
import com.app.activity.base.RxActivity
import com.app.activity.message.envelope.EnvelopeSendActivity
import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.message.CaringCardBean
import com.app.beans.web.WebViewMenuBean
import com.app.beans.write.Chapter
import com.app.beans.write.ChapterPublishResultBean
import com.app.commponent.HttpTool
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.report.EventTracker
import com.app.utils.GsonUtil
import com.app.utils.ImageLoadUtils
import com.app.utils.ImageUtils
import com.app.utils.MiscUtils
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R
import com.ixlefen.component.imageloader.ImageLoader
import de.greenrobot.event.EventBus
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.app.view.base.CustomToolBar
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class PublishResultActivity() : RxActivity() {
    /**
     * Each of these getters calls findViewById on every access, so nothing is cached and each read
     * looks the view up again.
     */
    private val toolBar: CustomToolBar get() = findViewById(R.id.toolBar)
    private val iv_book_cover: ImageView get() = findViewById(R.id.iv_book_cover)
    private val iv_ink: ImageView get() = findViewById(R.id.iv_ink)
    private val rl_cover: RelativeLayout get() = findViewById(R.id.rl_cover)
    private val mtv_title: TextView get() = findViewById(R.id.mtv_title)
    private val tv_chapter_title: TextView get() = findViewById(R.id.tv_chapter_title)
    private val tv_des: TextView get() = findViewById(R.id.tv_des)
    private val tv_time: TextView get() = findViewById(R.id.tv_time)
    private val ll_more_action: LinearLayout get() = findViewById(R.id.ll_more_action)
    private val tv_main_action: TextView get() = findViewById(R.id.tv_main_action)
    private val tv_action1: TextView get() = findViewById(R.id.tv_action1)
    private val tv_action2: TextView get() = findViewById(R.id.tv_action2)

    /**
     * Assigned only in loadPublishResult's onSuccess; the share and exchange handlers read it, and
     * the buttons that reach them are only set up from that callback.
     */
    private lateinit var chapterPublishResultBean: ChapterPublishResultBean
    /**
     * Read from the "isCloseAll" extra and defaulting to false; when true, onBackPressed posts one
     * extra event before its usual one.
     */
    private var closeAll = false

    class ServerErrorCallback : ApiErrorCallback() {
        override fun onServerError(serverException: ServerException) {
        }

    }

    /**
     * Parsed from JSON in onCreate; both requestCaringCard and loadPublishResult read its novelId
     * and chapterId, so it must be set before either runs.
     */
    private lateinit var chapter: Chapter

    private val caringCardApi = MessageApi()
    private fun requestCaringCard() {
        val params = HashMap<String, String>()
        // The caring-card endpoint takes the novel and chapter ids under the keys CBID and CCID,
        // both sent as strings.
        params["CBID"] = "${chapter.novelId}" + ""
        params["CCID"] = "${chapter.chapterId}" + ""
        // Failures go to ServerErrorCallback, whose onServerError is empty, so a failed caring-card
        // request opens nothing and the page works without it.
        addDisposable(caringCardApi.getCaringCardWithParams(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ caringCardBean ->
                    openCaringCard(caringCardBean)
                }, ServerErrorCallback())
        )
    }

    /**
     * A null bean opens nothing; otherwise the bean is serialized back to JSON and passed to
     * CaringCardActivity under "CARING_CARD".
     */
    private fun openCaringCard(caringCardBean: CaringCardBean?) {
        if (caringCardBean != null) {
            //跳转关怀卡页面
            val intent = Intent(this, CaringCardActivity::class.java)
            intent.putExtra("CARING_CARD", GsonUtil.getGson().toJson(caringCardBean))
            startActivity(intent)
        }
    }

    /**
     * The action strings come from the calls to showMainAction and showMoreActions; an unknown
     * string matches no branch and does nothing.
     */
    private fun handleAction(action: String) {
        when (action) {
            "jumpToWrite" -> {
                // Exits the same way onBackPressed does, with result code -3 and the same extra,
                // but posts a different event and skips the closeAll check.
                EventBus.getDefault().post(EventBusType<Any>(28739))
                val intent = Intent()
                intent.putExtra("hi", "你好")
                setResult(-3, intent)
                finish()
            }
            "share" -> {
                EventTracker.trackClick("ZJ_C140")
                val title = chapterPublishResultBean.share_title
                val content = chapterPublishResultBean.share_desc
                // The local icon path is the app's folder under external storage; an existing
                // logo_icon.jpg there is reused, otherwise the logo drawable is decoded and saved,
                // and the path returned by savePhotoToSDCard is used.
                var shareIconFile = Environment.getExternalStorageDirectory()
                        .toString() + "/Android/data/" + App.getInstance().packageName + "/"
                val file = File("${shareIconFile}logo_icon.jpg")
                val icon: String
                if (file.exists()) {
                    icon = "${shareIconFile}logo_icon.jpg"
                } else {
                    val logo_icon = BitmapFactory.decodeResource(resources, R.drawable.logo_icon)
                    icon = ImageUtils.savePhotoToSDCard(logo_icon, Environment.getExternalStorageDirectory()
                            .toString() + "/Android/data/" + App.getInstance().packageName + "/", "logo_icon")
                }
                //默认使用本地logo，服务端返回分享图标时优先使用
                val share_icon = chapterPublishResultBean.share_icon
                var shareIcon = icon
                if (!MiscUtils.isEmptyOrNull(share_icon)) {
                    shareIcon = share_icon
                }
                val pageUrl = chapterPublishResultBean.share_url

                // The share fields are wrapped in a WebViewMenuBean and passed to MenuActivity as
                // JSON under "MENU_DATA".
                val shareData = WebViewMenuBean.ShareBean(true, title, content, shareIcon, pageUrl, false, "")
                val menuData = WebViewMenuBean(shareData)
                val intent = Intent(this, MenuActivity::class.java)
                intent.putExtra("MENU_DATA", GsonUtil.getGson().toJson(menuData))
                startActivity(intent)
            }
            "sendRedPackage" -> {
                startActivity(Intent(this, EnvelopeSendActivity::class.java))
            }
            "reload" -> {
                // Hides the retry button before requesting again; onSuccess or onFail then shows
                // buttons again.
                tv_main_action.visibility = View.GONE
                loadPublishResult()
            }
            "exchange" -> {
                EventTracker.trackClick("ZJ_325_A7")
                val intent = Intent(this, BaseWebViewActivity::class.java)
                // Opens the same directUlr that the ink image's click listener opens.
                intent.putExtra("url", chapterPublishResultBean.newerTask.exchange.directUlr)
                startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_result)

        // A failure reading the extras is printed and reported to CrashReport, and onCreate then
        // continues with the toolbar setup and both requests.
        try {
            val json = intent.getStringExtra("ChapterFragment.CHAPTER_KEY")
            chapter = GsonUtil.getGson().fromJson(json, Chapter::class.java)
            closeAll = intent.getBooleanExtra("isCloseAll", false)
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }

        toolBar.setTitle("发布结果")
        toolBar.setRightText1Title("完成")
        // Sending the button through onBackPressed gives both ways out the same events and result.
        toolBar.setRightText1OnClickListener {
            onBackPressed()
        }

        // Neither request waits for the other, so the caring card can open before or after the
        // result is shown.
        requestCaringCard()
        loadPublishResult()
    }


    private fun loadPublishResult() {
        var api = ChapterApi(this)
        var params = HashMap<String, String>()
        params["novelId"] = "${chapter.novelId}" + ""
        params["chapterId"] = "${chapter.chapterId}" + ""
        // The callback fills this page on success and offers a retry button on failure.
        api.publishChapter(HttpTool.Url.GET_CHAPTER_PUBLISH_RESULT.toString(), params, object : BaseApi.ResultCallback<ChapterPublishResultBean>() {
            override fun onSuccess(result: ChapterPublishResultBean) {
                chapterPublishResultBean = result
                // With no newerTask, the cover is shown and isShowWriteBtn takes priority: for
                // example, isShowWriteBtn false, isCanShareBook true and isCanSendHb 1 gives the
                // two buttons sendRedPackage and share, while isCanSendHb 0 gives a single share
                // button. If isCanShareBook is false, no button call is made and the buttons keep
                // their earlier state.
                if (chapterPublishResultBean.newerTask == null) {
                    ImageLoadUtils.loadCenterCropImage(chapterPublishResultBean.coverurl, iv_book_cover)
                    iv_ink.visibility = View.GONE
                    rl_cover.visibility = View.VISIBLE
                    if (chapterPublishResultBean.isShowWriteBtn) {
                        showMainAction("继续写作", "jumpToWrite")
                    } else {
                        //判断作品是否允许分享，允许分享则显示分享作品，否则不显示
                        if (result.isCanShareBook) {
                            //判断是否允许发红包
                            if (chapterPublishResultBean.isCanSendHb == 1) {
                                showMoreActions("发个红包", "分享作品", "sendRedPackage", "share")
                            } else {
                                showMainAction("分享作品", "share")
                            }
                        }
                    }
                } else {
                    // With a newerTask, the ink image replaces the cover and is clickable. The
                    // share buttons follow the same rules as above, and isShowWriteBtn is ignored.
                    iv_ink.visibility = View.VISIBLE
                    rl_cover.visibility = View.GONE
                    ImageLoader.loadImage(iv_ink, R.drawable.inkfilbubblel, 1)
                    iv_ink.setOnClickListener {
                        EventTracker.trackClick("ZJ_325_A7")
                        val intent = Intent(this@PublishResultActivity, BaseWebViewActivity::class.java)
                        intent.putExtra("url", chapterPublishResultBean.newerTask.exchange.directUlr)
                        startActivity(intent)
                    }
                    //判断作品是否允许分享，允许分享则显示分享作品，否则不显示
                    if (result.isCanShareBook) {
                        //判断是否允许发红包
                        if (chapterPublishResultBean.isCanSendHb == 1) {
                            showMoreActions("发个红包", "分享作品", "sendRedPackage", "share")
                        } else {
                            showMainAction("分享作品", "share")
                        }
                    }
                    EventTracker.trackClick("ZJ_P_releasesucces_ink01")
                }

                // successTips is treated as HTML. Every "blue" becomes the hex color and every
                // newline becomes a break, so "<font color='blue'>Done</font>\nok" renders as
                // "<font color='#2782F2'>Done</font><br>ok".
                val title = chapterPublishResultBean.successTips
                val formatterTitle = title
                        .replace("blue", "#2782F2")
                        .replace("\n", "<br>")
                mtv_title.text = Html.fromHtml(formatterTitle)

                tv_chapter_title.text = chapterPublishResultBean.newchaptertitle

                // Only one of tv_des and tv_time is visible: the audit tips when present, and the
                // publish time when they are null or empty.
                if (chapterPublishResultBean.auditTips.isNullOrEmpty()) {
                    tv_des.visibility = View.GONE
                    tv_time.text = chapterPublishResultBean.publishtime
                    tv_time.visibility = View.VISIBLE
                } else {
                    tv_des.text = chapterPublishResultBean.auditTips
                    tv_des.visibility = View.VISIBLE
                    tv_time.visibility = View.GONE
                }
            }

            // On error a message and a retry button are shown.
            override fun onFail(e: Exception) {
                Toast.makeText(this@PublishResultActivity, "加载失败", Toast.LENGTH_SHORT).show()
                showMainAction("重试", "reload")
            }

        })
    }

    /**
     * super.onBackPressed is not called; finish ends the activity after the events are posted and
     * result -3 is set with the "hi" extra.
     */
    override fun onBackPressed() {
        if (closeAll) {
            EventBus.getDefault().post(EventBusType<Any>(196648))
        }
        EventBus.getDefault().post(EventBusType<Any>(28697))
        val intent = Intent()
        intent.putExtra("hi", "你好")
        setResult(-3, intent)
        finish()
    }

    /**
     * Single-button mode hides the two-button row. Each call replaces the click listener, so only
     * the most recent action applies.
     */
    fun showMainAction(actionName: String, action: String) {
        ll_more_action.visibility = View.GONE
        tv_main_action.visibility = View.VISIBLE
        tv_main_action.text = actionName
        tv_main_action.setOnClickListener {
            handleAction(action)
        }
    }

    /**
     * Two-button mode hides the main button and binds each label to its own action string.
     */
    fun showMoreActions(actionName1: String, actionName2: String, action1: String, action2: String) {
        ll_more_action.visibility = View.VISIBLE
        tv_main_action.visibility = View.GONE
        tv_action1.text = actionName1
        tv_action2.text = actionName2
        tv_action1.setOnClickListener {
            handleAction(action1)
        }

        tv_action2.setOnClickListener {
            handleAction(action2)
        }
    }
}
