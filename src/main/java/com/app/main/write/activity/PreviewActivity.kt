/*
 * Hosts a full-screen reading preview of one chapter passed in through the launching intent, laid
 * out by a page engine in one of three selectable reading styles, with optional text-to-speech.
 * onCreate fills a shared BookData from the intent extras, builds the BookReader engine over the
 * root layout, and observes ReaderViewModel: chapterReady opens the book, currentChapterLive and
 * playingFlag bind the engine to TtsPlayManager, and indexLive dispatches menu actions. Page turns
 * and scroll stops post the engine's current position to positionLive, which later serves as the
 * default TTS start offset. TTS is started through startTtsPlayback, which may first check or
 * download the voice resource and then play once the init callback succeeds. Leaving by back, menu
 * or paragraph tap returns the current paragraph range and reading state as the activity result.
 */
package com.app.main.write.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import book.BookInfo
import bookdata.BookData
import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.me.UserInfo
import com.app.commponent.PerManager
import com.app.main.base.activity.RxActivity
import com.app.network.RetrofitClient
import com.app.main.write.preview.menu.view.ReadPageMenu
import com.app.main.write.preview.reader.ReaderViewModel
import com.app.main.write.preview.reader.chapter.model.ParaRange
import com.app.main.write.preview.reader.footer.HorPageFooter
import com.app.main.write.preview.reader.footer.ReadFootView
import com.app.main.write.preview.reader.footer.XxReadFootView
import com.app.main.write.preview.reader.header.PageHeader
import com.app.main.write.preview.reader.header.PageHeaderForScroll
import com.app.main.write.preview.reader.header.ReadHeadView
import com.app.main.write.preview.reader.header.ScrollFlipHeadView
import com.app.main.write.preview.reader.header.XxReadHeadView
import com.app.main.write.preview.reader.header.XxScrollFlipHeadView
import com.app.main.write.tts.TtsPlayManager
import com.app.main.write.tts.TtsSourceLoading
import com.app.main.write.tts.TtsStateListener
import com.app.main.write.tts.YwTtsState
import com.app.main.write.tts.dialog.TtsResDownloadDialog
import com.app.main.write.tts.model.ReadProgressInfo
import com.app.report.ReportUtils
import com.app.utils.ActivityStack
import com.app.utils.KeyboardUtils
import com.app.utils.Logger
import com.app.utils.NetworkUtils
import com.app.view.ToastHelper
import com.app.view.customview.view.ReadingPreviewDialog
import com.app.view.customview.view.TurnPageDialog
import com.app.view.preview.ReadPageRootLayout
import com.ixlefen.authorapp.R
import com.ixlefen.reader.engine.QTextPosition
import com.ixlefen.reader.framework.contract.IPageUnderLiner
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import com.ixlefen.reader.framework.view.BaseEngineView
import com.ixlefen.reader.framework.view.OnSizeChangedListener
import com.ixlefen.reader.framework.view.ReaderScrollListener
import com.ixlefen.reader.framework.view.pageflip.FlipViewCreateListener
import com.ixlefen.ting.tts.TtsInitListener
import com.ixlefen.tts.basic.resouce.ResourceProgressListener
import de.greenrobot.event.EventBus
import headerfooter.HeaderFooterFactory
import headerfooter.HeaderFooterView
import immersive.ImmersiveUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import openbook.OpenBookCallback
import page.ReadPage
import pagelayout.PageRect
import pageturn.PageModifyInfo
import pageturn.PageTurnListener
import previewcontent.PreviewContentProvider
import config.ReadConfig
import bookreader.BookReader
import readererror.LoadError
import readerkit.BookMarkLineManager
import readerkit.ReaderResourceProvider
import readerkit.ReaderScreenSize
import app.reporter.log.Logger2
import footer.FooterContainer
import readstyle.DefaultReadConfig
import readstyle.PageReadConfig
import readstyle.XxReadConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.app.utils.prefs.PreferenceUtils
import errors.TtsError
import turnpage.ClickRegionTypeDecider
import turnpage.TurnPageConfiguration
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Ref

/**
 * 章节预览阅读页，支持切换阅读样式、翻页方式与听书
 */
class PreviewActivity : RxActivity() {

    private val logTag = "PreviewActivity"

    /**
     * Scoped to this activity through ViewModelProvider, so its LiveData values outlive a
     * configuration change of this screen.
     */
    private val readerViewModel: ReaderViewModel by lazy {
        ViewModelProvider(this).get(ReaderViewModel::class.java)
    }
    /**
     * False from the start of openReaderBook until the engine reports success or failure;
     * onReaderSizeChanged uses it to choose between applying and relaying out the type area.
     */
    private var isBookOpened = false
    private var isFirstLoad = true
    /**
     * Set from the AUTO_TTS extra and cleared by onReaderDataReady after it starts playback once,
     * so later data loads do not restart speech.
     */
    private var isAutoTts = false
    //书籍开始播放的位置
    private var autoTtsChapterOffset = 0L
    /**
     * Run by finish() after TTS is stopped; set only through finishWithCallback.
     */
    private var finishCallback: Runnable? = null

    /**
     * True while the activity is in the background, except in multi-window mode where it stays
     * visible; size changes are ignored while it is true.
     */
    private var isPaused = false
    // 跟踪进入后台时 TTS 是否处于暂停态，用于回前台时跳过位置还原
    private var isTtsPausedOnPause = false

    /**
     * Last status extra received from a battery broadcast, -1 when the intent has none.
     */
    private var batteryStatus = 0
    private var rootLayout: ReadPageRootLayout? = null

    /**
     * Dialogs are held only weakly here; the fragment manager keeps the shown dialog, and each
     * dialog is recreated on every open.
     */
    private var readingPreviewDialogRef: WeakReference<ReadingPreviewDialog>? = null
    private var turnPageDialogRef: WeakReference<TurnPageDialog>? = null

    private var readPageMenu: ReadPageMenu? = null

    private var readerEngine: BookReader? = null
    /**
     * Only the scroll-mode header is stored here, so the battery receiver can push battery changes
     * into it alongside the footers.
     */
    var headerView: FooterContainer? = null
    private var ttsSourceLoading: TtsSourceLoading? = null
    private var loadingLayout: RelativeLayout? = null

    /**
     * Footers created by the header/footer factory; they receive battery, clock and page updates
     * from the receiver and from onPageChanged.
     */
    private val listeners = ArrayList<FooterContainer>()
    private val bookData = BookData()
    private val readConfig: ReadConfig by lazy {
        // The style index is stored per author by appending the author id to the key; 1, 2 and 3
        // select the three styles, and a missing or unknown value falls back to the default style.
        // The same mapping is written back by showReadPreviewDialog.
        when (PreferenceUtils.getPreference("config", PerManager.Key.READ_PREVIEW_ARGUMENTS.toString()+ UserInfo.getAuthorid(App.getInstance()), 1) as Int) {
           1-> ReadConfig(this, DefaultReadConfig(this))
           2-> ReadConfig(this, PageReadConfig(this))
            3-> ReadConfig(this, XxReadConfig(this))
            else ->{ReadConfig(this, DefaultReadConfig(this))}
        }
    }

    private val turnPageConfiguration: TurnPageConfiguration by lazy {
        TurnPageConfiguration(this)
    }

    /**
     * First touched inside buildReaderEngine, so rootLayout must already be found by initView when
     * this lazy value is created, or the manager receives null.
     */
    private val bookMarkLineManager: BookMarkLineManager by lazy {
        BookMarkLineManager(
            this, readConfig,
            bookData, rootLayout
        )
    }

    private val clickRegionTypeDecider: ClickRegionTypeDecider by lazy {
        ClickRegionTypeDecider()
    }

    private val backClickListener = PageHeader.OnBackClickListener { onHeaderBackClicked() }
    /**
     * Registered in onResume for battery changes and the clock tick, and unregistered in onPause.
     */
    private val batteryReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                // Missing extras default to level 0, scale 100 and status -1 before the header and
                // every footer are updated.
                val level = intent.getIntExtra("level", 0)
                val scale = intent.getIntExtra("scale", 100)
                val status = intent.getIntExtra("status", -1)
                batteryStatus = status
                headerView?.onBatteryChanged(level, scale, status)
                listeners.forEach {
                    it.onBatteryChanged(level, scale, status)
                }
            } else {
                // Any other action the filter lets through is the per-minute clock tick, which
                // only refreshes the time text of the footers.
                listeners.forEach { it.updateTime() }
            }
        }
    }

    /**
     * Registered only when TTS has not been initialised yet, from startTtsPlayback; on success it
     * starts playing the current chapter at the stored offset.
     */
    private val ttsInitCallback = object : TtsInitListener {

        // Set by startTtsPlayback right before initialisation starts, so the success callback
        // plays from the intended offset rather than from 0.
        private var startOffset = 0L
        override fun onSuccess() {
            Logger2.info(
                logTag,
                "初始化成功 ttsViewModel.runInBackground = $isPaused"
            )
            // 页面已退出时不再开始播放
            if (isFinishing || isDestroyed) {
                return
            }
            // A user who cancelled the loading overlay during initialisation must not get speech
            // starting afterwards.
            if (TtsPlayManager.isUserCancelled()) {
                return
            }
            val bookInfo = readerViewModel.chapterInfoLive.value ?: return
            // Plays the chapter held in chapterInfoLive; if that value is still null, nothing
            // plays.
            TtsPlayManager.startPlay(bookInfo.getBookId(), 0L, startOffset)
        }

        override fun onFailure(error: TtsError) {
            Logger2.info(logTag, "初始化失败:${error.getCode()}")
            // Any code other than -2 counts as a failure: the overlay is hidden, TTS stopped, and
            // a download dialog is offered whose action re-enters startTtsPlayback without an
            // offset, so the current page position is used.
            if (error.getCode() != -2) {
                hideTtsLoading()
                TtsPlayManager.stop()
                val dialog = TtsResDownloadDialog("", true)
                dialog.setOnDownloadListener(object : TtsResDownloadDialog.OnDownloadListener {
                    override fun onDownload() {
                        startTtsPlayback()
                    }
                })
                dialog.show(supportFragmentManager, "TtsResDownloadDialog")
            }
            // Code -2 is handled exactly like a successful initialisation.
            if (error.getCode() == -2) {
                onSuccess()
            }
        }

        fun setStartOffset(offset: Long) {
            startOffset = offset
        }
    }

    /**
     * TTS播放状态回调
     */
    private val ttsStateListener = object : TtsStateListener {
        // Mirrors every TTS state into ttsStateLive and keeps playingFlag true while TTS is
        // playing or paused and false otherwise.
        override fun onStateChanged(oldState: YwTtsState, newState: YwTtsState) {
            readerViewModel.ttsStateLive.postValue(newState)
            if (TtsPlayManager.isPlaying() || TtsPlayManager.isPaused()) {
                if (readerViewModel.playingFlag.value == false) {
                    // Once the activity has been restarted the flag is raised at once; on the
                    // first run it is raised 1000 ms later through rootLayout, so nothing is
                    // posted if rootLayout is null.
                    if (isRestarted) {
                        readerViewModel.playingFlag.postValue(true)
                    } else {
                        rootLayout?.postDelayed({
                            readerViewModel.playingFlag.postValue(true)
                        }, 1000)
                    }
                }
            } else {
                readerViewModel.playingFlag.postValue(false)
            }
            if (!TtsPlayManager.isUserCancelled()) {
                // The menu's listen button is shown only while TTS is not reading, unless the user
                // cancelled, in which case onTtsLoadingCancel controls it.
                getReadPageMenu().setTtsVisible(!TtsPlayManager.isReading())
            }
        }
    }

    private var bookName = ""
    private var bookCover = ""

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Kept so onDestroy can cancel the resource-size check, because GlobalScope is not tied to the
     * activity lifecycle.
     */
    private var ttsResSizeJob: Job? = null

    /**
     * Strong reference to the listener that the engine only holds through WeakSizeChangedListener;
     * without this field the listener could be collected and size changes would be lost.
     */
    private var sizeChangedListener: OnSizeChangedListener? = null


    /**
     * 初始化听书，非 WiFi 且需下载语音包时先提示
     */
    @OptIn(kotlinx.coroutines.DelicateCoroutinesApi::class)
    private fun initWithNetCheck(bookInfo: BookInfo?) {
        val tag = logTag
        Logger2.debug(tag, "initWithNetCheck start")
        // With the voice resource already present, initialisation starts at once and no network
        // check or dialog is needed.
        if (TtsPlayManager.isTtsResReady()) {
            TtsPlayManager.initTts(
                bookInfo,
                bookData.getChapterName() ?: "",
                bookData.getChapterContent() ?: "",
                resourceProgressListener
            )

            return
        }
        // The current book id is handed to TtsPlayManager before the asynchronous size check,
        // which may end in a dialog instead of initialisation.
        TtsPlayManager.setCurBookId(bookInfo?.getBookId()?.toString() ?: "")
        ttsResSizeJob = GlobalScope.launch(Dispatchers.Main) {
            Logger2.debug(logTag, "initWithNetCheck before get resSizeStr")
            // The raw byte count is needed after withContext returns, while the block itself
            // returns only the formatted text, so a LongRef carries the number out.
            val sizeRef = Ref.LongRef()
            // Reading the resource size runs on the IO dispatcher; the formatted size, such as a
            // human-readable megabyte string, is shown in the dialog back on the main thread.
            val resSizeStr = withContext(Dispatchers.IO) {
                sizeRef.element = TtsPlayManager.getResourceSize()
                Formatter.formatFileSize(this@PreviewActivity, sizeRef.element)
            }
            Logger2.debug(logTag, "initWithNetCheck resSizeStr is $resSizeStr")
            // A size of 0 means there is nothing to download, so the else branch initialises
            // directly.
            if (sizeRef.element > 0) {
                if (NetworkUtils.isNetWorkAvailable(this@PreviewActivity) &&
                    NetworkUtils.getNetworkType(this@PreviewActivity) == "WIFI"
                ) {
                    TtsPlayManager.initTts(
                        bookInfo,
                        bookData.getChapterName() ?: "",
                        bookData.getChapterContent() ?: "",
                        resourceProgressListener
                    )
                } else {
                    Logger2.debug(logTag, "initWithNetCheck isMobileConnected")
                    //非 WiFi 网络时提示下载
                    val dialog = TtsResDownloadDialog(resSizeStr, false)
                    dialog.setOnDownloadListener(object : TtsResDownloadDialog.OnDownloadListener {
                        override fun onDownload() {
                            TtsPlayManager.initTts(
                                bookInfo,
                                bookData.getChapterName() ?: "",
                                bookData.getChapterContent() ?: "",
                                resourceProgressListener
                            )
                        }
                    })
                    // After onSaveInstanceState a normal show() would throw, so the dialog is
                    // added with a state-loss-tolerant commit instead.
                    if (supportFragmentManager.isStateSaved) {
                        supportFragmentManager.beginTransaction().add(dialog, "TtsResDownloadDialog").commitAllowingStateLoss()
                    } else {
                        dialog.show(supportFragmentManager, "TtsResDownloadDialog")
                    }
                }
            } else {
                TtsPlayManager.initTts(
                    bookInfo,
                    bookData.getChapterName() ?: "",
                    bookData.getChapterContent() ?: "",
                    resourceProgressListener
                )
            }
        }
    }


    /**
     * Receives download progress of the voice resource and mirrors it in the loading overlay.
     */
    private val resourceProgressListener = object : ResourceProgressListener {
        override fun onProgress(left: Long, total: Long) {
            // The ratio left/total is shown as a percentage with one decimal; for example 512 of
            // 1024 gives 0.5 and the text "50.0%".
            val progress = left.toFloat() / total
            val result = if (progress < 1) {
                String.format("%.1f", progress * 100)
            } else {
                "100"
            }
            Logger2.info(logTag, "onLoading progress:$progress")

            showTtsLoading("正在下载语音包... $result%")
            // At a ratio of 1 or more the overlay first shows "100%" and is then hidden in the
            // same call.
            if (progress >= 1) {
                hideTtsLoading()
            }
        }
    }

    //=========================Lifecycle Methods Start==========================

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration is guarded because EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val chapterName = intent.getStringExtra("CHAPTER_NAME")
        val chapterContent = intent.getStringExtra("CHAPTER_CONTENT")
        val chapterContentByImg=intent.getStringExtra("CHAPTER_CONTENT_BY_IMG")
        // The content token is built from the chapter name and the image-based content extra, with
        // missing extras treated as empty strings.
        bookData.getParaParser().setContentToken(BookData.generateToken(chapterName ?: "", chapterContentByImg ?: ""))
        val chapterOffset = intent.getLongExtra("CHAPTER_OFFSET", 0)
        Logger2.info(logTag, "onCreate chapterOffset:$chapterOffset")
        // The chapter id arrives as the CBID extra and defaults to 0.
        val bookId = intent.getLongExtra("CBID", 0)
        bookName = intent.getStringExtra("BOOK_NAME") ?: ""
        bookCover = intent.getStringExtra("BOOK_COVER") ?: ""
        isAutoTts = intent.getBooleanExtra("AUTO_TTS", false)
        if (isAutoTts) {
            autoTtsChapterOffset = chapterOffset
        }
        // BookData is filled before super.onCreate and before the engine is built, because
        // buildReaderEngine hands this same object to the engine.
        bookData.setChapterName(chapterName ?: "")
        bookData.setChapterContent(chapterContent ?: "")
        bookData.setBookId(bookId)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        // initView must run before buildReaderEngine: the engine attaches to rootLayout with a
        // non-null assertion, and bookMarkLineManager captures rootLayout when it is first created
        // there.
        initView()

        hideNavigationBar()
        ImmersiveUtils.setImmersive(this, null)
        // The screen size is stored globally before the engine is built; onReaderSizeChanged later
        // replaces it with the real view size.
        updateScreenSize()
        buildReaderEngine()

        bookMarkLineManager.setBookMarkLineListener(object : BookMarkLineManager.BookMarkLineListener {
            // Listening from a tapped line starts at that line's offset: directly if TTS is
            // initialised, otherwise through the full initialisation path.
            override fun onListenClick(clickOffset: Long) {
                if (KeyboardUtils.isTtsAvailable()) {
                    TtsPlayManager.setUserCancelled(false)
                    if (TtsPlayManager.isInitialized()) {
                        TtsPlayManager.startPlay(
                            TtsPlayManager.getPlayingBook()?.getBookId(),
                            0L,
                            clickOffset
                        )
                    } else {
                        startTtsPlayback(clickOffset)
                    }
                }
                checkInkToVoiceApp(KeyboardUtils.isTtsAvailable(), clickOffset)
                getReadPageMenu().showMenu()
            }

            // Tapping a paragraph returns its range and the TTS reading state to the caller and
            // closes the preview; if no range matches, the intent carries neither extra.
            override fun onParaClick(offset: Long, endOffset: Long) {
                val chapterItem = bookData.getParaParser().getParaRange(offset)
                val intent = Intent()
                chapterItem?.run {
                    intent.putExtra("PARA_RANGE", this)
                    intent.putExtra("IS_READING", TtsPlayManager.isReading())
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
        // Observers are attached after load(); LiveData still delivers a value already set to a
        // newly added observer.
        readerViewModel.load()
        observeOpenBook(chapterOffset)
        observeBookInfo()
        observePlayState()
        observeMenuActions()
        TtsPlayManager.init(application)
        getReadPageMenu().showMenu()
        // Without auto TTS the menu shows the listen button briefly and hides itself after 1000
        // ms; the pending hide is removed in onDestroy.
        if(!isAutoTts){
            //自动朗读的话，就不需要显示朗读按钮
            getReadPageMenu().setTtsVisible(true)
            mainHandler.postDelayed({
                getReadPageMenu().hideMenu()
            }, 1000)
        }


    }

    //生命周期管理
    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending menu hide and any other main-handler posts so none run against a
        // destroyed activity.
        mainHandler.removeCallbacksAndMessages(null)
        ttsResSizeJob?.cancel()
        ttsResSizeJob = null
        TtsPlayManager.stop()
        // The engine is unbound only if TTS is bound to this engine, so a binding owned by another
        // screen is left untouched.
        readerEngine?.takeIf {
            it == TtsPlayManager.getBoundReader()
        }?.let {
            TtsPlayManager.unbindReader(it)
        }
        // The engine is released after unbinding, and the field is cleared so later callbacks that
        // go through readerEngine do nothing.
        readerEngine?.release()
        readerEngine = null
        unregisterTtsListeners()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Invoked by EventBus on the main thread; event id 28774 closes the preview with a result, and
     * every other id is ignored.
     */
    fun onEventMainThread(event: EventBusType<Any?>?) {
        when (event?.id) {
            28774 -> {
                finishWithResult()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        //兼容多屏多窗口新特性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!this.isInMultiWindowMode) {
                isPaused = true
            }
        } else {
            isPaused = true
        }
        // unregisterReceiver throws when the receiver is not registered, for example if
        // registration failed in onResume, so the exception is only logged.
        try {
            unregisterReceiver(batteryReceiver)
        } catch (e: Exception) {
            Logger2.error(logTag, e.toString())
        }

        // 如果当前 TTS 处于暂停态，记录标记，回前台时跳过位置还原
        isTtsPausedOnPause = TtsPlayManager.isPaused()
    }

    /**
     * Set on the first return from the background and not cleared anywhere in this class;
     * afterwards playingFlag is raised at once instead of after a 1000 ms delay.
     */
    private var isRestarted = false
    override fun onRestart() {
        super.onRestart()
        isRestarted = true
    }

    override fun onResume() {
        super.onResume()
        isPaused = false
        try {
            val iF = IntentFilter()
            iF.addAction(Intent.ACTION_BATTERY_CHANGED)
            iF.addAction(Intent.ACTION_TIME_TICK)
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
            // battery state immediately, and ACTION_TIME_TICK then arrives every minute.
            registerReceiver(batteryReceiver, iF)
            ActivityStack.setCurrentActivity("TtsPlayActivity")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Runs on every resume, including the first, so the page follows the TTS position and
        // playingFlag is raised in all cases.
        restoreReadingPosition()
        listeners.forEach {
            it.updateTime()
        }
    }

    override fun onBackPressed() {
        // While the TTS loading overlay is visible, back is swallowed; the overlay's own cancel is
        // the only way out.
        if (isTtsLoadingShowing()) {
            return
        }
        // Back returns the current paragraph with IS_BACK set to true.
        finishWithResult(true)
    }

    override fun finish() {
        // TTS is stopped only after super.finish, so callers that read TtsPlayManager.isReading()
        // before finish() still see the live state.
        super.finish()
        TtsPlayManager.stop()
        finishCallback?.run()
    }

    //=========================Lifecycle Methods End==========================

    fun toggleReadMenu() {
        // Menu visibility and loadingFlag are flipped together: hiding posts false and showing
        // posts true.
        if (getReadPageMenu().showing) {
            ReportUtils.report("ZJ_373_A16")
            getReadPageMenu().hideMenu()
            readerViewModel.loadingFlag.postValue(false)
        } else {
            getReadPageMenu().showMenu()
            readerViewModel.loadingFlag.postValue(true)
        }
    }

    fun getReadPageMenu(): ReadPageMenu {
        // The menu is created once, hidden, and added as a full-screen overlay above the content
        // view.
        if (readPageMenu == null) {
            readPageMenu = ReadPageMenu(this)
            readPageMenu?.hideMenu()
            addContentView(readPageMenu, ViewGroup.LayoutParams(-1, -1))
        }

        // Every call re-reads the stored style index and refreshes the menu's site label to match
        // it; unknown values leave the label unchanged.
        when (PreferenceUtils.getPreference("config", PerManager.Key.READ_PREVIEW_ARGUMENTS.toString()+ UserInfo.getAuthorid(App.getInstance()), 1) as Int) {
            1-> {readPageMenu?.setSiteText("起点读书")}
            2-> {readPageMenu?.setSiteText("QQ阅读")}
            3-> {readPageMenu?.setSiteText("潇湘书院")}
            else ->{}
        }
        return readPageMenu!!
    }

    /**
     * Header back点击事件回调
     */
    private fun onHeaderBackClicked() {
        finishWithCallback()
    }

    /**
     * 当前阅读章节改变时回调
     */
    private fun onCurBookChanged(it: BookInfo?) {
        // Only acts while playingFlag is true, and binds the engine to TTS only when the chapter
        // now shown is the one TTS is playing.
        it ?: return
        if (readerViewModel.playingFlag.value != true) {
            return
        }
        val curReadBookId = it.getBookId()
        val curTtsBookId = TtsPlayManager.getPlayingBook()?.getBookId()
        Logger2.info("ReaderActivity", "onResume curBookId:$curReadBookId curPlayingBookId:${curTtsBookId}")
        if (curReadBookId == curTtsBookId) {
            readerEngine?.let { readerEngine ->
                TtsPlayManager.bindReader(readerEngine)
            }
        }
    }

    private fun onPlayStateChanged(it: Boolean?) {
        // On a true flag the engine is bound to TTS if the current chapter matches the playing
        // one; a false flag does nothing here.
        if (it!!) {
            val bookInfo = readerViewModel.currentChapterLive.value ?: return
            val curReadBookId = bookInfo.getBookId()
            val curTtsBookId = TtsPlayManager.getPlayingBook()?.getBookId()
            Logger2.info(
                "ReaderActivity",
                "onResume curBookId:$curReadBookId curPlayingBookId:${curTtsBookId}"
            )
            if (curReadBookId == curTtsBookId) {
                readerEngine?.let { readerEngine ->
                    TtsPlayManager.bindReader(readerEngine)
                }
            }
        }
    }

    private fun onOpenBookReady(
        chapterOffset: Long,
        it: Boolean?
    ) {
        if (it == true) {
            // chapterReady true with no chapter info is treated as a failed open and closes the
            // preview.
            val bookInfo = readerViewModel.chapterInfoLive.value
            if (bookInfo == null) {
                Logger2.error(logTag, "open book failed. bookInfo == null")
                finish()
                return
            }
            this@PreviewActivity.bookData.setBookInfo(bookInfo)
            this@PreviewActivity.bookData.setChapterItems(readerViewModel.chapterItemsLive.value)

            // The chapter is opened as a local txt book using the chapter's id and name.
            val readBookInfo = YWReadBookInfo().apply {
                setLocalBook(true)
                setBookId(bookInfo.getBookId()?.toString()!!)
                setBookName(bookInfo.getBookName())
                setFormat("txt")
                setBookType(2)
            }
            // The start position is offset chapterOffset inside chapter 0, the intent's
            // CHAPTER_OFFSET or 0.
            val qTextPosition =  QTextPosition()
            qTextPosition.setChapterPosition(0, chapterOffset)

            openReaderBook(
                readBookInfo,
                qTextPosition
            )

        } else {
            Logger2.error(logTag, "open book failed.")
            finish()
        }
    }

    private fun observeOpenBook(chapterOffset: Long) {
        readerViewModel.chapterReady.observe(this) { onOpenBookReady(chapterOffset, it) }
    }

    private fun observeBookInfo() {
        readerViewModel.currentChapterLive.observe(this) { onCurBookChanged(it) }
    }

    /**
     * 菜单点击功能入口
     */
    private fun observeMenuActions() {
        // indexLive carries menu action codes, which onMenuActionSelected dispatches.
        readerViewModel.indexLive.observe(this) { onMenuActionSelected(it) }
    }

    /**
     * The init and state listeners are added only on the first initialisation path of
     * startTtsPlayback and removed in onDestroy.
     */
    private fun registerTtsListeners() {
        TtsPlayManager.addInitListener(ttsInitCallback)
        TtsPlayManager.addStateListener(ttsStateListener)
    }

    private fun unregisterTtsListeners() {
        TtsPlayManager.removeInitListener(ttsInitCallback)
        TtsPlayManager.removeStateListener(ttsStateListener)
    }

    fun isTtsLoadingShowing(): Boolean {
        // The TTS loading overlay counts as showing only when its visibility is VISIBLE; a null
        // view counts as not showing.
        return ttsSourceLoading?.visibility == View.VISIBLE
    }

    private fun observePlayState() {
        readerViewModel.playingFlag.observe(this) { onPlayStateChanged(it) }
    }

    private fun updateScreenSize() {
        val metrics = applicationContext.resources.displayMetrics
        // ReaderScreenSize is global state read by the engine; it is first set from display
        // metrics and later from the reader view's size.
        ReaderScreenSize.screenWidth = metrics.widthPixels
        ReaderScreenSize.screenHeight = metrics.heightPixels
    }

    private fun buildReaderEngine() {
        val appContext = applicationContext
        // Builds the engine around the shared bookData, the preview content provider, the style
        // config, turn-page and click-region settings, and the page-turn listener below.
        readerEngine = BookReader.ReaderEngineBuilder(appContext)
            .setBookData(bookData)
            .setContentProvider(PreviewContentProvider())
            .setReadConfig(readConfig)
            .setResourceProvider(ReaderResourceProvider(appContext))
            .setBookMarkLineManager(bookMarkLineManager)
            .setTurnPageConfiguration(turnPageConfiguration)
            .setClickRegionTypeDecider(clickRegionTypeDecider)
            .setPageTurnListener(createPageTurnListener())
            .build()
        readerViewModel.bookName = bookName
        // The view model's chapter title is filled from the BOOK_COVER extra.
        readerViewModel.chapterTitle = bookCover
        // bookData and the view model both receive the engine and config, and both callbacks and
        // the view model read the reader through them.
        bookData.setReader(readerEngine)
        bookData.setReadConfig(readConfig)
        readerViewModel.bookInfo = bookData
        readerViewModel.readerBook = readerEngine
        // Attaches the engine view and wires all engine callbacks; this needs rootLayout to be
        // non-null.
        setupReaderListeners(readerEngine)
    }

    private fun createPageTurnListener(): PageTurnListener {
        return object : PageTurnListener {
            /**
             * After each turn the new position is posted to positionLive, which startTtsPlayback
             * uses when it is given no explicit offset.
             */
            override fun onPageTurned(next: Boolean, current: ReadPage<*>, target: ReadPage<*>) {
                Logger2.info(logTag, "onPageTurned invoked.next $next")
                readerEngine?.getPositionController()?.getCurrentPosition()?.let { qTextPosition ->
                    readerViewModel.positionLive.postValue(qTextPosition)
                }
            }

            override fun onChapterFirstPage() {
                Logger2.info(logTag, "onChapterFirstPage invoked.")
            }

            /**
             * Always answers false.
             */
            override fun checkModifyPage(c: ReadPage<*>?, d: PageModifyInfo?): Boolean {
                Logger2.info(logTag, "checkModifyPage invoked.")
                return false
            }

            override fun onChapterEndPage() {
                Logger2.info(logTag, "onChapterEndPage invoked.")
            }

            override fun onBeforeTurnPage(next: Boolean, current: ReadPage<*>, target: ReadPage<*>) {
                Logger2.info(logTag, "onBeforeTurnPage invoked. next $next")
            }

            override fun onBookFirstPage() {
                Logger2.info(logTag, "onBookFirstPage invoked.")
            }

            /**
             * Logs the page index info of the new page and forwards it to the activity to refresh
             * the footers.
             */
            override fun onPageChanged(old: ReadPage<*>?, newPage: ReadPage<*>) {
                val pageInfo = newPage.getPageIndexInfo()
                val buffPageSize = pageInfo.pageCount
                val pageIndex = pageInfo.pageIndex
                newPage.getPageItems()
                Logger2.info(
                    logTag,
                    "onPageChanged invoked. buffPageSize = $buffPageSize pageIndex = $pageIndex"
                )
                this@PreviewActivity.onPageChanged(newPage)
            }

            override fun onBookEndPage() {
                Logger2.info(logTag, "onBookEndPage invoked.")
            }

        }
    }

    private fun onPageChanged(page: ReadPage<*>?) {
        // With no page given, the engine's current page is used; with neither, nothing is updated.
        val curPage = page ?: readerEngine?.getViewController()?.getCurrentPage() ?: return
        val indexInfo = curPage.getPageIndexInfo()
        // pageIndex is 0-based in the engine and is made 1-based for display, so the first of 12
        // pages becomes "1/12".
        formatPageIndex(indexInfo.pageIndex + 1, indexInfo.pageCount)
        listeners.forEach {
            it.updateFooter(curPage)
        }
    }

    private fun setupReaderListeners(readerBook: BookReader?) {
        // The engine view is inserted at index 0 of rootLayout, behind the children already in the
        // layout such as the loading overlay.
        readerBook?.attach(rootLayout!!, 0, ViewGroup.LayoutParams(-1, -1))
        // The engine holds only a weak wrapper, while the sizeChangedListener field keeps the real
        // listener alive for the activity's lifetime.
        readerBook?.getViewController()?.setOnSizeChangedListener(WeakSizeChangedListener(createSizeChangedListener().also { sizeChangedListener = it }))
        readerBook?.getViewController()?.setOnScrollListener(object : ReaderScrollListener {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger2.info(
                    logTag,
                    "onScrollStateChanged newState:$newState"
                )
                // Each scroll state change records the current position, so scroll mode also keeps
                // positionLive current.
                readerEngine?.getPositionController()?.getCurrentPosition()?.let { qTextPosition ->
                    readerViewModel.positionLive.postValue(qTextPosition)
                }
            }

            override fun onScrolled(view: View, dx: Int, dy: Int) {
                Logger2.info(logTag, "onScrolled dx:$dx dy:$dy")
            }
        })
        readerBook?.getViewController()?.setHeaderFooterFactory(object : HeaderFooterFactory {
            override fun createHeader(context: Context, viewType: Int): HeaderFooterView? {
                // Picks the header class matching the current style; a style outside the three
                // known ones gets no header.
                return when (readConfig.getReadStyle()) {
                    is DefaultReadConfig -> {
                        ReadHeadView(
                            context, null, readerEngine?.getBookInfo(),
                            bookData, readConfig
                        ).apply {
                            setOnBackClickListener(backClickListener)
                        }
                    }
                    is PageReadConfig -> {
                        PageHeader(
                            context, readerEngine?.getBookInfo(),
                            bookData, readConfig
                        ).apply {
                            setOnBackClickListener(backClickListener)
                        }
                    }
                    is XxReadConfig -> {
                        XxReadHeadView(
                            context, null, readerEngine?.getBookInfo(),
                            bookData, readConfig
                        ).apply {
                            setOnBackClickListener(backClickListener)
                        }
                    }
                    else -> null
                }
            }

            override fun createScrollHeader(appContext: Context): HeaderFooterView? {
                return when (readConfig.getReadStyle()) {
                    is DefaultReadConfig -> {
                        ScrollFlipHeadView(
                            appContext, null, readerEngine?.getBookInfo(),
                            bookData, readConfig
                        ).apply {
                            setOnBackClickListener(backClickListener)
                            // registerReceiver with a null receiver only returns the current
                            // sticky battery intent, so the new header shows battery state at once
                            // instead of waiting for the next broadcast.
                            try {
                                val batteryIntent =
                                    registerReceiver(
                                        null,
                                        IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                                    )
                                val level = batteryIntent?.getIntExtra("level", 0) ?: 0
                                val scale = batteryIntent?.getIntExtra("scale", 100) ?: 100
                                val status = batteryIntent?.getIntExtra("status", -1) ?: -1
                                onBatteryChanged(level, scale, status)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            // Stored so the activity's battery receiver can keep updating this
                            // scroll header.
                            this@PreviewActivity.headerView = this
                        }
                    }
                    is PageReadConfig -> {
                        PageHeaderForScroll(
                            appContext, readerEngine?.getBookInfo(),
                            bookData, readerEngine, readConfig
                        ).apply {
                            setOnBackClickListener(backClickListener)
                            // The paged-style scroll header is switched to type 1 before use.
                            setType(1)
                            try {
                                val batteryIntent =
                                    registerReceiver(
                                        null,
                                        IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                                    )
                                val level = batteryIntent?.getIntExtra("level", 0) ?: 0
                                val scale = batteryIntent?.getIntExtra("scale", 100) ?: 100
                                val status = batteryIntent?.getIntExtra("status", -1) ?: -1
                                onBatteryChanged(level, scale, status)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            this@PreviewActivity.headerView = this
                        }
                    }
                    is XxReadConfig -> {
                        XxScrollFlipHeadView(
                            appContext, null, readerEngine?.getBookInfo(),
                            bookData, readConfig
                        ).apply {
                            setOnBackClickListener(backClickListener)
                            try {
                                val batteryIntent =
                                    registerReceiver(
                                        null,
                                        IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                                    )
                                val level = batteryIntent?.getIntExtra("level", 0) ?: 0
                                val scale = batteryIntent?.getIntExtra("scale", 100) ?: 100
                                val status = batteryIntent?.getIntExtra("status", -1) ?: -1
                                onBatteryChanged(level, scale, status)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                            this@PreviewActivity.headerView = this
                        }
                    }
                    else -> null
                }
            }

            override fun createFooter(context: Context, viewType: Int): HeaderFooterView? {
                return when (readConfig.getReadStyle()) {
                    is DefaultReadConfig -> {
                        // Every created footer is added to listeners so it receives battery, clock
                        // and page updates.
                        ReadFootView(context, null, readerEngine?.getBookInfo(), readConfig).apply {
                            listeners.add(this)
                        }
                    }
                    is PageReadConfig -> {
                        HorPageFooter(context, readerEngine?.getBookInfo(), readConfig).apply {
                            listeners.add(this)
                        }
                    }
                    is XxReadConfig -> {
                        XxReadFootView(context, null, readerEngine?.getBookInfo(), readConfig)
                            .apply {
                                // Only this style's page footer is seeded with the current sticky
                                // battery values when created.
                                try {
                                    val batteryIntent =
                                        registerReceiver(
                                            null,
                                            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                                        )
                                    val level = batteryIntent?.getIntExtra("level", 0) ?: 0
                                    val scale = batteryIntent?.getIntExtra("scale", 100) ?: 100
                                    val status = batteryIntent?.getIntExtra("status", -1)
                                        ?: -1
                                    onBatteryChanged(level, scale, status)
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                            }.apply {
                                listeners.add(this)
                            }
                    }
                    else -> null
                }
            }

            override fun createScrollFooter(appContext: Context): HeaderFooterView? {
               // No footer is created in scroll mode.
               return null
            }
        })
        readerBook?.getViewController()?.setViewActionCallback(object :
            BaseEngineView.ViewActionCallback {
            // A tap in the center region opens or closes the reader menu.
            override fun onCenterClick() {
                Logger2.info(logTag, "onCenterClick invoked.")
                toggleReadMenu()
            }

            override fun onHitBookStart() {
                Logger2.info(logTag, "onHitBookStart invoked.")
            }

            override fun onHitBookEnd() {
                Logger2.info(logTag, "onHitBookEnd invoked.")
            }

        }, {
            // The second callback reports each data load, with a flag that is true for the first
            // load.
            onReaderDataReady(it)
        })
        readerBook?.getViewController()
            ?.setFlipViewCreateListener(object : FlipViewCreateListener {
                override fun afterFlipViewCreate(oldPageMode: Int, newPageMode: Int) {
                    Logger2.info(logTag, "afterFlipViewCreate  invoked.")
                }

                override fun beforeFlipViewCreate(oldPageMode: Int, newPageMode: Int) {
                    Logger2.info(logTag, "beforeFlipViewCreate  invoked.")
                    // When switching into or out of page mode 6, the scroll state is reset and the
                    // config's scroll flag is set to whether the engine's page mode is now 6.
                    if (oldPageMode == 6 || newPageMode == 6) {
                        readerEngine?.getLayoutController()?.resetScrollState()
                        readConfig.setScrollMode(readerEngine?.getReadSetting()?.getPageMode() == 6)
                    }
                }
            })
    }

    private fun onReaderDataReady(first: Boolean) {
        Logger2.info(logTag, "OnDataActionCallback firstLoad invoked. $first")
        isFirstLoad = first

        // Only the first load parses the chapter. The chapter, its paragraphs and ranges are then
        // copied into the TTS copy of the book data, so TTS reads the chapter on screen and a TTS
        // offset and a page offset resolve through the same paragraph table in getCurrentParaRange.
        if (first) {
            readerEngine
                ?.getViewController()
                ?.getChapterContent(0)
                ?.also { chapterContent ->
                    val hashCode =
                        BookData.generateToken(bookData.getChapterName(), bookData.getChapterContent())
                    // The token is computed from the stored chapter name and content, and the
                    // paragraph table is parsed from the chapter content the engine laid out.
                    bookData.getParaParser().parse(chapterContent, hashCode)
                    TtsPlayManager.getBookData().getParaParser().apply {
                        getParagraphs().clear()
                        getParagraphs().addAll(bookData.getParaParser().getParagraphs())
                        getParaRanges().clear()
                        getParaRanges().addAll(bookData.getParaParser().getParaRanges())
                        setFirstParaIndex(bookData.getParaParser().getFirstParaIndex())
                        setLastParaIndex(bookData.getParaParser().getLastParaIndex())
                    }
                    TtsPlayManager.getBookData().setChapterName(bookData.getChapterName())
                    TtsPlayManager.getBookData().setChapterContent(bookData.getChapterContent())
                }
            // Auto TTS starts from the offset captured in onCreate only after the paragraph table
            // exists, so the offset can be mapped to paragraphs.
            if (isAutoTts) {
                isAutoTts = false
                startTtsPlayback(autoTtsChapterOffset)
            }
        }
    }

    /**
     * 菜单操作分发
     */
    private fun onMenuActionSelected(it: Int?) {
        // Menu actions are ignored while the TTS loading overlay is visible.
        if (isTtsLoadingShowing()) {
            return
        }
        when (it) {
            // Code 1 closes with IS_BACK true, 3 opens the style dialog, 12 starts listening from
            // offset 0, 13 closes with IS_BACK false, and 14 opens the turn mode dialog.
            1 -> finishWithCallback()
            3 -> showReadPreviewDialog()
            12 -> {
                if (KeyboardUtils.isTtsAvailable()) {
                    // Action 12 clears the cancel flag and hides the listen button before
                    // starting, playing offset 0 of the current TTS book when TTS is initialised.
                    TtsPlayManager.setUserCancelled(false)
                    getReadPageMenu().setTtsVisible(false)
                    if (TtsPlayManager.isInitialized()) {
                        TtsPlayManager.startPlay(
                            TtsPlayManager.getPlayingBook()?.getBookId(),
                            0L,
                            0L
                        )
                    } else {
                        startTtsPlayback()
                    }
                }
                checkInkToVoiceApp(KeyboardUtils.isTtsAvailable())
            }
            13 -> finishWithResult()
            14 -> {
                ReportUtils.report("ZJ_373_A8")
                showTurnPageDialog()
            }
            else -> {

            }
        }
    }

    /**
     * 设置翻页效果
     * */
    private fun showTurnPageDialog() {
        // Taps within 1000 ms of the previous one are ignored.
        if (KeyboardUtils.isFastClick(1000)) return

        try {
            turnPageDialogRef = WeakReference(TurnPageDialog())
            turnPageDialogRef?.get()?.setListener(object : TurnPageDialog.OnPageItemClickListener {
                override fun onItemClick(view: View?) {
                    when (view?.id) {
                        R.id.rl_scroll -> {
                            ReportUtils.report("ZJ_373_A14")
                            turnPageDialogRef?.get()?.dismiss()
                            // The scroll choice stores turn mode 6 for this author and the other
                            // choice stores 1; then the view controller is asked to refresh its
                            // turn mode.
                            PreferenceUtils.putPreference(
                                "config", PerManager.Key.TURN_PAGE_ARGUMENTS.toString()+ UserInfo.getAuthorid(
                                    App.getInstance()), 6)
                            readerEngine?.getViewController()?.refreshTurnPageMode()
                        }
                        R.id.rl_real -> {
                            ReportUtils.report("ZJ_373_A15")
                            turnPageDialogRef?.get()?.dismiss()
                            PreferenceUtils.putPreference(
                                "config", PerManager.Key.TURN_PAGE_ARGUMENTS.toString()+ UserInfo.getAuthorid(
                                    App.getInstance()), 1)
                            readerEngine?.getViewController()?.refreshTurnPageMode()
                        }
                        else -> {

                        }
                    }
                }
            })

            turnPageDialogRef?.get()?.show(supportFragmentManager, "TurnPageDialog")
        } catch (e: Throwable) {
            Logger.error(logTag, "showTurnPageDialog异常：",e)
        }
    }

    /**
     * 阅读偏好设置
     * */
    private fun showReadPreviewDialog() {
        if (KeyboardUtils.isFastClick(1000)) return

        try {
            // Each choice saves the style index that the lazy readConfig maps back on the next
            // launch, updates the menu label, swaps the style on the live config and re-applies
            // the layout.
            readingPreviewDialogRef = WeakReference(ReadingPreviewDialog())
            readingPreviewDialogRef?.get()?.setItemClickListener(object : ReadingPreviewDialog.ItemClickListener {
                override fun onItemClick(item: View?) {
                    when (item?.id) {
                        R.id.rl_qd -> {//起点
                            ReportUtils.report("ZJ_373_A12")
                            getReadPageMenu().setSiteText("起点读书")
                            PreferenceUtils.putPreference("config", PerManager.Key.READ_PREVIEW_ARGUMENTS.toString()+ UserInfo.getAuthorid(App.getInstance()), 1)
                            readConfig.setReadStyle(DefaultReadConfig(this@PreviewActivity))
                            applyPageFlipSettings()
                        }
                        R.id.rl_qq -> {//QQ
                            ReportUtils.report("ZJ_373_A13")
                            getReadPageMenu().setSiteText("QQ阅读")
                            PreferenceUtils.putPreference("config", PerManager.Key.READ_PREVIEW_ARGUMENTS.toString()+ UserInfo.getAuthorid(App.getInstance()), 2)
                            readConfig.setReadStyle(PageReadConfig(this@PreviewActivity))
                            applyPageFlipSettings()
                        }
                        R.id.rl_xx -> {//潇湘
                            getReadPageMenu().setSiteText("潇湘书院")
                            PreferenceUtils.putPreference("config", PerManager.Key.READ_PREVIEW_ARGUMENTS.toString()+ UserInfo.getAuthorid(App.getInstance()), 3)
                            readConfig.setReadStyle(XxReadConfig(this@PreviewActivity))
                            applyPageFlipSettings()
                        }
                    }
                }

            })
            readingPreviewDialogRef?.get()?.show(supportFragmentManager, "ReadingPreviewDialog")
        } catch (e: Throwable) {
            Logger.error(logTag, "showReadPreviewDialog异常：",e)
        }
    }

    /**
     * 切换阅读样式后刷新排版与页面
     */
    private fun applyPageFlipSettings() {
        // Text style, background, type area, line spacing and padding are applied in turn before
        // the header, footer and pages are refreshed, and the page cache is cleared last.
        readerEngine?.getLayoutController()?.applyTextStyle()
        readerEngine?.getLayoutController()?.applyBackground()
        readerEngine?.getLayoutController()?.applyTypeArea()
        readerEngine?.getLayoutController()?.applyLineSpacing()
        readerEngine?.getLayoutController()?.applyPadding()
        readerEngine?.getViewController()?.refreshHeaderFooter()
        readerEngine?.getViewController()?.refreshPages()
        readerEngine?.getCacheController()?.clearCache()
    }

    private fun startTtsPlayback(chapterOffset: Long? = null) {
        // Clears the cancel flag and sets the reading book before anything else; without a chapter
        // id it stops there.
        TtsPlayManager.setUserCancelled(false)
        val bookInfo = readerViewModel.chapterInfoLive.value
        TtsPlayManager.setReadingBook(bookInfo)
        val chapterId = bookInfo?.getBookId() ?: return
        // An explicit offset wins; otherwise the last posted page position is used, and with
        // neither the start offset is 0; for example, a null argument with a posted position at
        // offset 350 starts at 350.
        val startOffset = chapterOffset ?: readerViewModel.positionLive.value?.getOffset()
        var isSameChapter = false
        if (TtsPlayManager.isInitialized()) {
            val playingChapterId = TtsPlayManager.getPlayingBook()?.getBookId()
            // When TTS is initialised and already playing this chapter, nothing is restarted.
            isSameChapter = playingChapterId != null && playingChapterId == chapterId
        }
        if (!isSameChapter) {
            if (TtsPlayManager.isInitialized()) {
                TtsPlayManager.startPlay(chapterId, 0L, startOffset ?: 0L)
            } else {
                // First-time initialisation registers the listeners and stores the offset for the
                // init callback, then checks the voice resource.
                registerTtsListeners()
                ttsInitCallback.setStartOffset(startOffset ?: 0L)
                initWithNetCheck(bookInfo)
            }
        }
    }

    private fun checkInkToVoiceApp(toSpeak: Boolean, offset: Long = 0L) {
        // Without a network connection and with toSpeak false, the user gets a toast and nothing
        // is requested; with toSpeak true the request is sent anyway.
        if (!NetworkUtils.isNetWorkAvailable(this@PreviewActivity)) {
            if (!toSpeak) {
                ToastHelper.showToast("网络不佳，请稍后再试")
                return
            }
        }
        val source = RetrofitClient.getInstance().getAppConfigApi().checkInkToVoiceApp().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // When the check responds, playback from the offset starts only if toSpeak was false and
        // TTS is available at that moment; errors are only printed.
        val onChecked: (Any?) -> Unit = {
            if (!toSpeak && KeyboardUtils.isTtsAvailable()) {
                startTtsPlayback(offset)
            }
        }
        // The subscription is handed to addDisposable of the base activity.
        addDisposable(source.subscribe(
            { getResponse ->
                onChecked(getResponse)
            },
            { throwable -> throwable.printStackTrace() },
        ))
    }

    fun showTtsLoading(loadingMessage: String) {
        // After the user cancelled, late progress callbacks hide the overlay instead of showing it
        // again.
        if (TtsPlayManager.isUserCancelled()) {
            hideTtsLoading()
        } else {
            ttsSourceLoading?.setLoadingText(loadingMessage)
            if (ttsSourceLoading?.visibility != View.VISIBLE) {
                ttsSourceLoading?.visibility = View.VISIBLE
            }
            if (loadingLayout?.visibility != View.VISIBLE) {
                loadingLayout?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Cancel loading and restore menu button state.
     */
    private fun onTtsLoadingCancel(v: View) {
        // The cancel flag is set first, so init callbacks and progress updates that arrive later
        // see it, then TTS is stopped and the listen button shown again.
        TtsPlayManager.setUserCancelled(true)
        hideTtsLoading()
        TtsPlayManager.stop()
        getReadPageMenu().setTtsVisible(true)
    }

    fun hideTtsLoading() {
        loadingLayout?.visibility = View.GONE
        ttsSourceLoading?.visibility = View.GONE
    }

    private fun initView() {
        rootLayout = findViewById<ReadPageRootLayout>(R.id.reader_root_view)
        ttsSourceLoading = findViewById<TtsSourceLoading>(R.id.xx_source_loading)
        loadingLayout = findViewById<RelativeLayout>(R.id.rl_source_loading)

        // The overlay's cancel control is the only way to close the overlay by hand, because back
        // and menu actions are blocked while it shows.
        ttsSourceLoading?.setCancelListener { v ->
            onTtsLoadingCancel(v)
        }
    }

    private fun getCurrentParaRange(): ParaRange? {
        // While TTS is reading, its current position decides the paragraph; otherwise the engine's
        // page position does. Both go through the same paragraph table, and a missing position
        // gives null.
        val offset = if (TtsPlayManager.isReading()) {
            //获取tts播放的位置
            TtsPlayManager.getCurrentPosition()
        } else {
            readerEngine?.getPositionController()?.getCurrentPosition()
        } ?: return null

        return bookData.getParaParser().getParaRange(offset.getOffset())
    }

    private fun finishWithResult(isBack: Boolean = false) {
        // The paragraph range and isReading() are read here, before finish() stops TTS.
        val currentParaRange = getCurrentParaRange()
        val intent = Intent()
        currentParaRange?.let {
            intent.putExtra("PARA_RANGE", it)
        }
        // IS_READING and IS_BACK are always set; PARA_RANGE only when a paragraph matches.
        intent.putExtra("IS_READING", TtsPlayManager.isReading())
        intent.putExtra("IS_BACK", isBack)
        setResult(RESULT_OK, intent)
        finish()
    }

    fun finishWithCallback(callback: Runnable? = null) {
        // The callback runs in finish() after the result is set and TTS is stopped.
        finishCallback = callback
        finishWithResult(true)
    }

    /**
     * 格式化页面下标。
     *
     * pageIndex > pageCount 时以 pageIndex 作为总数。
     */
    private fun formatPageIndex(pageIndex: Int, pageCount: Int): String {
        // For example, (3, 10) gives "3/10" and (12, 10) gives "12/12".
        return if (pageIndex <= pageCount) {
            "$pageIndex/$pageCount"
        } else {
            "$pageIndex/$pageIndex"
        }
    }

    private fun convertProgressToPosition(progress: ReadProgressInfo?): QTextPosition {
        val qTextPosition = QTextPosition()
        // Null progress fields default to an empty anchor and to chapter 0 at offset 0.
        if (progress != null) {
            qTextPosition.setAnchor(
                progress.anchor ?: ""
            )
            val ccid = progress.ccid ?: 0L
            val offset = progress.offset ?: 0L
            Logger2.info(
                logTag,
                "convertProgressInfo2QTextPosition progress = $progress."
            )
            qTextPosition.setChapterPosition(ccid, offset)
        } else {
            Logger2.info(
                logTag,
                "convertProgressInfo2QTextPosition no progress."
            )
            // Without progress only the chapter id is set to 0.
            qTextPosition.setCcid(0)
        }
        return qTextPosition
    }

    private fun openReaderBook(
        book: YWReadBookInfo,
        pos: QTextPosition?
    ) {
        Logger2.info(logTag, "restoreLastReadPosition -> $pos")

        // Cleared before opening and set again in both result callbacks, so it marks that opening
        // has finished, whether it succeeded or not.
        isBookOpened = false
        readerEngine?.let {
            it.openBook(
                book, pos,
                object : OpenBookCallback {
                    override fun onOpenBookStart() {
                        Logger2.info(logTag, "onOpenBookStart invoked")
                    }

                    override fun onOpenBookFailed(ywReaderException: LoadError) {
                        isBookOpened = true
                        Logger2.info(logTag, "onOpenBookFailed invoked")
                    }

                    override fun onOpenBookSucceed() {
                        isBookOpened = true
                        Logger2.info(logTag, "onOpenBookSucceed invoked")
                    }
                })
        }
    }

    //还原tts播放的位置
    private fun restoreReadingPosition() {
        // Any playing or paused TTS is flagged for position restore on resume.
        if (TtsPlayManager.isPlaying() || TtsPlayManager.isPaused()) {
            TtsPlayManager.setNeedRestore(true)
        }
        // 离开页面时 TTS 处于暂停态且当前仍暂停时，跳过位置还原
        if (isTtsPausedOnPause && TtsPlayManager.isPaused()) {
            Logger2.info(logTag, "resume pause时tts处于暂停态，当前tts仍处于暂停态")
            if (isRestarted) {
                readerViewModel.playingFlag.postValue(true)
            } else {
                rootLayout?.postDelayed({ readerViewModel.playingFlag.postValue(true) }, 1000)
            }
            return
        }
        /**
         * Step 1. 判断是否需要还原位置.
         * 当前读的书 和Q听的是同一本时，才还原位置
         */
        TtsPlayManager.getReadProgress()?.let { qListenProgress ->
            val qListenPosition = convertProgressToPosition(qListenProgress)

            // The TTS progress is used only when the current chapter id equals the id of the book
            // TTS is playing; otherwise the page stays where it is.
            val chapterInfo = readerViewModel.chapterInfoLive.value

            val curReadBookId = chapterInfo?.getBookId()
            val curTtsBookId = TtsPlayManager.getPlayingBook()?.getBookId()
            Logger2.info(logTag, "onResume curReadBookId:$curReadBookId curTtsBookId:${curTtsBookId}")
            if (curReadBookId == curTtsBookId) {
                //需要还原tts播放进度
                val oldPos = readerEngine?.getPositionController()?.getCurrentPosition()
                val location = readerEngine?.getUnderLineController()
                    ?.getPointLocation(curReadBookId.toString(), qListenPosition)
                // The engine is asked where the TTS point lies relative to the current page; any
                // result other than IN_PAGE causes a jump.
                val needJump = location != IPageUnderLiner.PointLocation.IN_PAGE
                Logger2.info(
                    logTag,
                    "onResume needJump:$needJump curReadPosition:$oldPos it:$qListenPosition "
                )
                if (needJump) {
                    /**
                     * Step 2. 确定需要跳转页面。还原tts播放位置
                     */
                    Logger2.info(logTag, "onResume goToPosition:$qListenPosition")
                    readerEngine?.getPositionController()?.goToPosition(qListenPosition)
                }
            }
        }

        // Raising playingFlag lets onPlayStateChanged bind the engine to TTS; on the first resume
        // this happens 1000 ms later, and immediately after a restart.
        if (isRestarted) {
            readerViewModel.playingFlag.postValue(true)
        } else {
            rootLayout?.postDelayed({
                readerViewModel.playingFlag.postValue(true)
            }, 1000)
        }
    }

    /**
     * 阅读器尺寸变化监听
     */
    private fun createSizeChangedListener(): OnSizeChangedListener {
        // Forwards engine size changes to onReaderSizeChanged; the returned instance is kept in
        // sizeChangedListener.
        return OnSizeChangedListener { w, h, ow, oh ->
            onReaderSizeChanged(w, h, ow, oh)
        }
    }

    /**
     * 以弱引用持有尺寸变化监听
     */
    private class WeakSizeChangedListener(
        onSizeChangedListener: OnSizeChangedListener
    ) : OnSizeChangedListener {
        private val listenerRef = WeakReference<OnSizeChangedListener>(onSizeChangedListener)
        override fun onSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
            // Once the wrapped listener has been collected, size changes are dropped silently.
            listenerRef.get()?.onSizeChanged(w, h, ow, oh)
        }
    }

    /**
     * 尺寸变化时更新屏幕尺寸与版心，并设置 Header 下蒙板高度
     */
    private fun onReaderSizeChanged(w: Int, h: Int, ow: Int, oh: Int) {
        // Size changes while paused are ignored; the header mask height is still applied below.
        if (!isPaused) {
            ReaderScreenSize.screenWidth = w
            ReaderScreenSize.screenHeight = h
            Logger2.info(logTag, "OnSizeChangedListener,w:$w,h:$h")
            // Re-layout happens only when the engine's page size differs from the style layout's
            // page size and the type area is valid.
            readerEngine?.getPageContext()?.getPageSize()?.takeIf {
                val styleLayout = readConfig.getReadStyle().getStyleLayout()
                it.getWidth() != styleLayout.getPageWidth() ||
                        it.getHeight() != styleLayout.getPageHeight()
            }?.run {
                if (isTypeAreaValid()) {
                    Logger2.debug(logTag, "switchTypeAreaSize ")
                    // Before the book has finished opening the type area is only applied;
                    // afterwards the open book is laid out again.
                    if (!isBookOpened) {
                        readerEngine?.getLayoutController()?.applyTypeArea()
                    } else {
                        readerEngine?.getLayoutController()?.relayoutTypeArea()
                    }
                }
            }
        }
        // The header mask height is taken from the current style on every size change.
        readConfig.getReadStyle().getStyleLayout().getHeaderMaskHeight().let {
            Logger2.info(logTag, "headerMaskHeight:$it")
            readerEngine?.getViewController()?.setHeaderMaskHeight(it)
        }
    }

    private fun isTypeAreaValid(): Boolean {
        // The type area runs from the left and top padding to the page width minus the right
        // padding and the page height minus the bottom padding; for a 1080×1920 page with padding
        // 48, 100, 48 and 80 it spans 48 to 1032 and 100 to 1840, which is valid.
        readerEngine?.getReadSetting()?.let { setting ->
            val pageSize = readConfig.getPageSize()
            val padding = readConfig.getPagePadding(setting.getLayoutMode())
            val typeArea = PageRect(
                padding.getLeft(),
                padding.getTop(),
                pageSize.getWidth() - padding.getRight(),
                pageSize.getHeight() - padding.getBottom()
            )
            Logger2.debug(logTag, "onSizeChanged typePageWidth = " + typeArea.getWidth()
                + " typePageHeight = " + typeArea.getHeight())
            // Only a positive width and height count as valid; without a read setting the result
            // is false.
            return typeArea.getWidth() > 0 && typeArea.getHeight() > 0
        }
        return false
    }

    companion object
}
