/*
 * Lets the author name a draft work. It reads a Novel from the launching intent, shows its cover,
 * focuses the name field and opens the keyboard behind an entry transition. Submitting either
 * updates the existing draft or, when isCreateNew is set, creates one on the server, stores it
 * locally and after one second starts a stack of screens ending in a new-chapter editor. Requests
 * go through addDisposable so onDestroy can cancel them, and hiding the keyboard posts the typed
 * text on the EventBus and finishes the page.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Selection
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.app.application.App
import com.app.beans.me.UserInfo
import com.app.beans.event.EventBusType
import com.app.beans.write.Chapter
import com.app.beans.write.Novel
import com.app.beans.write.NovelNeedCheckWordsBean
import com.app.commponent.PerManager
import com.app.activity.base.BASEActivity
import com.app.main.common.activity.MainPageActivity
import com.app.main.common.other.MainPageTabConfig
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ExceptionHandler
import com.app.network.exception.ErrorCallback
import com.app.richeditor.EditRichNewActivity
import com.app.utils.BundleUtils
import com.app.utils.KeyboardUtils
import com.app.utils.ImageLoader
import com.app.utils.JsonUtils
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.utils.ViewUtils
import com.app.utils.flutter.activity.FlutterBaseActivity
import com.app.view.LoadingButton
import com.app.view.RCView.RCImageView
import com.app.view.ToastHelper
import com.app.view.transision.ActivityTransitionHelper
import com.ixlefen.authorapp.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

import app.write.request.ChapterApi
import com.app.activity.write.chapter.ListChapterActivity
import com.app.activity.write.chapter.ManageNewChapterActivity
import com.app.network.RetrofitClient
import com.app.utils.DensityUtils
import de.greenrobot.event.EventBus
import com.app.utils.KeyboardChangeListener
import com.app.utils.prefs.PreferenceUtils

/**
 * Acts as its own keyboard listener; the KeyboardChangeListener created in initView calls back
 * into onKeyboardChange.
 */
class DraftNovelSettingsPageOneTransition : BASEActivity(), KeyboardChangeListener.KeyboardVisibilityListener {

    private lateinit var rlContent: RelativeLayout
    private lateinit var novelStationIv: RCImageView
    private lateinit var rlToolbar: RelativeLayout
    private lateinit var ivClose: ImageView
    private lateinit var tvPageTitle: TextView

    private lateinit var rlBookCover: RelativeLayout
    private lateinit var ivBookCover: ImageView

    private lateinit var llEdit: LinearLayout
    private lateinit var etOther: EditText

    private lateinit var rlDes: RelativeLayout
    private lateinit var tvDes: TextView

    private lateinit var llBtLayout: LinearLayout
    private lateinit var lbSkip: LoadingButton
    private lateinit var lbSubmit: LoadingButton


    /**
     * Read from preferences in scheduleNavigation; it chooses between the Flutter route and the
     * native editor stack in navigateAfterCreate.
     */
    private var isEarlyBirdEntry = false
    private var novel: Novel? = null
    /**
     * Set false before the entry transition starts and true in its end callback.
     */
    private var animationFinished = false
    private lateinit var keyboardHeightProvider: KeyboardChangeListener
    /**
     * Set only by the close button; onPause then uses the bottom-out exit animation instead of the
     * default one.
     */
    private var shouldExitAnimate = false
    /**
     * Created lazily by addDisposable, so it stays null until the first request is made.
     */
    private var disposables: CompositeDisposable? = null
    /**
     * Raw JSON of the Novel passed in the intent, which readIntentExtras parses into novel.
     */
    private var paramsJson: String = ""
    private var isCreateNew: Boolean = false //是否为新建草稿
    /**
     * Entry transition length in milliseconds; onCreate sets it to 0 when restoring from saved
     * state, so a recreated page appears without replaying the animation.
     */
    private var animationDuration: Long = 300

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft_novel_settings_one_transition)
        // Views must be bound first, because initView and setListeners use the lateinit fields.
        bindViews()
        if (null != savedInstanceState) {
            animationDuration = 0
        }
        hideNavigationBar()
        // Must run before initView, which reads isCreateNew and novel.
        readIntentExtras()
        initView()
        setListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending create or update calls so their callbacks no longer run against this
        // destroyed activity.
        disposeAll()
        lbSubmit.stopLoading()
        ActivityTransitionHelper.release(this)
    }

    private fun readIntentExtras() {
        //获取页面传递的数据
        val intent = getIntent()
        if (null != intent) {
            // The Novel arrives as a JSON string wrapped in a StringBinder under PARAMS_KEY inside
            // the NOVEL bundle.
            val bundleExtra = intent.getBundleExtra("NOVEL")
            val binder = bundleExtra?.getBinder("PARAMS_KEY") as StringBinder?
            paramsJson = binder!!.jsonStr
            isCreateNew = intent.getBooleanExtra("isCreateNew", false)
        }
        novel = JsonUtils.getGson().fromJson(paramsJson, Novel::class.java)
    }


    private fun bindViews() {
        rlContent = findViewById<RelativeLayout>(R.id.rl_content)
        novelStationIv = findViewById<RCImageView>(R.id.novel_station_iv)
        rlToolbar = findViewById<RelativeLayout>(R.id.rl_toolbar)
        ivClose = findViewById<ImageView>(R.id.iv_close)
        tvPageTitle = findViewById<TextView>(R.id.tv_page_title)

        rlBookCover = findViewById<RelativeLayout>(R.id.rl_book_cover)
        ivBookCover = findViewById<ImageView>(R.id.iv_book_cover)

        llEdit = findViewById<LinearLayout>(R.id.ll_edit)
        etOther = findViewById<EditText>(R.id.et_other)

        rlDes = findViewById<RelativeLayout>(R.id.rl_des)
        tvDes = findViewById<TextView>(R.id.tv)

        llBtLayout = findViewById<LinearLayout>(R.id.ll_bt_layout)
        lbSkip = findViewById<LoadingButton>(R.id.lb_skip)
        lbSubmit = findViewById<LoadingButton>(R.id.lb_submit)
    }

    private fun setListeners() {
        ivClose.setOnClickListener { this.onCloseClicked(it) }
        lbSkip.setOnClickListener { this.onSkipClicked(it) }
        lbSubmit.setOnClickListener{ this.onSubmitClicked(it) }
    }

    private fun onSubmitClicked(view: View) {
        // Empty is checked before length, so only a name of 1 to 20 characters reaches
        // modifyDraftNovel; for example, a 21-character name shows the length toast and sends
        // nothing.
        val other: String = etOther.getText().toString()
        if (StringUtils.isEmpty(other)) {
            ToastHelper.showToast("请输入作品名字")
            return
        }
        if (etOther.getText().length > 20) {
            ToastHelper.showToast("作品名字不能超过20个字")
            return
        }
        modifyDraftNovel()
    }

    private fun onSkipClicked(view: View?) {
        KeyboardUtils.hideSoftInput(this)
        // Posts the same event id as a successful update, but unlike that path it does not call
        // finish here.
        EventBus.getDefault().post(EventBusType<Any>(28772))
    }

    private fun onCloseClicked(view: View?) {
        // Does not finish directly; the page ends when onKeyboardChange sees the keyboard hidden,
        // and this flag makes onPause use the bottom-out animation.
        shouldExitAnimate = true
        KeyboardUtils.hideSoftInput(this)
    }

    private fun initView() {
        //新建草稿
        if (isCreateNew) {
            tvPageTitle.setText("新建草稿")
            lbSubmit.setText("新建草稿")
        }

        val coverUrl: String? = novel?.coverUrl
        // The URL may be null when novel is null; the default draft cover drawable is passed
        // alongside it.
        ImageLoader.loadImage(coverUrl, ivBookCover, R.drawable.ic_draft_novel_default_cover)

        animationFinished = false
        ActivityTransitionHelper.startTransition(this, animationDuration, DecelerateInterpolator(),
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        animationFinished = true
                    }
                })
        // Forces a 50dp top margin on the cover container, converted to pixels for this device's
        // density.
        val layoutParams = rlBookCover.getLayoutParams() as LinearLayout.LayoutParams
        layoutParams.topMargin = DensityUtils.dpToPx(this, 50)
        rlBookCover.setLayoutParams(layoutParams)
        // The station image is hidden when ViewUtils reports a compact layout and shown otherwise.
        if (ViewUtils.isCompactLayout()) {
            novelStationIv.setVisibility(View.GONE)
        } else {
            novelStationIv.setVisibility(View.VISIBLE)
        }
        // From this registration on, a keyboard-hidden report ends the page through
        // onKeyboardChange.
        keyboardHeightProvider = KeyboardChangeListener.create(this)
        keyboardHeightProvider.setKeyboardListener(this)

        // Posted so that focusing and opening the keyboard happen after the field is attached and
        // laid out.
        etOther.post { focusAndShowInput(etOther) }
    }

    private fun focusAndShowInput(editText: EditText) {
        editText.requestFocus()
        // Prefills the field with the intent's text extra and puts the cursor after it; for
        // example, a 5-character extra gives position 5, while a missing or empty extra gives 0.
        editText.setText(getIntent().getStringExtra("text"), TextView.BufferType.SPANNABLE)
        Selection.setSelection(etOther.getText(), if (StringUtils.isEmpty(getIntent().getStringExtra("text"))) 0 else getIntent().getStringExtra("text")!!.length)
        val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    override fun onPause() {
        super.onPause()
        if (shouldExitAnimate) {
            overridePendingTransition(0, R.anim.activity_bottom_out)
        }
    }

    protected fun addDisposable(disposable: Disposable?) {
        if (disposables == null) disposables = CompositeDisposable()
        disposables!!.add(disposable!!)
    }

    override fun onKeyboardChange(isShown: Boolean, height: Int) {
        // Reacts only to a hide event, and not when KeyboardUtils.isFastClick(100) reports a
        // too-quick repeat; it hands the current text to listeners as event 28736 and closes the
        // page, so hiding the keyboard by any means, the close button included, ends this screen.
        if (!KeyboardUtils.isFastClick(100) && !isShown) {
            EventBus.getDefault().post(EventBusType<Any>(28736, etOther.getText().toString()))
            finish()
        }
    }

    protected fun disposeAll() {
        if (disposables != null) disposables!!.dispose()
    }

    private fun modifyDraftNovel() {
        //草稿平台新建草稿
        if (isCreateNew) {
            createDraftNovel()
            return
        }
        lbSubmit.startLoading()
        val params: MutableMap<String, String> = HashMap()
        // Params are filled only when novel is set: BID comes from getCBID, title from the field,
        // and coverUrl is sent unchanged.
        novel?.run {
            params["BID"] = getCBID()
            params["title"] = etOther.text.toString()
            params["coverUrl"] = coverUrl
        }
        val observable = RetrofitClient
                .getInstance()
                .getNovelApi()
                .updateDraftNovel(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addDisposable(observable.subscribe({ response: HttpResponse<Any>? ->
            lbSubmit.stopLoading()
            // Only a response with code 2000 finishes the page and posts event 28772; any other
            // code just stops loading and leaves the page open.
            if (response != null && response.code == 2000) {
                finish()
                EventBus.getDefault().post(EventBusType<Any>(28772))
            }
        }, object : ErrorCallback() {
            // Server errors show their message; network errors go to the base ErrorCallback first,
            // and then loading stops.
            override fun onServerError(serverException: ServerException) {
                lbSubmit.stopLoading()
                ToastHelper.showToast(serverException.message)
            }

            override fun onNetError(netException: ExceptionHandler.NetException) {
                super.onNetError(netException)
                lbSubmit.stopLoading()
            }
        }))
    }

    /**
     * 创建草稿
     */
    private fun createDraftNovel() {
        lbSubmit.startLoading()
        // A missing cover URL is sent as an empty string.
        val coverUrl: String = novel?.coverUrl ?: ""
        val observable = RetrofitClient
                .getInstance()
                .getNovelApi()
                .createDraftNovel(
                        etOther.getText().toString(),
                        coverUrl
                ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        addDisposable(observable.subscribe(
                { response: HttpResponse<Any>? ->
                    if (response != null) {
                        // On code 2000 the loading state is left running; navigateAfterCreate
                        // stops it just before starting the next screens.
                        if (response.code == 2000) {
                            try {
                                // The results object is re-serialized to JSON and parsed as a
                                // Novel, replacing the one from the intent so later steps use the
                                // server's ids.
                                novel = JsonUtils.getGson().fromJson(JsonUtils.toJson(response.results), Novel::class.java)
                                // The author's works are found by userId, which the answer leaves out.
                                novel?.userId = UserInfo.getAuthorid(App.getInstance()).toLong()
                                // Saved to the local novel DAO before navigation is scheduled.
                                novel?.saveOrUpdate(App.getComponent().getNovelDao(), novel)
                                scheduleNavigation()
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        } else {
                            lbSubmit.stopLoading()
                        }
                    }
                },
                object : ErrorCallback() {
                    override fun onServerError(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        lbSubmit.stopLoading()
                    }

                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        lbSubmit.stopLoading()
                    }
                }
        ))
    }

    private fun scheduleNavigation() {
        // Read before the delay, so navigateAfterCreate branches on the value present when
        // creation succeeded.
        isEarlyBirdEntry = PreferenceUtils.getPreference("config", PerManager.Key.IS_EARLY_BIRD_ENTRY_NEW.toString(), false) as Boolean
        // Waits one second on the main looper before building the new screen stack.
        Handler(Looper.getMainLooper()).postDelayed({
            navigateAfterCreate()
        }, 1000)
    }

    private fun navigateAfterCreate() {

        // Requires novel to be set, which createDraftNovel does before it calls
        // scheduleNavigation.
        val novel: Novel = novel!!
        val cbid = "${novel.getCBID()}"
        val statusNew = novel.statusNew
        val checkWordsBean = NovelNeedCheckWordsBean(cbid, true, statusNew)
        // Records the new work in the check-words table with the flag true and its statusNew, then
        // posts event 90113.
        checkWordsBean.saveOrUpdate(App.getComponent().getNovelNeedCheckWordsDao(), checkWordsBean)
        EventBus.getDefault().post(EventBusType<Any>(90113))
        // The main page opens on the write tab, with the new novel's id passed as bid.
        val intentMainPage = Intent(this, MainPageActivity::class.java)
        intentMainPage.putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment)
        intentMainPage.putExtra("bid", "${novel.novelId}")

        val intentChapter = Intent()
        intentChapter.setClass(this, ListChapterActivity::class.java)
        intentChapter.putExtra("ListChapterActivity.NOVEL_KEY", JsonUtils.getGson().toJson(novel))
        intentChapter.putExtra("isFromCreate",true)

        // 新建草稿进入新建章节页
        val newChapter = Chapter()
        // The chapter is first saved locally through ChapterApi, and the returned id is set on it
        // before it is handed to the editor.
        newChapter.id = ChapterApi(this).saveNewChapter(1,newChapter)
        newChapter.novelId = novel.novelId
        newChapter.isfinelayout = novel.isfinelayout
        // Creation time is formatted down to milliseconds in the device's default time zone.
        newChapter.createTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date())

        val intentManageNew = Intent()
        if (isEarlyBirdEntry) {
            // The Flutter screen receives its start route and a single JSON map that holds the
            // chapter, the novel and two string flags.
            intentManageNew.setClass(mContext, FlutterBaseActivity::class.java)
            //目标路由参数
            intentManageNew.putExtra("init_route", "/writerToolsPage")
            val map = mutableMapOf<String, Any>()
            map["chapter"] = newChapter.toMap()
            val novelInfo = JsonUtils.fromJson(JsonUtils.toJson(novel), Map::class.java)
            // The novel is round-tripped through JSON into a map, and then its id fields are
            // overwritten with string forms, so they are not passed on as numbers parsed from
            // JSON.
            var novelObj = novelInfo as MutableMap<String, Any>
            novelObj["novelId"] = novel.novelId.toString()
            novelObj["userId"] = novel.userId.toString()
            novelObj["globalId"] = novel.globalId.toString()
            novelObj["CNID"] = novel.getCNID().toString()
            map["novel"] = novelObj
            map["editorType"] = "2"
            map["isFromNative"] = "1"
            intentManageNew.putExtra("FLUTTER_MAIN_KEY", BundleUtils.getInstance().toBundle("DATA_KEY", JsonUtils.toJson(map)))
        } else {
            // A novel whose isfinelayout is 1 opens the rich editor; any other value opens
            // ManageNewChapterActivity.
            intentManageNew.setClass(this, if (novel.isfinelayout == 1) EditRichNewActivity::class.java else ManageNewChapterActivity::class.java)
            // If serialization fails, the editor still opens, but without the chapter and novel
            // extras.
            try {
                val newChapterJson = JsonUtils.getGson().toJson(newChapter)
                val newNovelJson = JsonUtils.getGson().toJson(novel)
                intentManageNew.putExtra("ChapterFragment.CHAPTER_KEY", newChapterJson)
                intentManageNew.putExtra("ListChapterActivity.NOVEL_KEY", newNovelJson)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            intentManageNew.putExtra("IS_DRAFT", true)
            intentManageNew.putExtra("isCloseAll", true)
            intentManageNew.putExtra("isFromCreate",true)
        }

        // startActivities puts the last intent on top, so going back from the editor leads to the
        // chapter list on the native path, or to the main page on the Flutter path.
        val intents = if (isEarlyBirdEntry) {
            arrayOf(intentMainPage, intentManageNew)
        } else {
            arrayOf(intentMainPage, intentChapter, intentManageNew)
        }
        lbSubmit.stopLoading()
        startActivities(intents)
        // This page is finished so it does not stay beneath the new stack.
        finish()

    }

}
