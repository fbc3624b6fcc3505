/*
 * Lets the author name a draft novel and pick its cover, then either creates a new draft on the
 * server or updates an existing one. The novel arrives as JSON inside a bundle binder. parseIntent
 * decodes it into the novel field, events from child pages later replace the title and the novel,
 * and submit reads the novel back out. In create mode, a successful response is saved locally. One
 * second later, a stack of pages opens: the main page on its write tab, the chapter list unless
 * the early-bird flag is set, and an editor for a fresh chapter. In update mode, a success code
 * just closes the page.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView


import com.app.application.App
import com.app.beans.me.UserInfo
import com.app.beans.event.EventBusType
import com.app.beans.write.Chapter
import com.app.beans.write.Novel
import com.app.beans.write.NovelNeedCheckWordsBean
import com.app.commponent.PerManager
import com.app.main.base.activity.RxActivity
import com.app.main.common.activity.MainPageActivity
import com.app.main.common.other.MainPageTabConfig
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.richeditor.EditRichNewActivity
import com.app.report.ReportUtils
import com.app.utils.BundleUtils
import com.app.utils.ImageLoader
import com.app.utils.JsonUtils
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.utils.flutter.activity.FlutterBaseActivity
import com.app.view.LoadingButton
import com.app.view.RCView.RCImageView
import com.app.view.ToastHelper
import com.app.view.transision.ActivityTransitionHelper
import com.app.view.transision.EasyTransitionOptions
import com.ixlefen.authorapp.R


import com.app.utils.prefs.PreferenceUtils


import app.write.request.ChapterApi
import com.app.activity.write.chapter.ListChapterActivity
import com.app.activity.write.chapter.ManageNewChapterActivity
import de.greenrobot.event.EventBus

import com.app.network.RetrofitClient

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

/**
 * Stays registered with EventBus from onCreate to onDestroy, so it receives the edited title, the
 * new cover and close requests from the pages it opens.
 */
class DraftNovelSettingsPage : RxActivity() {
    private lateinit var rlContent: RelativeLayout

    private lateinit var rcIv: RCImageView

    private lateinit var rlToolbar: RelativeLayout

    private lateinit var ivClose: ImageView

    private lateinit var tvPageTitle: TextView

    private lateinit var rlBookCover: RelativeLayout

    private lateinit var ivBookCover: ImageView

    private lateinit var rcLayout: CardView

    private lateinit var llEdit: LinearLayout

    private lateinit var etOther: TextView

    private lateinit var rlDes: RelativeLayout

    private lateinit var tvDes: TextView

    private lateinit var llBtLayout: LinearLayout

    private lateinit var lbSkip: LoadingButton

    private lateinit var lbSubmit: LoadingButton

    /**
     * The novel JSON taken from the intent. It stays empty when the intent carries none, and that
     * ends the page unless a new draft is being created.
     */
    private var paramsJson: String = ""

    /**
     * Read from preferences only inside scheduleNavigation. When true, openNextPages opens the
     * Flutter writer tools page and leaves out the chapter list.
     */
    private var isEarlyBirdEntry = false

    /**
     * Null in create mode until the server returns a novel. Event 28771 can replace it at any
     * time.
     */
    private var novel: Novel? = null

    private var transitionOptions: EasyTransitionOptions? = null

    /**
     * True only when the intent extra "type" equals "createNew". It switches submit from update to
     * create and changes the page and button titles.
     */
    private var isCreateNew = false

    /**
     * Sends the typed name with the current cover URL, or an empty string when no novel exists
     * yet. On code 2000, the results are serialised again and parsed as a Novel, saved through the
     * novel DAO, and navigation is scheduled. The spinner is left running, and openNextPages stops
     * it. Any other code only stops the spinner.
     */
    private fun createDraftNovel() {
        lbSubmit.startLoading()
        val httpService = RetrofitClient.getInstance().getNovelApi()
        val name = etOther.text.toString()
        val coverUrl = novel?.coverUrl ?: ""
        addDisposable(httpService.createDraftNovel(name, coverUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it == null) {
                    return@subscribe
                }
                if (it.code == 2000) {
                    try {
                        novel = JsonUtils.getGson()
                            .fromJson(JsonUtils.toJsonString(it.results), Novel::class.java)
                        // The author's works are found by userId, which the answer leaves out.
                        novel?.userId = UserInfo.getAuthorid(App.getInstance()).toLong()
                        novel?.saveOrUpdate(App.getComponent().getNovelDao(), novel)
                        scheduleNavigation()
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                } else {
                    lbSubmit.stopLoading()
                }
            }, object : ErrorCallback() {
                // Network errors go to the base handler first and then stop the spinner. Server
                // errors show the server's message instead.
                override fun onNetError(netException: ExceptionHandler.NetException) {
                    super.onNetError(netException)
                    lbSubmit.stopLoading()
                }

                override fun onServerError(se: ServerException) {
                    ToastHelper.showToast(se.message)
                    lbSubmit.stopLoading()
                }
            }))
    }

    /**
     * Passes the current title, the create flag and the novel JSON, wrapped in the same bundle and
     * key this page reads in parseIntent. It starts with the shared-element options built in
     * parseIntent.
     */
    private fun openOneTransition() {
        val intent = Intent(this, DraftNovelSettingsPageOneTransition::class.java)
        intent.putExtra("text", etOther.text.toString())
        intent.putExtra("isCreateNew", isCreateNew)
        intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", JsonUtils.getGson().toJson(novel)))
        ActivityTransitionHelper.startWithTransition(intent, transitionOptions)
    }

    private fun setListeners() {
        ivClose.setOnClickListener { onBackPressed() }
        // Leaves without saving anything, after reporting the event.
        lbSkip.setOnClickListener {
            ReportUtils.report("ZJ_381_A14")
            onBackPressed()
        }
        etOther.setOnClickListener {
            openOneTransition()
        }
        // Opens the cover page with the current novel JSON. The chosen cover comes back as event
        // 28771, not as an activity result.
        rcLayout.setOnClickListener {
            ReportUtils.report("ZJ_372_A3")
            val intent = Intent(this, DraftNovelCoverSettingsPage::class.java)
            intent.putExtra("NOVEL", BundleUtils.getInstance().createBundle("PARAMS_KEY", JsonUtils.getGson().toJson(novel)))
            startActivity(intent)
        }
        // Nothing is sent when the name is empty or longer than 20 characters. For example, a
        // 21-character title shows the toast and returns, while a 20-character title goes on to
        // modifyDraftNovel. Length counts UTF-16 units.
        lbSubmit.setOnClickListener {
            val name = etOther.text.toString()
            if (StringUtils.isEmpty(name)) {
                ToastHelper.showToast("请输入作品名字")
                return@setOnClickListener
            }

            if (etOther.text.length > 20) {
                ToastHelper.showToast("作品名字不能超过20个字")
                return@setOnClickListener
            }

            modifyDraftNovel()
        }
    }

    /**
     * Reads the binder stored under "PARAMS_KEY" in the "NOVEL" bundle. The force unwrap means any
     * intent reaching here must carry that binder. If Gson fails to parse, the error is printed
     * and novel stays null.
     */
    private fun parseIntent() {
        val intent = intent
        if (intent != null) {
            val binder = intent.getBundleExtra("NOVEL")?.getBinder("PARAMS_KEY") as StringBinder?
            paramsJson = binder!!.jsonStr
            isCreateNew = intent.getStringExtra("type").orEmpty() == "createNew"
        }

        try {
            novel = JsonUtils.getGson().fromJson(paramsJson, Novel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Create mode may arrive without a novel because the server makes one on submit. In every
        // other mode, the page needs parsed novel data or it closes at once.
        if ((StringUtils.isEmpty(paramsJson) || novel == null) && isCreateNew.not()) {
            finish()
            return
        }

        // Built only after the early-finish check. openOneTransition depends on these options.
        transitionOptions = EasyTransitionOptions.of(
            this,
            rlBookCover,
            llEdit,
            llBtLayout
        )

        etOther.text = novel?.title ?: ""
    }

    private fun initViews() {
        rlContent = findViewById(R.id.rl_content)
        rcIv = findViewById(R.id.rc_iv)
        rlToolbar = findViewById(R.id.rl_toolbar)
        ivClose = findViewById(R.id.iv_close)
        tvPageTitle = findViewById(R.id.tv_page_title)
        rlBookCover = findViewById(R.id.rl_book_cover)
        ivBookCover = findViewById(R.id.iv_book_cover)
        rcLayout = findViewById(R.id.rc_layout)
        llEdit = findViewById(R.id.ll_edit)
        etOther = findViewById(R.id.et_other)
        rlDes = findViewById(R.id.rl_des)
        tvDes = findViewById(R.id.tv)
        llBtLayout = findViewById(R.id.ll_bt_layout)
        lbSkip = findViewById(R.id.lb_skip)
        lbSubmit = findViewById(R.id.lb_submit)
    }

    /**
     * Create mode goes to createDraftNovel instead. Otherwise it sends BID, title and coverUrl; if
     * novel is null the map stays empty but the request is still made. Code 2000 closes the page,
     * and other codes only stop the spinner.
     */
    private fun modifyDraftNovel() {
        if (isCreateNew) {
            ReportUtils.report("ZJ_372_A2")
            createDraftNovel()
            return
        }
        lbSubmit.startLoading()
        val hashMap = HashMap<String, String>()
        novel?.let {
            hashMap["BID"] = it.getCBID()
            hashMap["title"] = etOther.text.toString()
            hashMap["coverUrl"] = it.coverUrl
        }
        addDisposable(RetrofitClient.getInstance().getNovelApi().updateDraftNovel(hashMap)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                lbSubmit.stopLoading()
                response?.let {
                    if (it.code == 2000) {
                        finish()
                    }
                }
            }, object : ErrorCallback() {
                override fun onNetError(netException: ExceptionHandler.NetException) {
                    super.onNetError(netException)
                    lbSubmit.stopLoading()
                }

                override fun onServerError(serverException: ServerException) {
                    ToastHelper.showToast(serverException.message)
                    lbSubmit.stopLoading()
                }
            }))
    }

    /**
     * Reads the early-bird flag at this moment, defaulting to false. openNextPages then runs after
     * 1000 ms on the main looper and relies on the novel field that createDraftNovel has just set.
     */
    private fun scheduleNavigation() {
        isEarlyBirdEntry =
            PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(),false) as Boolean
        Handler(Looper.getMainLooper()).postDelayed({ openNextPages() }, 1000)
    }

    /**
     * Records a need-check-words entry keyed by the CBID with the novel's status, and posts event
     * 90113. It then builds the intents that replace this page.
     */
    private fun openNextPages(){
        val novel = this.novel!!
        val novelNeedCheckWordsBean =
            NovelNeedCheckWordsBean(novel.getCBID() + "", true, novel.statusNew)
        novelNeedCheckWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), novelNeedCheckWordsBean)

        EventBus.getDefault().post(EventBusType<Any>(90113))

        val intentMain = Intent(this, MainPageActivity::class.java)
        intentMain.putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment)
        intentMain.putExtra("bid", novel.novelId.toString() + "")
        val intentList = Intent()
        intentList.setClass(this@DraftNovelSettingsPage, ListChapterActivity::class.java)
        intentList.putExtra("ListChapterActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel))
        intentList.putExtra("isFromCreate", true)
        val intentEdit = Intent()
        val chapter = Chapter()
        // saveNewChapter with 1 returns the id assigned to this blank chapter. The novel id and
        // layout flag are copied onto it only afterwards.
        chapter.id = ChapterApi(this).saveNewChapter(1, chapter)
        chapter.novelId = novel.novelId
        chapter.isfinelayout = novel.isfinelayout
        // The creation time is formatted to milliseconds in the device's default time zone.
        val sf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
        val date = Date()
        chapter.createTime = sf.format(date)
        // The Flutter route receives the novel as a map whose id fields are overwritten as
        // strings, plus the chapter map and editor flags. All of this goes as one JSON string in
        // the "FLUTTER_MAIN_KEY" bundle.
        if (isEarlyBirdEntry) {
            intentEdit.setClass(mContext, FlutterBaseActivity::class.java)
            intentEdit.putExtra("init_route", "/writerToolsPage")
            val data = mutableMapOf<String, Any>()
            @Suppress("UNCHECKED_CAST")
            val novelMap =
                JsonUtils.parseJson(JsonUtils.toJsonString(novel), MutableMap::class.java) as MutableMap<String, Any>
            novelMap["novelId"] = novel.novelId.toString()
            novelMap["userId"] = novel.userId.toString()
            novelMap["globalId"] = novel.globalId.toString()
            novelMap["CNID"] = novel.getCNID().toString()
            data["novel"] = novelMap
            data["editorType"] = "2"
            data["isFromNative"] = "1"
            val chapterMap = chapter.toMap()
            data["chapter"] = chapterMap
            intentEdit.putExtra(
                "FLUTTER_MAIN_KEY", BundleUtils.getInstance().createBundle("DATA_KEY", JsonUtils.toJsonString(data)))
        } else {
            // A novel with isfinelayout equal to 1 opens the rich editor. Any other value opens
            // the chapter manager.
            intentEdit.setClass(
                this@DraftNovelSettingsPage,
                if (novel.isfinelayout == 1) EditRichNewActivity::class.java else ManageNewChapterActivity::class.java
            )
            try {
                val chapterStr = JsonUtils.getGson().toJson(chapter)
                val novelStr = JsonUtils.getGson().toJson(novel)
                intentEdit.putExtra("ChapterFragment.CHAPTER_KEY", chapterStr)
                intentEdit.putExtra("ListChapterActivity.NOVEL_KEY", novelStr)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            intentEdit.putExtra("IS_DRAFT", true)
            intentEdit.putExtra("isCloseAll", true)
            intentEdit.putExtra("isFromCreate", true)
        }
        // startActivities stacks these in order with the last one in front. Backing out of the
        // editor returns to the chapter list, or straight to the main page on the early-bird path.
        val intents: Array<out Intent> = if (isEarlyBirdEntry){
            arrayOf(intentMain, intentEdit)
        }else{
            arrayOf(intentMain, intentList, intentEdit)
        }
        lbSubmit.stopLoading()
        startActivities(intents)
        // Removes this settings page so it is not left under the new stack.
        finish()
    }

    /**
     * In create mode, both titles read as creating a new draft. The cover falls back to the
     * default drawable when there is no URL.
     */
    private fun initView() {
        if (isCreateNew) {
            tvPageTitle.text = "新建草稿"
            lbSubmit.text = "新建草稿"
        }
        ImageLoader.loadImage(
            novel?.coverUrl,
            ivBookCover,
            R.drawable.ic_draft_novel_default_cover
        )
    }

    /**
     * Views must be bound before parseIntent, because it builds the transition options from them
     * and sets the title text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft_novel_settings)
        initViews()
        hideNavigationBar()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        parseIntent()
        initView()
        setListeners()

    }

    /**
     * Matches the guarded registration in onCreate, so a destroyed page no longer receives events.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Event 28736 carries the new title text, and 28771 replaces the whole novel and reloads its
     * cover. 28772 closes the page. The 28771 data is cast to Novel?, so any other type would
     * throw.
     */
    fun onEventMainThread(event: EventBusType<Any>) {
        when (event.id) {
            28736 -> {
                etOther.text = event.data.toString()
            }
            28771 -> {
                novel = event.data as Novel?
                ImageLoader.loadImage(
                    novel?.coverUrl,
                    ivBookCover,
                    R.drawable.ic_draft_novel_default_cover
                )
            }
            28772 -> {
                finish()
            }
        }
    }

    /**
     * Paired with onResume: the page slides in from the bottom and slides out toward it.
     */
    override fun onPause() {
        super.onPause()
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.activity_bottom_in, 0)
    }
}
