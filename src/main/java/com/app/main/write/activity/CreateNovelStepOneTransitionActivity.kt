/*
 * Runs the first step of creating a work. The screen slides in through ActivityTransitionHelper
 * and collects a title in one input box. The type extra decides what submit does. In every mode
 * except the change mode, submit checks the title with checkNovelTitle and, on success, passes a
 * serialized Novel to CreateNovelStepTwoNewActivity. In the change mode, submit sends the existing
 * novel's cbid and the new title through submitBookStatus and broadcasts the result on EventBus.
 * Each request is kept in a CompositeDisposable that onDestroy disposes. Closing, submitting and
 * hiding the keyboard each post the current input text on EventBus.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.Selection
import android.text.Spanned
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import app.api.NovelApi2
import app.repository.BookRepository
import app.repository2.NovelRepository

import com.app.beans.event.EventBusType
import de.greenrobot.event.EventBus
import com.app.beans.write.Novel
import com.app.activity.base.BASEActivity
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.ReportUtils
import com.app.utils.AppConfig
import com.app.utils.BundleUtils
import com.app.utils.ImageLoader
import com.app.utils.JsonUtils
import com.app.utils.KeyboardUtils
import com.app.utils.StringBinder
import com.app.utils.StringUtils
import com.app.utils.ViewBackgroundUtils
import com.app.utils.ViewUtils
import com.app.view.LoadingButton
import com.app.view.RCView.RCImageView
import com.app.view.ToastHelper
import com.app.view.transision.ActivityTransitionHelper

import com.ixlefen.authorapp.R

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable


import com.app.utils.KeyboardChangeListener

import com.app.network.ApiResult
import com.app.utils.DensityUtils



/**
 * 新建作品第一步
 */
class CreateNovelStepOneTransitionActivity : BASEActivity(), KeyboardChangeListener.KeyboardVisibilityListener {
    private lateinit var rlContent: RelativeLayout
    private lateinit var novelStationIv: RCImageView
    private lateinit var rlToolbar: RelativeLayout
    private lateinit var closeIv: ImageView
    private lateinit var tipsIv: ImageView
    private lateinit var rlBookCover: RelativeLayout
    private lateinit var bookCoverIv: ImageView
    private lateinit var llTipsContent: LinearLayout
    private lateinit var tvStatus: TextView
    private lateinit var tvTitle: TextView
    private lateinit var llEdit: LinearLayout
    private lateinit var etOther: EditText
    private lateinit var rlDes: RelativeLayout
    private lateinit var tvDes: TextView
    private lateinit var llBtLayout: LinearLayout
    private lateinit var lbSkip: LoadingButton
    private lateinit var lbSubmit: LoadingButton
    /**
     * Only onCloseClick sets this; onPause reads it to choose the bottom-out exit animation.
     */
    private var closeClicked = false
    /**
     * Comes from the AppConfig.KEY_TYPE extra and defaults to 1. It is compared with
     * AppConfig.KEY_AUDIO and AppConfig.KEY_CHANGE to choose the layout, the submit path and the
     * reporting.
     */
    private var mType = 0
    /**
     * Parsed from the NOVEL bundle JSON in onCreate and stays null if that extra is absent. In
     * change mode a null novel means no cover is loaded and submit sends nothing after reporting.
     */
    private var novel: Novel? = null

    /**
     * 是否展示跳过按钮
     */
    private var skipAllowed = false

    /**
     * 动画是否已完成
     */
    private var animationEnded = false

    /**
     * 键盘可见监听器
     */
    private lateinit var keyboardListener: KeyboardChangeListener

    /**
     * 订阅集合，页面销毁时统一释放
     */
    private var disposables: CompositeDisposable? = null

    /**
     * 网络请求仓库
     */
    private val novelRepository = NovelRepository(NovelApi2(), BookRepository())
    /**
     * Copied from the intent and forwarded unchanged to step two together with id.
     */
    private var activity_id: String = ""
    private var id: String = ""
    private var strChapter: String? = ""
    private var strNovel: String? = ""
    /**
     * Title extra used as the Novel title only when skipping to step two. The input box itself is
     * prefilled from the separate "text" extra.
     */
    private var text: String = ""
    /**
     * Order matters here: views are bound first, then extras are read and the novel is parsed,
     * then the transition starts, and only then does the mode adjust the layout, since it needs
     * mType, skipAllowed and novel.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_novel_step_one_transition)
        bindViews()

        //转场动画时长，页面重建时不做动画
        val inputUiAll = if (savedInstanceState != null) 0 else 300


        //获取ID
        val intent = intent
        if (intent != null) {
            activity_id = intent.getStringExtra("activity_id") ?: ""
            id = intent.getStringExtra("id") ?: ""
            mType = intent.getIntExtra(AppConfig.KEY_TYPE, 1)
            // If the CHAPTER bundle is missing, the cast yields null and the !! throws; a wrong
            // binder type fails the cast. In both cases the RuntimeException is caught and
            // strChapter stays at its previous value, so onCreate continues.
            try {
                //获取章节信息
                val chapterBundle = intent.getBundleExtra("CHAPTER")
                val paramsBinderBook: StringBinder? = chapterBundle?.getBinder("PARAMS_KEY") as StringBinder?
                strChapter = paramsBinderBook!!.getJsonStr()
            } catch (e: RuntimeException) {
            }

            // Same pattern as above for the NOVEL bundle. On failure strNovel keeps its initial
            // empty value, so novel stays null.
            try {
                //获取小说信息
                val novelBundle = intent.getBundleExtra("NOVEL")
                val paramsBinderBook: StringBinder? = novelBundle?.getBinder("PARAMS_KEY") as StringBinder?
                strNovel = paramsBinderBook!!.getJsonStr()
            } catch (e: RuntimeException) {
            }
            text = intent.getStringExtra(AppConfig.KEY_TITLE) ?: ""
            skipAllowed = intent.getBooleanExtra(AppConfig.KEY_SKIP, false)
        }

        if (!strNovel.isNullOrEmpty()) {
            novel = JsonUtils.getInstance().fromJson(strNovel, Novel::class.java)
        }


        // Reset before the animator starts; the listener sets it to true once the animation ends.
        // When the activity is recreated from saved state the duration is 0.
        animationEnded = false
        ActivityTransitionHelper.startTransition(this,
            inputUiAll.toLong(),
            DecelerateInterpolator(),
            object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animationEnded = true
                }
            })


        //根据类型调整封面位置和按钮
        val rl = rlBookCover.layoutParams as LinearLayout.LayoutParams
        // Only the audio and change types change the layout. Any other type keeps the layout's own
        // margin and views, and rl is still assigned back below.
        if (mType==AppConfig.KEY_AUDIO){
            //音频建书
            rl.topMargin = DensityUtils.dp2px(this, 40)
            llTipsContent.visibility = View.GONE
            // The skip button appears only when the skip extra was true.
            lbSkip.visibility = if (skipAllowed) View.VISIBLE else View.GONE
            lbSubmit.setText(getString(R.string.audio_finish))
        }else if (mType==AppConfig.KEY_CHANGE){
            rl.topMargin = DensityUtils.dp2px(this, 20)
            //修改书名，展示当前封面
            novel?.let {
                ImageLoader.load(
                    it.getCoverUrl(),
                    bookCoverIv
                )
            }
            llTipsContent.visibility = View.VISIBLE
            ViewBackgroundUtils.setBackground(
                tvStatus,
                0f,
                4f,
                R.color.orange_2,
                R.color.orange_2
            )
            lbSkip.visibility = View.GONE
            lbSubmit.setText(getString(R.string.confirm_book_name))
        }
        // Assigning the params back to the view applies the new topMargin.
        rlBookCover.layoutParams = rl
        hideNavigationBar()

        // The image is shown only in light mode.
        if (ViewUtils.isDarkMode()){
            novelStationIv.visibility = View.GONE
        }else{
            novelStationIv.visibility = View.VISIBLE
        }

        //键盘可见监听
        keyboardListener = KeyboardChangeListener.create(this)
        keyboardListener.setKeyboardListener(this)

        // Posted so that focusing and forcing the keyboard run after the input is attached to the
        // window.
        etOther.post { focusAndShowKeyboard(etOther, intent, this) }

        rlDes.setOnClickListener { showDescDialog() }


        closeIv.setOnClickListener { onCloseClick() }

        tipsIv.setOnClickListener { onTipsClick() }

        lbSubmit.setOnClickListener { onSubmitClick() }

        lbSkip.setOnClickListener { onSkipClick() }
    }

    private fun bindViews() {
        rlContent = findViewById(R.id.rl_content)
        novelStationIv = findViewById(R.id.novel_station_iv)
        rlToolbar = findViewById(R.id.rl_toolbar)
        closeIv = findViewById(R.id.iv_close)
        tipsIv = findViewById(R.id.iv_tips)
        rlBookCover = findViewById(R.id.rl_book_cover)
        bookCoverIv = findViewById(R.id.iv_book_cover)
        llTipsContent = findViewById(R.id.ll_tips_content)
        tvStatus = findViewById(R.id.tv_status)
        tvTitle = findViewById(R.id.tv_title)
        llEdit = findViewById(R.id.ll_edit)
        etOther = findViewById(R.id.et_other)
        rlDes = findViewById(R.id.rl_des)
        tvDes = findViewById(R.id.tv)
        llBtLayout = findViewById(R.id.ll_bt_layout)
        lbSkip = findViewById(R.id.lb_skip)
        lbSubmit = findViewById(R.id.lb_submit)
    }

    /**
     * Fills the box from the "text" extra and puts the cursor at its end before forcing the soft
     * keyboard open. For example, a 4-character extra gives selection 4, while an empty or missing
     * one gives 0.
     */
    private fun focusAndShowKeyboard(et: EditText, intent: Intent, activity: CreateNovelStepOneTransitionActivity) {
        et.requestFocus()
        et.setText(intent.getStringExtra("text"), TextView.BufferType.SPANNABLE)
        Selection.setSelection(
            activity.etOther.getText(),
            if (StringUtils.isEmpty(intent.getStringExtra("text"))) 0 else intent.getStringExtra("text")!!.length
        )
        val imm = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED)
    }

    /**
     * Shows a dialog that the user cannot cancel; it says where the title can be changed later and
     * that changes after publishing are reviewed. The colored segments use one set of colors in
     * dark mode and another in light mode. The positive button only closes the dialog.
     */
    private fun showDescDialog() {
        val htmlStr: Spanned =
            if (ViewUtils.isDarkMode()) {
                Html.fromHtml(
                    "<font color='#A3A3A3'>可在「</font>"
                            + "<font color='#E0E0E0'>写作</font>"
                            + "<font color='#A3A3A3'>」，</font>"

                            + "<font color='#A3A3A3'>选择「</font>"
                            + "<font color='#E0E0E0'>更多功能</font>"
                            + "<font color='#A3A3A3'>」—「</font>"
                            + "<font color='#E0E0E0'>作品设置</font>"
                            + "<font color='#A3A3A3'>」修改。发布后修改需要2个工作日审核</font>"
                )
            } else {
                Html.fromHtml(
                    "<font color='#7A7A7A'>可在「</font>"
                            + "<font color='#292929'>写作</font>"
                            + "<font color='#7A7A7A'>」，</font>"

                            + "<font color='#7A7A7A'>选择「</font>"
                            + "<font color='#292929'>更多功能</font>"
                            + "<font color='#7A7A7A'>」—「</font>"
                            + "<font color='#292929'>作品设置</font>"
                            + "<font color='#7A7A7A'>」修改。发布后修改需要2个工作日审核</font>"
                )
            }
        AlertDialog.Builder(this, R.style.MyDialog1).setMessage(htmlStr).setCancelable(
            false
        ).setPositiveButton(
            btnStr(),
            object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface?, i: Int) {

                }
            }
        ).show()
    }

    /**
     * Builds the bold acknowledgement label used as the dialog button, colored to match the
     * current mode.
     */
    private fun btnStr(): Spanned {
        return if (ViewUtils.isDarkMode()) {
            Html.fromHtml("<b><font color='#4596F8'>" + "知道了" + "</font></b>")
        } else {
            Html.fromHtml("<b><font color='#0067E5'>" + "知道了" + "</font></b>")
        }
    }


    /**
     * Reports an event only in audio mode. It then sets closeClicked so onPause uses the
     * bottom-out exit, and posts the trimmed input before going back.
     */
    private fun onCloseClick() {
        if (mType==AppConfig.KEY_AUDIO)ReportUtils.reportEvent("ZJ_384_A39")
        closeClicked = true
        EventBus.getDefault().post(EventBusType(90113, etOther.text.toString().trim()))
        onBackPressed()
    }

    private fun onTipsClick() {
        ReportUtils.reportEvent("ZJ_328_A01")
        val intent = Intent(this, NovelBuildingTipsActivity::class.java)
        intent.putExtra(
            "url",

            "https://activity.authorsite.example/noah/20211202"
        )
        startActivity(intent)
    }

    /**
     * checkAndSubmit runs first, so its toast or its request starts before the untrimmed text is
     * posted. The post happens whether or not validation passed.
     */
    private fun onSubmitClick() {
        checkAndSubmit()
        EventBus.getDefault().post(EventBusType(28736, etOther.text.toString()))
    }

    private fun onSkipClick() {
        ReportUtils.reportEvent("ZJ_327_A01")
        openStepTwo()
    }

    /**
     * Builds a Novel whose only field set is the title from the title extra, serializes it under
     * PARAMS_KEY, and forwards id and activity_id. If serialization throws, step two opens without
     * the NOVEL extra. finish removes this screen so back does not return to it.
     */
    private fun openStepTwo() {
        val nova = Novel()
        nova.title = text
        //跳转到第二个页面
        val intent = Intent(this, CreateNovelStepTwoNewActivity::class.java)
        try {
            intent.putExtra(
                "NOVEL",
                BundleUtils.getInstance().toBundle("PARAMS_KEY", JsonUtils.getInstance().toJson(nova))
            )
        } catch (e: Exception) {
        }
        intent.putExtra("id", id)
        intent.putExtra("activity_id", activity_id)
        startActivity(intent)
        finish()
    }

    /**
     * Validation order: an empty title after trimming goes first, then length, then the
     * change-mode branch, and only then the server check. For example, "   " counts as empty: it
     * skips to step two in audio mode when skipping is allowed, and otherwise shows a toast.
     */
    private fun checkAndSubmit() {

        if (etOther.text.toString().trim().isEmpty()) {
            //音频建书允许跳过时直接进入下一步
            if (mType == AppConfig.KEY_AUDIO && skipAllowed) {
                openStepTwo()
            } else {
                ToastHelper.showToast("请输入作品名称")
            }
            return
        }
        // This checks the untrimmed length, so 16 characters are rejected and exactly 15 pass.
        if (etOther.text.toString().length > 15) {
            ToastHelper.showToast("作品名不可超过15字")
            return
        }

        //修改书名
        if (mType == AppConfig.KEY_CHANGE) {
            // In change mode the edit request is sent with toastOnly false and no duplicate flag.
            // With a null novel only the report happens.
            ReportUtils.reportEvent("ZJ_327_A02")
            novel?.let {
                modifyBookName(it.cbid, etOther.text.toString().trim(), false, "")
            }
            return
        }

        // The loading state started here is stopped in each callback below.
        lbSubmit.startLoading()
        addDisposable(
            novelRepository.checkNovelTitle(etOther.text.toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response: ApiResult ->
                        lbSubmit.stopLoading()
                        // Only code 2000 counts as accepted and opens step two with the trimmed
                        // title. Any other code shows the server message and keeps the screen
                        // open.
                        if (response.code == 2000) {
                            val nova = Novel()
                            nova.title = etOther.text.toString().trim()
                            //跳转到第二个页面
                            val intent = Intent(this, CreateNovelStepTwoNewActivity::class.java)

                            try {
                                intent.putExtra(
                                    "NOVEL",
                                    BundleUtils.getInstance().toBundle("PARAMS_KEY", JsonUtils.getInstance().toJson(nova))
                                )
                            } catch (e: Exception) {
                            }
                            intent.putExtra("id", id)
                            intent.putExtra("activity_id", activity_id)

                            startActivity(intent)
                            finish()
                        } else {
                            ToastHelper.showToast(response.message)
                        }
                    },
                    object : ErrorCallback() {
                        // Runs the base handling, then stops loading. onNetError also shows the
                        // network error toast. onServerError skips super and hands the exception
                        // to handleCreateError.
                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            lbSubmit.stopLoading()
                        }

                        override fun onNetError(netException: ExceptionHandler.NetException) {
                            super.onNetError(netException)
                            lbSubmit.stopLoading()
                            ToastHelper.showResToast(R.string.error_net)
                        }

                        override fun onServerError(serverException: ServerException) {
                            lbSubmit.stopLoading()
                            handleCreateError(serverException)
                        }
                    }
                )
        )
    }

    /**
     * Null is ignored. Codes 2200 and 2202 post the current text and the exception itself to
     * EventBus listeners and hide the keyboard instead of showing a toast. Any other code shows
     * the server message.
     */
    private fun handleCreateError(e: ServerException?) {
        if (e == null) return
        when (e.code) {
            2200, 2202 -> {
                EventBus.getDefault().post(EventBusType(28736, etOther.text.toString()))
                EventBus.getDefault().post(EventBusType(28753, e))
                KeyboardUtils.hideKeyboard(this)
            }
            else -> {
                ToastHelper.showToast(e.message)
            }
        }
    }

    /**
     * Returns without doing anything when there is no novel id. The duplicate flag is added to the
     * request only when it is non-empty. The one call here passes an empty string and toastOnly
     * false, so the map holds just novelId and title.
     */
    private fun modifyBookName(
        novelId: String?,
        name: String,
        toastOnly: Boolean,
        canduplicationtitle: String
    ) {
        if (novelId.isNullOrEmpty()) return
        val map = HashMap<String, String>()
        map["novelId"] = novelId
        map["title"] = name
        if (!StringUtils.isEmpty(canduplicationtitle)) {
            map["canduplicationtitle"] = canduplicationtitle
        }
        lbSubmit.startLoading()
        addDisposable(
            novelRepository.submitBookStatus(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response: ApiResult ->
                        lbSubmit.stopLoading()
                        // If the server returns data, that value is broadcast as the resulting
                        // title instead of the entered name. Both 28742 and 28743 carry the same
                        // value in either branch.
                        val responsesNoveltitle = response.data
                        if (responsesNoveltitle.isNullOrEmpty()) {
                            EventBus.getDefault()
                                .post(EventBusType(28742, name))
                            EventBus.getDefault().post(
                                EventBusType(
                                    28743,
                                    name
                                )
                            )
                        } else {
                            EventBus.getDefault()
                                .post(EventBusType(28742, response.data))
                            EventBus.getDefault().post(
                                EventBusType(
                                    28743,
                                    response.data
                                )
                            )
                        }
                        // An event with no payload follows, then the screen goes back.
                        EventBus.getDefault().post(EventBusType<Any>(90113))
                        onBackPressed()
                    },
                    object : ErrorCallback() {
                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            lbSubmit.stopLoading()
                        }

                        override fun onNetError(netException: ExceptionHandler.NetException) {
                            super.onNetError(netException)
                            lbSubmit.stopLoading()
                        }

                        // With toastOnly true the server message is only shown as a toast.
                        // Otherwise handleModifyError may route the failure to EventBus listeners.
                        override fun onServerError(serverException: ServerException) {
                            lbSubmit.stopLoading()
                            if (toastOnly) {
                                ToastHelper.showToast(serverException.message)
                            } else {
                                handleModifyError(
                                    serverException,
                                    novelId,
                                    name
                                )
                            }
                        }
                    }
                )
        )
    }

    /**
     * Works like handleCreateError, except that only 2200 is handled specially and the exception
     * is posted with 28754. Any exception thrown while handling is caught and ignored.
     */
    private fun handleModifyError(e: ServerException?, novelId: String?, name: String) {
        if (e == null) return
        try {
            when (e.code) {
                2200 -> {
                    EventBus.getDefault().post(EventBusType(28736, etOther.text.toString()))
                    EventBus.getDefault().post(EventBusType(28754, e))
                    KeyboardUtils.hideKeyboard(this)
                }
                else -> ToastHelper.showToast(e.message)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Creates the composite on first use, so a screen that never sends a request allocates none.
     */
    protected fun addDisposable(disposable: Disposable?) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables!!.add(disposable!!)
    }

    /**
     * Ignores the event when isFastClick(100) returns true, and ignores any event where the
     * keyboard becomes visible. A hide posts the current text and finishes, so dismissing the
     * keyboard closes this screen.
     */
    override fun onKeyboardChange(visible: Boolean, i: Int) {
        if (KeyboardUtils.isFastClick(100).not() && visible.not()) {
            EventBus.getDefault().post(EventBusType(28736, etOther.text.toString()))
            finish()
        }
    }

    /**
     * Disposing stops pending requests from delivering results to views of a destroyed activity.
     */
    protected fun disposeDisposables() {
        disposables?.dispose()
    }

    /**
     * Loading is stopped and this activity's transition state is released before the subscriptions
     * are disposed.
     */
    override fun onDestroy() {
        super.onDestroy()
        lbSubmit.stopLoading()
        ActivityTransitionHelper.release(this)
        disposeDisposables()
    }

    /**
     * The bottom-out animation applies only after the close button. Exits through submit, skip or
     * keyboard hiding keep the default transition.
     */
    override fun onPause() {
        super.onPause()
        if (closeClicked) overridePendingTransition(0, R.anim.activity_bottom_out)
    }

    /**
     * Reports the page view on every resume, and in change mode reports one more event.
     */
    override fun onResume() {
        super.onResume()
        ReportUtils.reportEvent("ZJ_P_bookFirst_bookName")
        if (mType == AppConfig.KEY_CHANGE) ReportUtils.reportEvent("ZJ_P_booknamecheck")

    }

}
