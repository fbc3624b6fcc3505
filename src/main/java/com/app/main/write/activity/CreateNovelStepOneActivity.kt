/*
 * Runs the first step of creating a book, or of confirming an existing book's name, depending on
 * the mode extra. onCreate reads the story id, activity id, mode, title, text and serialized
 * chapter and novel JSON from the launching Intent, then sets up the screen for that mode. In
 * create mode, a submitted title is checked with checkNovelTitle; code 2000 passes a Novel with
 * that title to CreateNovelStepTwoNewActivity, while server errors go to handleCreateError's
 * dialogs. In confirm-name mode, the title is sent through submitBookStatus, and the result is
 * broadcast on EventBus and LiveDataBus before the screen closes. Text is edited in
 * CreateNovelStepOneTransitionActivity, which receives the same extras, and results come back
 * through onEventMainThread.
 */
package com.app.main.write.activity

import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.api.NovelApi2
import app.repository.BookRepository
import app.repository2.NovelRepository
import com.app.author.common.LiveDataBus
import com.afollestad.materialdialogs.MaterialDialog
import com.app.beans.event.EventBusType
import com.app.beans.write.Novel
import com.app.main.base.activity.RxActivity
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.ReportUtils
import com.app.utils.AppConfig
import com.app.utils.BundleUtils
import com.app.utils.DateUtils
import com.app.utils.ImageLoader
import com.app.utils.JsonUtils
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.utils.ViewBackgroundUtils
import com.app.utils.ViewUtils
import com.app.view.LoadingButton
import com.app.view.RCView.RCImageView
import com.app.view.ToastHelper
import com.app.view.transision.ActivityTransitionHelper
import com.app.view.transision.EasyTransitionOptions
import com.ixlefen.authorapp.R
import java.util.HashMap

/**
 * Keeps the launch parameters in fields so that every path that reopens the editing screen or
 * moves to step two can forward them unchanged.
 */
class CreateNovelStepOneActivity : RxActivity() {
    private lateinit var rlContent: RelativeLayout
    private lateinit var rcIv: RCImageView
    private lateinit var rlToolbar: RelativeLayout
    private lateinit var ivClose: ImageView
    private lateinit var rlBookCover: RelativeLayout
    private lateinit var ivBookCover: ImageView
    private lateinit var llTipsContent: LinearLayout
    private lateinit var tvStatus: TextView
    private lateinit var tvName: TextView
    private lateinit var llEdit: LinearLayout
    private lateinit var etOther: TextView
    private lateinit var rlDes: RelativeLayout
    private lateinit var tvDes: TextView
    private lateinit var llBtLayout: LinearLayout
    private lateinit var lbSkip: LoadingButton
    private lateinit var lbSubmit: LoadingButton
    private lateinit var ivTips: ImageView

    /**
     * Read from the "id" and "activity_id" extras, defaulting to "" when absent, and forwarded to
     * both step two and the editing screen.
     */
    private var storyId: String = ""
    private var activityId: String = ""
    //区别是创建还是已创建去修改名字
    private var mode: Int = 0
    /**
     * Set only by the two mode branches in onCreate. The views it lists are the shared elements
     * that ActivityTransitionHelper animates when the editing screen opens.
     */
    private var transitionOptions: EasyTransitionOptions? = null
    /**
     * Never parsed here; it is only wrapped again under "PARAMS_KEY" and passed on to the editing
     * screen.
     */
    private var chapterJson: String = ""
    /**
     * Stays null unless the "NOVEL" bundle holds a StringBinder. It is forwarded as-is, and when
     * non-empty it is parsed into novel.
     */
    private var novelJson: String? = null
    /**
     * Used as the first text in create mode, and as the title whenever step two is reached by
     * skipping, including the skip button of the 2202 dialog.
     */
    private var titleFromIntent: String = ""
    private var textFromIntent: String = ""
    /**
     * In create mode it shows the skip button and lets an empty submit go to step two instead of
     * showing a toast.
     */
    private var skipAllowed: Boolean = false

    /**
     * Set only from novelJson. In confirm mode its cbid names the book to rename, and while it is
     * null a confirm submit sends nothing.
     */
    private var novel: Novel? = null

    /**
     * Built on the main thread during construction, so delayed work runs there. onDestroy clears
     * every pending callback.
     */
    private val handler = Handler()

    private val repository = NovelRepository(NovelApi2(), BookRepository())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_novel_step_one)

        initViews()

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        hideNavigationBar()

        // rcIv is hidden in night mode and shown otherwise.
        if (ViewUtils.isNightMode()) {
            rcIv.visibility=View.GONE
        } else {
            rcIv.visibility=View.VISIBLE
        }

        ivClose.setOnClickListener {
            ReportUtils.report("ZJ_384_A39")
            onBackPressed()
        }

        ivTips.setOnClickListener {
            ReportUtils.report("ZJ_328_A01")
            val intent = Intent(this, NovelBuildingTipsActivity::class.java)
            intent.putExtra("url", "https://tips.example/guide/20211202")
            startActivity(intent)

        }

        getIntent()?.let {
            activityId = it.getStringExtra("activity_id") ?: ""
            storyId = it.getStringExtra("id") ?: ""
            // Defaults to 1 when the extra is absent. Any value other than the two modes checked
            // below leaves both mode branches unrun.
            mode = it.getIntExtra(AppConfig.EXTRA_MODE, 1)
            textFromIntent = it.getStringExtra(AppConfig.EXTRA_TEXT) ?: ""
            // A missing bundle or binder makes `chapterBinder` null. Casting null, or a binder that is not a
            // StringBinder, throws a RuntimeException, which is caught, so chapterJson stays "".
            // The same applies to novelJson below, which stays null.
            try {
                val chapterBundle = intent.getBundleExtra("CHAPTER")
                val chapterBinder = chapterBundle?.getBinder("PARAMS_KEY")
                chapterJson = (chapterBinder as StringBinder).jsonStr
            } catch (e: RuntimeException) {
            }

            try {
                val novelBundle = intent.getBundleExtra("NOVEL")
                val novelBinder = novelBundle?.getBinder("PARAMS_KEY")
                novelJson = (novelBinder as StringBinder).jsonStr
            } catch (e: RuntimeException) {
            }
            titleFromIntent = it.getStringExtra(AppConfig.EXTRA_TITLE) ?: ""
            skipAllowed = it.getBooleanExtra(AppConfig.EXTRA_SKIP, false)
        }
        // Parsed only when non-empty, so a missing or empty "NOVEL" payload leaves novel null.
        if (!novelJson.isNullOrEmpty()) {
            novel = JsonUtils.getInstance().fromJson(novelJson, Novel::class.java)
        }

        // Confirm mode adds llTipsContent to the shared views. If mode matches neither branch,
        // transitionOptions stays null and is passed to startWithTransition as null.
        if (mode == AppConfig.MODE_CREATE) {
            transitionOptions = EasyTransitionOptions.of(
                this,
                rlBookCover,
                llEdit,
                llBtLayout
            )

            tvStatus.visibility = View.GONE
            tvName.visibility = View.GONE

            // The skip button appears only when the launcher allowed skipping, and only then is
            // its exposure reported.
            lbSkip.visibility = if (skipAllowed) View.VISIBLE else View.GONE
            if (skipAllowed) {
                ReportUtils.report("ZJ_329_A01")
            }

            etOther.text = titleFromIntent
            lbSubmit.setText(getString(R.string.audio_finish))

        } else if (mode == AppConfig.MODE_CONFIRM_NAME) {
            // The cover is loaded only when a novel was passed in.
            novel?.let {
                ImageLoader.load(it.coverUrl, ivBookCover)
            }
            transitionOptions = EasyTransitionOptions.of(
                this,
                rlBookCover,
                llEdit,
                llBtLayout,
                llTipsContent
            )

            tvStatus.visibility = View.VISIBLE
            tvName.visibility = View.VISIBLE

            ViewBackgroundUtils.setShapeBackground(tvStatus, 0f, 4f, R.color.orange_2, R.color.orange_2)

            tvName.text = getString(R.string.please_confirm_book_name)

            lbSkip.visibility = View.GONE
            lbSubmit.setText(getString(R.string.confirm_book_name))

            // An empty text extra keeps the field as the layout defines it.
            if (textFromIntent.isNotEmpty()) {
                etOther.text = textFromIntent
            }

        }

        // Evaluated once, from the text the mode branch above has just set.
        lbSubmit.setClickable(etOther.text.toString().isNotEmpty())

        lbSubmit.setOnClickListener {
            //确认
            if (mode == AppConfig.MODE_CREATE) {
                ReportUtils.report("ZJ_381_A11")
            }
            submit()
        }
        rlDes.setOnClickListener {
            // No dialog is built once the activity is finishing.
            if (isFinishing)  return@setOnClickListener
            // Picks night or day colors for the same message, and setCancelable(false) means only
            // the positive button closes the dialog.
            AlertDialog.Builder(this, R.style.MyDialog1)
                    .setMessage(
                            if (ViewUtils.isNightMode()) Html.fromHtml("<font color='#A3A3A3'>可在「</font>" +
                                    "<font color='#E0E0E0'>写作</font>" +
                                    "<font color='#A3A3A3'>」，</font>" +
                                    "<font color='#A3A3A3'>选择「</font>" +
                                    "<font color='#E0E0E0'>更多功能</font>" +
                                    "<font color='#A3A3A3'>」—「</font>" +
                                    "<font color='#E0E0E0'>作品设置</font>" +
                                    "<font color='#A3A3A3'>」修改。发布后修改需要2个工作日审核</font>")
                            else Html.fromHtml("<font color='#7A7A7A'>可在「</font>" +
                                    "<font color='#292929'>写作</font>" +
                                    "<font color='#7A7A7A'>」，</font>" +
                                    "<font color='#7A7A7A'>选择「</font>" +
                                    "<font color='#292929'>更多功能</font>" +
                                    "<font color='#7A7A7A'>」—「</font>" +
                                    "<font color='#292929'>作品设置</font>" +
                                    "<font color='#7A7A7A'>」修改。发布后修改需要2个工作日审核</font>")
                    )
                    .setCancelable(false)
                    .setPositiveButton(if (ViewUtils.isNightMode()) Html.fromHtml(
                            "<b><font color='#4596F8'>知道了</font></b>")
                    else Html.fromHtml("<b><font color='#0067E5'>知道了</font></b>")) { _, _ ->
                    }.show()
        }

        // The name is not typed here. Tapping opens the editing screen with every launch extra
        // plus the current text, the same way openTransitionActivity does.
        etOther.setOnClickListener {
            ReportUtils.report("ZJ_322_A11")

            val intent = Intent(this, CreateNovelStepOneTransitionActivity::class.java).apply {
                putExtra("text", etOther.getText().toString())
                putExtra("id", storyId)
                putExtra("activity_id", activityId)
                putExtra(AppConfig.EXTRA_MODE, mode)
                putExtra("CHAPTER", BundleUtils.getInstance().wrap("PARAMS_KEY", chapterJson))
                putExtra("NOVEL", BundleUtils.getInstance().wrap("PARAMS_KEY", novelJson))
                putExtra(AppConfig.EXTRA_TITLE, titleFromIntent)
                putExtra(AppConfig.EXTRA_SKIP, skipAllowed)
            }

            // starts the activity with the shared element transition
            ActivityTransitionHelper.startWithTransition(intent, transitionOptions)
        }

        lbSkip.setOnClickListener {
            //跳过
            ReportUtils.report("ZJ_327_A01")

            // Skipping sends no title check and uses titleFromIntent, not the shown text.
            skipToStepTwo()

        }

        // In confirm mode the editing screen opens by itself 200 ms after creation. Because the
        // delay goes through handler, onDestroy's removeCallbacksAndMessages(null) cancels it if
        // the activity is destroyed first.
        if (mode == AppConfig.MODE_CONFIRM_NAME) {
            handler.postDelayed({
                val intent = Intent(this, CreateNovelStepOneTransitionActivity::class.java).apply {
                    putExtra("text", etOther.getText().toString())
                    putExtra("id", storyId)
                    putExtra("activity_id", activityId)
                    putExtra(AppConfig.EXTRA_MODE, mode)
                    putExtra("CHAPTER", BundleUtils.getInstance().wrap("PARAMS_KEY", chapterJson))
                    putExtra("NOVEL", BundleUtils.getInstance().wrap("PARAMS_KEY", novelJson))
                    putExtra(AppConfig.EXTRA_TITLE, titleFromIntent)
                    putExtra(AppConfig.EXTRA_SKIP, skipAllowed)
                }

                ActivityTransitionHelper.startWithTransition(intent, transitionOptions)

            }, 200)
        }
    }

    /**
     * Has to run right after setContentView and before any other use of the lateinit view fields,
     * or accessing them throws.
     */
    private fun initViews() {
        rlContent = findViewById(R.id.rl_content)
        rcIv = findViewById(R.id.rc_iv)
        rlToolbar = findViewById(R.id.rl_toolbar)
        ivClose = findViewById(R.id.iv_close)
        ivTips = findViewById(R.id.iv_tips)
        rlBookCover = findViewById(R.id.rl_book_cover)
        ivBookCover = findViewById(R.id.iv_book_cover)
        llTipsContent = findViewById(R.id.ll_tips_content)
        tvStatus = findViewById(R.id.tv_status)
        tvName = findViewById(R.id.tv_name)
        llEdit = findViewById(R.id.ll_edit)
        etOther = findViewById(R.id.et_other)
        rlDes = findViewById(R.id.rl_des)
        tvDes = findViewById(R.id.tv)
        llBtLayout = findViewById(R.id.ll_bt_layout)
        lbSkip = findViewById(R.id.lb_skip)
        lbSubmit = findViewById(R.id.lb_submit)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.activity_bottom_in, 0)
        ReportUtils.report("ZJ_P_bookFirst_bookName")
        // Records the current time in BundleUtils' cacheTime each time this screen resumes.
        BundleUtils.getInstance().cacheTime = DateUtils.currentTime()
    }

    //      业务：更新书籍名称。如果出现重复则弹窗，canDuplicationTitle=1。
    private fun modifyBookName(cbid: String?, title: String, showToast:Boolean, canDuplicationTitle: String) {
        // With no cbid the method returns at once, so no request is sent and the button never
        // starts loading.
        if (cbid.isNullOrEmpty()) return
        // The body always has novelId and title. canduplicationtitle is added only when non-empty:
        // callers pass "" on the first attempt and "1" after the user accepts the 2200 dialog.
        val jsonObject = HashMap<String, String>()
        jsonObject["novelId"] = cbid
        jsonObject["title"] = title
        if (!StringUtils.isEmpty(canDuplicationTitle)) {
            jsonObject["canduplicationtitle"] = canDuplicationTitle
        }
        lbSubmit.startLoading()
        val subscription = repository.submitBookStatus(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ apiResponse ->
                        lbSubmit.stopLoading()
                        // The server's data, when non-empty, replaces the submitted title. For
                        // example, submitting "A" with data "" posts 28742 and 28743 carrying "A",
                        // while data "B" posts "B". The same value goes into the LiveDataBus map
                        // under "title", next to eventButType 28742.
                        val map = HashMap<String, Any>()
                        map.put("eventButType", 28742)
                        if (apiResponse.data.isNullOrEmpty()) {
                            EventBus.getDefault().post(EventBusType(28742, title))
                            EventBus.getDefault().post(EventBusType(28743, title))
                            map.put("title", title)
                        } else {
                            EventBus.getDefault().post(EventBusType(28742, apiResponse.data))
                            EventBus.getDefault().post(EventBusType(28743, apiResponse.data))
                            map.put("title", apiResponse.data)
                        }

                        LiveDataBus.get().with("flutter_activity_and_native_channel")
                                .setValue(map)

                        // Posted on the main thread, this also reaches this activity's
                        // onEventMainThread, whose 90113 branch calls finish(). Its data is null,
                        // so that branch posts nothing more.
                        EventBus.getDefault().post(EventBusType<Any>(90113))
                        onBackPressed()
                }, object : ErrorCallback() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        lbSubmit.stopLoading()
                    }

                    override fun onNetError(e: ExceptionHandler.NetException?) {
                        super.onNetError(e)
                        lbSubmit.stopLoading()
                    }

                    // showToast decides what a server error does. false routes it to
                    // handleModifyError, which can open the 2200 dialog. That dialog's retry
                    // passes true, so a second server error only shows a toast and does not open
                    // the dialog again.
                    override fun onServerError(serverException: ServerException) {
                        lbSubmit.stopLoading()
                        if (showToast) {
                            ToastHelper.showToast(serverException.message)
                        } else {
                            handleModifyError(serverException, cbid, title)
                        }
                    }
                })

        // Registering the subscription with the base activity ties its disposal to that activity's
        // handling of disposables.
        addDisposable(subscription)
    }


    //创建作品接口。错误分别为：
// 2202重复。
// 2200只弹窗，提示仍可用。
    private fun submit() {
        // The name is checked after trimming. A blank name in create mode with skipping allowed
        // goes straight to step two; in every other case it shows a toast and stops.
        if (etOther.getText().toString().trim().isEmpty()) {
            if (mode == AppConfig.MODE_CREATE && skipAllowed) {
                skipToStepTwo()

            } else {
                ToastHelper.showToast("请输入作品名称")
            }
            return
        }
        // The length is measured before trimming. For example, 15 characters plus a trailing space
        // counts as 16 and is rejected.
        if (etOther.text.toString().length > 15) {
            ToastHelper.showToast("作品名不可超过15字")
            return
        }
        // Confirm mode never calls checkNovelTitle. It renames through modifyBookName with
        // showToast false, so a 2200 error opens the dialog, and a null novel means nothing is
        // sent.
        if (mode == AppConfig.MODE_CONFIRM_NAME) {
            ReportUtils.report("ZJ_327_A02")
            novel?.let {
                modifyBookName(it.cbid, etOther.getText().toString().trim(), false, "")
            }
            return
        }

        lbSubmit.startLoading()
        val subscription = repository.checkNovelTitle(etOther.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                        lbSubmit.stopLoading()
                        // Only code 2000 in a normal response moves on to step two; any other code
                        // shows its message. Errors that arrive as ServerException go to
                        // handleCreateError.
                        if (response.code == 2000) {
                            val novelData = Novel()
                            novelData.title = etOther.getText().toString().trim()
                            val intent = Intent(this@CreateNovelStepOneActivity, CreateNovelStepTwoNewActivity::class.java)
                            // If serialization throws, step two still starts, just without the
                            // NOVEL extra.
                            try {
                                var s = JsonUtils.getInstance().toJson(novelData)
                                intent.putExtra("NOVEL", BundleUtils.getInstance().wrap("PARAMS_KEY", s))
                            } catch (e: Exception) {
                            }
                            intent.putExtra("id", storyId)
                            intent.putExtra("activity_id", activityId)
                            startActivity(intent)

                        } else {
                            ToastHelper.showToast(response.message)
                        }
                }, object : ErrorCallback() {
                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        lbSubmit.stopLoading()
                    }

                    override fun onNetError(e: ExceptionHandler.NetException?) {
                        super.onNetError(e)
                        lbSubmit.stopLoading()
                        ToastHelper.showResToast(R.string.error_net)
                    }

                    override fun onServerError(serverException: ServerException) {
                        lbSubmit.stopLoading()
                        // The error is handed to handleCreateError, which decides by code whether
                        // to show a dialog or a toast.
                        handleCreateError(serverException)
                    }
                })

        addDisposable(subscription)
    }

    /**
     * Used by this class's title-check error path and by event 28753. One intent to step two is
     * built first; a dialog button either fills and starts it or reopens the editing screen. A
     * null exception does nothing, and codes other than 2202 and 2200 only show their message as a
     * toast.
     */
    private fun handleCreateError(e: ServerException?) {
        if (e == null) return
        val novelData = Novel()
        val intent = Intent(this@CreateNovelStepOneActivity, CreateNovelStepTwoNewActivity::class.java)
        intent.putExtra("id", storyId)
        intent.putExtra("activity_id", activityId)
        when (e.code) {
            2202 -> {
                //2202重复。
                if (!isFinishing) {
                    MaterialDialog.Builder(this@CreateNovelStepOneActivity)
                            .title("作品名重复，可以先跳过")
                            .content("签约前支持修改")
                            .negativeText("返回修改")
                            .positiveText("跳过")
                            .positiveColor(resources.getColor(R.color.brand_1_1))
                            .onPositive { _, _ ->
                                    //跳过
                                    novelData.title = titleFromIntent
                                    try {
                                        var s = JsonUtils.getInstance().toJson(novelData)
                                        intent.putExtra("NOVEL", BundleUtils.getInstance().wrap("PARAMS_KEY", s))
                                    } catch (e: Exception) {
                                    }
                                    // The 2202 skip uses titleFromIntent, not the rejected text,
                                    // and marks CAN_DUPLICATION_TITLE "0".
                                    intent.putExtra("CAN_DUPLICATION_TITLE", "0")
                                    startActivity(intent)
                                    ReportUtils.report("ZJ_337_A07")
                            }
                            .onNegative { _, _ ->
                                    // 返回修改
                                    ReportUtils.report("ZJ_337_A06")
                                    openTransitionActivity()
                            }
                            .show()
                }
                ReportUtils.report("ZJ_337_A05")
            }
            2200 -> {
                //2200只弹窗，提示仍可用。
                if (!isFinishing) {
                    MaterialDialog.Builder(this@CreateNovelStepOneActivity)
                            .title("存在重名作品，但仍可使用此作品名")
                            .content("签约前支持修改")
                            .negativeText("返回修改")
                            .positiveText("确认使用该书名")
                            .positiveColor(resources.getColor(R.color.brand_1_1))
                            .onPositive { _, _ ->
                                    try {
                                        // Accepting the 2200 warning keeps the trimmed current
                                        // text and marks CAN_DUPLICATION_TITLE "1", so step two
                                        // knows the duplicate was accepted.
                                        novelData.title = etOther.getText().toString().trim()
                                        var s = JsonUtils.getInstance().toJson(novelData)
                                        intent.putExtra("NOVEL", BundleUtils.getInstance().wrap("PARAMS_KEY", s))
                                    } catch (e: Exception) {
                                    }
                                    intent.putExtra("CAN_DUPLICATION_TITLE", "1")
                                    startActivity(intent)
                                    ReportUtils.report("ZJ_337_A04")
                            }
                            .onNegative { _, _ ->
                                    ReportUtils.report("ZJ_337_A03")
                                    openTransitionActivity()
                            }
                            .show()
                }
                ReportUtils.report("ZJ_337_A02")
            }
            else -> ToastHelper.showToast(e.message)
        }
    }

    /**
     * Sends the same extras as the etOther tap, with transitionOptions chosen in onCreate, so the
     * editing screen gets back exactly what this screen received plus the current text.
     */
    private fun openTransitionActivity() {
        val transitionIntent = Intent(this@CreateNovelStepOneActivity, CreateNovelStepOneTransitionActivity::class.java)
        transitionIntent.putExtra("text", etOther.getText().toString())
        transitionIntent.putExtra("id", storyId)
        transitionIntent.putExtra("activity_id", activityId)
        transitionIntent.putExtra(AppConfig.EXTRA_MODE, mode)
        transitionIntent.putExtra("CHAPTER", BundleUtils.getInstance().wrap("PARAMS_KEY", chapterJson))
        transitionIntent.putExtra("NOVEL", BundleUtils.getInstance().wrap("PARAMS_KEY", novelJson))
        transitionIntent.putExtra(AppConfig.EXTRA_TITLE, titleFromIntent)
        transitionIntent.putExtra(AppConfig.EXTRA_SKIP, skipAllowed)
        ActivityTransitionHelper.startWithTransition(transitionIntent, transitionOptions)
    }

    /**
     * greenrobot EventBus 2 calls methods with this name on the main thread. Only the ids listed
     * are handled, and events with any other id are ignored.
     */
    fun onEventMainThread(event: EventBusType<Any?>) {
        when (event.getId()) {
            28736 -> {
                // Puts the received text into the field; submit() reads it from there.
                etOther.setText(event.data.toString())
            }
            90113 -> {
                if (event.data != null) {
                    val bookName = event.data.toString()
                    if (mode == AppConfig.MODE_CONFIRM_NAME) {
                        // Blank names are filtered out: "  " becomes "" once spaces are removed,
                        // so nothing is posted. finish() runs whether a name was present or not.
                        if (bookName.isNotEmpty() && bookName.replace(" ", "").isNotEmpty()) {
                            EventBus.getDefault().post(EventBusType(28741, bookName))
                        }
                    }
                }
                finish()
            }
            28753 -> {
                try {
                    // A payload that is not a ServerException fails the cast, and the exception is
                    // swallowed, so no dialog or toast appears.
                    handleCreateError(event.data as ServerException)
                } catch (e: Exception) {
                }
            }
            28754 -> {
                try {
                    val se = event.data as ServerException
                    // Uses the current trimmed text and novel's cbid. If novel is null or the
                    // payload is not a ServerException, the exception is swallowed and nothing is
                    // shown.
                    handleModifyError(se, novel!!.cbid, etOther.getText().toString().trim())
                } catch (e: Exception) {
                }
            }

        }
    }

    /**
     * A null exception does nothing. Only code 2200 opens a dialog: confirming retries
     * modifyBookName with showToast true and "1", and going back reopens the editing screen. Every
     * other code shows its message as a toast.
     */
    private fun handleModifyError(e: ServerException?, cbid: String?, title: String) {
        if (e == null) return
        if (e.code == 2200) {
            //2200只弹窗，提示仍可用。
            MaterialDialog.Builder(this@CreateNovelStepOneActivity)
                    .title("存在重名作品，但仍可使用此作品名")
                    .content("签约前支持修改")
                    .negativeText("返回修改")
                    .positiveText("确认使用该书名")
                    .positiveColor(resources.getColor(R.color.brand_1_1))
                    .onPositive { _, _ ->
                            modifyBookName(cbid, title, true, "1")
                            ReportUtils.report("ZJ_337_A10")
                    }
                    .onNegative { _, _ ->
                            ReportUtils.report("ZJ_337_A09")
                            openTransitionActivity()
                    }
                    .show()
            ReportUtils.report("ZJ_337_A08")
        } else {
            ToastHelper.showToast(e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the delayed launch of the editing screen if it has not run yet.
        handler.removeCallbacksAndMessages(null)
        val bookName = etOther.text
        // In confirm mode the field's current text is posted as 28741 when it is not blank, using
        // the same check as the 90113 branch.
        if (mode == AppConfig.MODE_CONFIRM_NAME) {
            if (!bookName.isNullOrEmpty() && bookName.toString().replace(" ", "").isNotEmpty()) {
                EventBus.getDefault().post(EventBusType(28741, bookName.toString()))
            }
        }
        // Unregistering here pairs with the guarded register in onCreate, so no further events
        // reach this instance.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // Sets the exit animation that matches the bottom-in entry applied in onResume.
        overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    /**
     * Used by the skip button and by an empty create-mode submit. It sends no title check, takes
     * the title from titleFromIntent, and starts step two without the NOVEL extra if serialization
     * throws.
     */
    private fun skipToStepTwo() {
        val novelData = Novel()
        novelData.title = titleFromIntent
        val intent = Intent(this@CreateNovelStepOneActivity, CreateNovelStepTwoNewActivity::class.java)
        try {
            var s = JsonUtils.getInstance().toJson(novelData)
            intent.putExtra("NOVEL", BundleUtils.getInstance().wrap("PARAMS_KEY", s))
        } catch (e: Exception) {
        }
        intent.putExtra("id", storyId)
        intent.putExtra("activity_id", activityId)
        startActivity(intent)
    }
}
