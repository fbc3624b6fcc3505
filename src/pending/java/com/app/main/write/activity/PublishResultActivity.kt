/*
 * Shows the outcome of publishing one chapter and offers follow-up actions. onCreate binds the
 * views, reads the chapter from the launching intent, then starts two independent requests: a
 * caring-card lookup that may open another screen, and the publish-result request whose callback
 * fills in the views and chooses which buttons appear. Every button goes through showMainAction or
 * showMoreActions, and their listeners call handleAction with an action key. Leaving the screen
 * through the back key or the toolbar text posts events, sets result -3 and finishes.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.web.WebViewMenuBean
import com.app.beans.write.Chapter
import com.app.beans.write.ChapterPublishResultBean
import com.app.commponent.HttpTool.Url
import com.app.activity.base.BaseWebViewActivity
import com.app.main.base.activity.MenuActivity
import com.app.main.base.activity.RxActivity
import com.app.main.common.activity.CaringCardActivity
import com.app.main.message.activity.EnvelopeSendActivity
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.report.ReportUtils
import com.app.utils.FileUtils
import com.app.utils.ImageLoader
import com.app.utils.JsonUtils
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.utils.ViewUtils
import com.app.view.RoundCornerImageView
import com.app.view.base.CustomToolBar
import com.ixlefen.authorapp.R
import com.ixlefen.component.imageloader.ScanResult
import envelopeapi.EnvelopeApi
import java.io.File
import de.greenrobot.event.EventBus
import chapterapi.ChapterPresenter
import httpclient.HttpClient

class PublishResultActivity : RxActivity() {
    /**
     * Read from the "isCloseAll" intent extra; when true, onBackPressed posts one extra event
     * before the usual one.
     */
    private var closeAll = false
    /**
     * Parsed in onCreate and read by both requests for its novel and chapter ids, so it must be
     * set before either load runs.
     */
    private lateinit var chapter: Chapter
    private var presenter: EnvelopeApi = EnvelopeApi()


    private lateinit var toolBar: CustomToolBar
    private lateinit var toolbarShadow: View
    private lateinit var toolbarDivider: View
    private lateinit var bookCoverLayout: LinearLayout
    private lateinit var coverLayout: RelativeLayout
    private lateinit var bookCover: RoundCornerImageView
    private lateinit var ink: ImageView
    private lateinit var title: TextView
    private lateinit var chapterTitle: TextView
    private lateinit var desc: TextView
    private lateinit var time: TextView
    private lateinit var newStatus: TextView
    private lateinit var mainAction: TextView
    private lateinit var moreActionLayout: LinearLayout
    private lateinit var action1: TextView
    private lateinit var action2: TextView


    /**
     * Sends the novel and chapter ids as CBID and CCID. The request runs on the io scheduler and
     * the result is handled on the main thread, so starting the activity is done on the UI thread.
     */
    private fun loadCaringCard() {
        val params = HashMap<String, String>()
        params["CBID"] = chapter.novelId.toString() + ""
        params["CCID"] = chapter.chapterId.toString() + ""
        addDisposable(
                presenter.getCaringCard(
                        params
                ).subscribeOn(
                                Schedulers.io()
                ).observeOn(
                                AndroidSchedulers.mainThread()
                )
                        .subscribe(
                                { caringCardBean ->
                                    caringCardBean?.run {
                                        val i = Intent(this@PublishResultActivity, CaringCardActivity::class.java)
                                        i.putExtra("CARING_CARD", JsonUtils.gson().toJson(caringCardBean))
                                        this@PublishResultActivity.startActivity(i)
                                    }
                                },
                                PublishResultFailCallback()
                        )
        )

    }


    /**
     * Set only in loadPublishResult's onSuccess. The listeners that read it are attached in that
     * callback or by the buttons it wires up.
     */
    private lateinit var publishResult: ChapterPublishResultBean

    /**
     * Must run before either request starts, because both callbacks write to these views.
     */
    private fun bindViews() {
        toolBar = findViewById<View>(R.id.toolBar) as CustomToolBar
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        toolbarDivider = findViewById(R.id.toolbar_divider)
        bookCoverLayout = findViewById(R.id.rl_book_cover)
        coverLayout = findViewById(R.id.rl_cover)
        bookCover = findViewById(R.id.iv_book_cover)
        ink = findViewById(R.id.iv_ink)
        title = findViewById(R.id.mtv_title)
        chapterTitle = findViewById(R.id.tv_chapter_title)
        desc = findViewById(R.id.tv_des)
        time = findViewById(R.id.tv_time)
        newStatus = findViewById(R.id.tv_new_status)
        mainAction = findViewById(R.id.tv_main_action)
        moreActionLayout = findViewById(R.id.ll_more_action)
        action1 = findViewById(R.id.tv_action1)
        action2 = findViewById(R.id.tv_action2)
    }

    /**
     * The actions that read publishResult are only wired from onSuccess, after it is set, so
     * those branches never run before it exists.
     */
    private fun handleAction(action: String) {
        when (action) {
            "sendRedPackage" -> startActivity(Intent(this, EnvelopeSendActivity::class.java))

            "reload" -> {
                // Hides the retry button while the request runs. If the request fails again,
                // onFail shows the button again.
                mainAction.visibility = View.GONE
                loadPublishResult()
            }

            "exchange" -> {
                ReportUtils.report("ZJ_325_A7")
                val intent = Intent(this, BaseWebViewActivity::class.java)
                intent.putExtra("url", publishResult.newerTask.exchange.directUlr)
                startActivity(intent)
            }

            "jumpToWrite" -> {
                EventBus.getDefault().post(EventBusType<Any>(28739))
                val intent = Intent()
                intent.putExtra("hi", "你好")
                // Same result code and extra as onBackPressed, so the caller sees both exits the
                // same way.
                setResult(-3, intent)
                finish()
            }

            "share" -> {
                ReportUtils.report("ZJ_C140")
                val shareTitle = publishResult.share_title
                val shareDesc = publishResult.share_desc
                // The icon is picked in two steps. First it uses a cached logo file in the app's
                // external data folder, writing the drawable there only when that file is missing.
                // Then a non-empty share_icon from the server replaces it. For example, with
                // share_icon "" and no cached file, the logo is saved and its returned path is
                // shared.
                var shareIcon: String
                //当前路径
                val path = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + App.i().packageName + "/"
                if (File("${path}logo_icon.jpg").exists()) {
                    shareIcon = "${path}logo_icon.jpg"
                } else {
                    val logo =
                            BitmapFactory.decodeResource(resources, R.drawable.logo_icon)
                    shareIcon = FileUtils.savePhotoToSDCard(
                            logo,
                            Environment.getExternalStorageDirectory()
                                    .toString() + "/Android/data/" + App.i()
                                    .packageName + "/",
                                    "logo_icon"
                    )
                }
                if (!StringUtils.isEmpty(publishResult.share_icon)) {
                    shareIcon = publishResult.share_icon
                }
                val intent = Intent(this, MenuActivity::class.java)
                val menuBean = WebViewMenuBean(
                        WebViewMenuBean.ShareBean(
                                true,
                                shareTitle,
                                shareDesc,
                                shareIcon,
                                publishResult.share_url,
                                false,
                                ""
                        )
                )
                // MenuActivity gets the share details as a JSON-serialized WebViewMenuBean under
                // "MENU_DATA".
                intent.putExtra("MENU_DATA", JsonUtils.gson().toJson(menuBean))
                startActivity(intent)
            }
        }
    }

    private fun loadPublishResult() {
        val cp = ChapterPresenter(this@PublishResultActivity)
        val params = HashMap<String, String>()
        params["novelId"] = chapter.novelId.toString() + ""
        params["chapterId"] = chapter.chapterId.toString() + ""
        cp.request(Url.GET_CHAPTER_PUBLISH_RESULT.toString(), params, object : HttpClient.NovelCallback<ChapterPublishResultBean>() {
            override fun onSuccess(bean: ChapterPublishResultBean?) {
                // A null bean throws here, so nothing below runs and no button is shown.
                publishResult = bean!!
                // A null newerTask selects the cover layout, and the ink bubble is hidden.
                // Otherwise the ink bubble replaces the cover and links to the exchange URL.
                if (publishResult.newerTask == null) {
                    // A banner, when present, replaces the book cover and makes it open bannerUrl.
                    // Without one, the plain cover is shown and has no click action.
                    if (publishResult.bannerPic.isNullOrEmpty()) {
                        ImageLoader.load(publishResult.coverurl, bookCover)
                    } else {
                        ReportUtils.report("ZJ_340_A1")
                        ImageLoader.load(publishResult.bannerPic, bookCover)
                        bookCover.setOnClickListener {
                            ReportUtils.report("ZJ_340_A2")
                            val intent = Intent(this@PublishResultActivity,
                                    BaseWebViewActivity::class.java)
                            intent.putExtra("url", publishResult.bannerUrl)
                            startActivity(intent)
                        }
                    }
                    ink.visibility = View.GONE
                    coverLayout.visibility = View.VISIBLE
                    // The buttons are chosen in order. isShowWriteBtn wins. Next, share plus
                    // isCanSendHb == 1 gives two buttons; share alone gives one share button; red
                    // packet alone gives one red-packet button. When none of these hold, no button
                    // is changed. For example, isShowWriteBtn false, isCanShareBook true and
                    // isCanSendHb 0 gives only the "share" main action.
                    if (publishResult.isShowWriteBtn) {
                        showMainAction("继续写作", "jumpToWrite")
                    } else if (bean.isCanShareBook) {
                        if (publishResult.isCanSendHb == 1) {
                            showMoreActions("发个红包", "分享作品", "sendRedPackage", "share")
                        } else {
                            showMainAction("分享作品", "share")
                        }
                    } else {
                        if (bean.isCanSendHb == 1) {
                            showMainAction("发个红包", "sendRedPackage")
                        }
                    }

                } else {
                    ink.visibility = View.VISIBLE
                    coverLayout.visibility = View.GONE
                    ScanResult.loadResource(ink, R.drawable.inkfilbubblel, 1)
                    ink.setOnClickListener {
                        ReportUtils.report("ZJ_325_A7")
                        val intent = Intent(this@PublishResultActivity, BaseWebViewActivity::class.java)
                        intent.putExtra("url", publishResult.newerTask.exchange.directUlr)
                        startActivity(intent)
                    }
                    // Same share and red-packet choice as the cover branch, but the write button
                    // is never offered when newerTask is present.
                    if (bean.isCanShareBook) {
                        if (publishResult.isCanSendHb == 1) {
                            showMoreActions("发个红包", "分享作品", "sendRedPackage", "share")
                        } else {
                            showMainAction("分享作品", "share")
                        }
                    } else {
                        if (bean.isCanSendHb == 1) {
                            showMainAction("发个红包", "sendRedPackage")
                        }
                    }
                    ReportUtils.report("ZJ_P_releasesucces_ink01")

                }

                val tips = publishResult.successTips


                // Turns the tips into HTML. The word blue becomes a hex color and newlines become
                // breaks before Html.fromHtml parses it. For example, "<font
                // color=blue>1</font>\nok" becomes "<font color=#2782F2>1</font><br>ok".
                title.text = Html.fromHtml(tips.replace("blue", "#2782F2").replace("\n", "<br>"))
                chapterTitle.text = publishResult.newchaptertitle
                //显示审核文案
                if (publishResult.auditTips.isNullOrEmpty()) {
                    desc.visibility = View.GONE
                    time.text = publishResult.publishtime
                    time.visibility = View.VISIBLE
                } else {
                    desc.text = publishResult.auditTips
                    desc.visibility = View.VISIBLE
                    time.visibility = View.GONE
                }


                // Runs after the audit block, so a non-empty new-book status also hides the time
                // even when the block above made it visible.
                if (!StringUtils.isEmpty(publishResult.newBookAuditShowText)) {
                    newStatus.text = publishResult.newBookAuditShowText
                    newStatus.visibility = View.VISIBLE

                    chapterTitle.visibility = View.GONE
                    time.visibility = View.GONE
                }
            }

            // Request failures show a message and a retry button.
            override fun onFail(e: Exception) {
                Toast.makeText(this@PublishResultActivity, "加载失败", Toast.LENGTH_SHORT).show()
                showMainAction("重试", "reload")
            }
        })
    }

    /**
     * Shows the single button and hides the pair. Each call replaces the click listener, so the
     * last call before a tap decides the action.
     */
    fun showMainAction(actionName: String, action: String) {
        moreActionLayout.visibility = View.GONE
        mainAction.visibility = View.VISIBLE
        mainAction.text = actionName
        mainAction.setOnClickListener {
            handleAction(action)
        }
    }

    /**
     * The action1 and action2 parameters shadow the view fields of the same names, so the views
     * are reached through this. The single main button is hidden here, which keeps the two layouts
     * exclusive.
     */
    fun showMoreActions(actionName1: String, actionName2: String, action1: String, action2: String) {
        moreActionLayout.visibility = View.VISIBLE
        mainAction.visibility = View.GONE
        this.action1.text = actionName1
        this.action2.text = actionName2
        this.action1.setOnClickListener {
            handleAction(action1)
        }
        this.action2.setOnClickListener {
            handleAction(action2)
        }
    }

    /**
     * The toolbar's right text calls this too, so both exits post the same events and return the
     * same result.
     */
    override fun onBackPressed() {
        if (closeAll) {
            // This event is posted only when isCloseAll was passed as true, and always before the
            // common event below.
            EventBus.getDefault().post(EventBusType<Any>(196648))
        }
        EventBus.getDefault().post(EventBusType<Any>(28697))

        val intent = Intent()
        intent.putExtra("hi", "你好")
        setResult(-3, intent)
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_result)
        bindViews()
        // Any failure while reading the chapter is caught and only printed, which leaves chapter
        // uninitialized.
        try {
            EventBus.getDefault().post(EventBusType<Any>(28769))
            val gson = JsonUtils.gson()
            // The chapter arrives as JSON held in a StringBinder, stored under "PARAMS_KEY" inside
            // the "CHAPTER" bundle. A missing bundle makes binder null, and the cast then throws
            // into the catch.
            val binder: IBinder? = getIntent().getBundleExtra("CHAPTER")?.getBinder("PARAMS_KEY")
            chapter = gson.fromJson((binder as StringBinder).jsonStr, Chapter::class.java)
            closeAll = getIntent().getBooleanExtra("isCloseAll", false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // fails here when the chapter could not be read from the intent
        chapter

        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider)
        toolBar.title = "发布结果"
        toolBar.setIvTitleLeftVisible(4)
        toolBar.setRightText1Title("完成")
        toolBar.setRightText1OnClickListener(View.OnClickListener { onBackPressed() })


        // The two requests do not depend on each other. The caring card may open over this screen
        // while the publish result is still loading.
        loadCaringCard()
        loadPublishResult()

    }

    /**
     * Used as the error handler for the caring-card request. It overrides onServerException with
     * an empty body, so server errors from that request are dropped.
     */
    class PublishResultFailCallback : ErrorCallback() {
        override fun onServerException(serverException: ServerException) {
        }
    }
}
