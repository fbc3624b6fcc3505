/*
 * Reads one book aloud by tying a TtsSdk engine, a PlayManager, a ContentLoader and an internal
 * BookReader together. initialize routes through initKernel, which acts on initState on the main
 * scope. realInit builds the player and downloads base resources. When that download succeeds, it
 * creates the content loader and reader and marks init done. startPlay loads chapter voices on an
 * IO thread, then opens or switches the content buffer on the main thread, and the loader's
 * ContentCallback hands the text to the player. speakListener forwards speech progress to
 * ProgressTracker and the highlight listener, and on completion moves to the next buffer while
 * honouring the sleep timer.
 */
package com.ixlefen.ting.tts

import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.util.LruCache
import bookreader.BookReader
import chapter.ChapterManager
import com.ixlefen.reader.engine.QTextPosition
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import com.ixlefen.ting.tts.content.ContentBuilder
import com.ixlefen.ting.tts.content.ContentBuilderFactory
import com.ixlefen.ting.tts.content.ContentCallback
import com.ixlefen.ting.tts.content.ContentLoader
import com.ixlefen.ting.tts.content.HighlightListener
import com.ixlefen.ting.tts.coroutine.TTSScope
import com.ixlefen.ting.tts.eventtracking.EventTracker
import com.ixlefen.ting.tts.extension.SpeakListener
import com.ixlefen.ting.tts.helper.ITtsPlayInterceptor
import com.ixlefen.ting.tts.keepalive.KeepAliveController
import com.ixlefen.ting.tts.play.PlayListener
import com.ixlefen.ting.tts.play.PlayManager
import com.ixlefen.ting.tts.play.progress.ProgressTracker
import com.ixlefen.ting.tts.render.DefaultRenderFactory
import com.ixlefen.ting.tts.render.PageRenderer
import com.ixlefen.ting.tts.render.RenderFactory
import com.ixlefen.ting.tts.repo.PlayStateRepository
import com.ixlefen.ting.tts.sdk.TtsSdk
import com.ixlefen.ting.tts.setting.DefaultSettings
import com.ixlefen.ting.tts.setting.Settings
import com.ixlefen.ting.tts.timer.SleepTimer
import com.ixlefen.ting.tts.timer.SleepTimerListener
import com.ixlefen.ting.tts.utils.CostTracker
import com.ixlefen.ting.tts.utils.ReaderTtsUtils
import com.ixlefen.ting.tts.voice.VoiceListener
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.platform.ExtensionPlayer
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.resouce.ResourceProgressListener
import com.ixlefen.tts.sdk.TtsSdkResult
import contentbuff.ContentBuff
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import profiler.SpeakProfiler
import ttscallback.ResultCallback
import ttscallback.VoiceTypeChangeListener
import ttscallback.VoicesUpdateListener
import ttsenv.StateChecker
import errors.TtsError
import ttslock.ThreadOptionLock
import ttslog.Logger
import app.reporter.log.Logger2
import ttsresult.TtsResult
import voicecallback.VoicesCallback
import voiceload.VoiceLoadCallback
import voiceload.VoiceResult
import java.util.HashSet
import java.util.concurrent.atomic.AtomicBoolean

// TTS SDK入口类
class YWReaderTTS(
    context: Context,
    private val isDebug: Boolean,
    private val logger: Logger,
    extensionMap: Map<String, ExtensionPlayer>,
    private val initConfigurations: TtsConfig,
) : Releasable, VoicesUpdateListener, VoiceTypeChangeListener {
    /**
     * Set in realInit from elapsedRealtime. The first onContentStart subtracts it, so the reported
     * first-frame cost runs from init to first speech, not from the play request.
     */
    private var initElapsedTime: Long = 0
    private var playStartTime: Long = 0

    // 0: 未初始化 1: 初始化中 2: 初始化成功
    @Volatile
    private var initState = 0

    /**
     * Built eagerly in the constructor with the book id from initConfigurations, and with this
     * instance passed as both update listeners. That is why onVoicesUpdated and onVoiceTypeChanged
     * arrive here. It is never reassigned, only released in release().
     */
    private var ttsSdk: TtsSdk = TtsSdk(
        context.applicationContext,
        extensionMap,
        initConfigurations.getBookInfo().getBookId(),
        initConfigurations.getSettings(),
        logger,
        this,
        this
    )

    // 首帧耗时只上报一次
    private var isContentStarted = AtomicBoolean(false)

    /**
     * Stays null until prepareResources succeeds in realInit. startPlayFromPosition fails with -17
     * while it is null. initKernel compares its id to reject a different book.
     */
    private var bookInfo: YWReadBookInfo? = null
    /**
     * Internal reader built in realInit around contentGetter; separate from attachedBookReader,
     * which is only used for rendering and the underline. Closed and cleared in release().
     */
    private var bookReader: BookReader? = null
    /**
     * Created per init by contentBuilderFactory. It is null before init succeeds and after
     * release, so every use goes through a safe call or a local copy.
     */
    private var contentGetter: ContentLoader? = null

    // 外部绑定的阅读器
    private var attachedBookReader: BookReader? = null

    // 语音配置
    private var settings: Settings = DefaultSettings()

    // 播放器
    private var player: PlayManager? = null
    /**
     * Application context is kept so the PlayStateRepository, the player, the keep-alive
     * controller and the BookReader do not hold the caller's Context.
     */
    private var appContext: Context = context.applicationContext

    // 语音播放进度记录器
    private var progressRecorder: ProgressTracker? = null

    // 计时器
    private var sleepTimer: SleepTimer? = SleepTimer()

    // 上次播放状态恢复回调
    private var lastPlayStateCallback: LastPlayStateCallback? = null

    // 保活管理器
    private var keepAlive: KeepAliveController? = null

    /**
     * playListener, voiceListener, highlightListener and the interceptor below are all replaced
     * from the config in realInit. The defaults are null, so events before init are dropped.
     */
    private var playListener: PlayListener? = null
    private var voiceListener: VoiceListener? = null
    private var voiceTypeChangeListener: VoiceTypeChangeListener? = null
    private var highlightListener: HighlightListener? = null

    // 播放状态仓库
    private var playStateRepo: PlayStateRepository? = null

    // 计时到章尾停止后，恢复时从下一章开始播放
    private var playResumeAfterTimer: Boolean = false

    // 内容视图绘制
    private var contentViewBuilder: PageRenderer? = null

    // 内容命中前后置拦截
    private var contentBuildInterceptor: ITtsPlayInterceptor? = null

    // 已缓存音色LRU
    private var voiceTypeLru = LruCache<Long, List<VoiceType>>(10)

    // 资源加载相关回调
    private val resLoadCallbackSet: HashSet<ResourceProgressListener> = HashSet()

    // 初始化回调
    private val initListenerSet: HashSet<InitCallback> = HashSet()

    /**
     * Its create(bookInfo, interceptor) produces the ContentLoader in realInit.
     * getContentBuilderFactory exposes it.
     */
    private var contentBuilderFactory: ContentBuilderFactory = ContentBuilder()

    /**
     * Turns an attached BookReader into the PageRenderer that progressRecorder draws progress on.
     */
    private var contentViewFactory: RenderFactory = DefaultRenderFactory()

    /**
     * Written by playChapterContentAtPos. onComplete reads its bookId and chapterId when the
     * interceptor supplies replacement content after the last buffer.
     */
    private val speakBuff: SpeakBuffer = SpeakBuffer()

    // 内部文字朗读监听器
    private val speakListener = object : SpeakListener {
        // Runs at the start of each content piece. It reports first-frame cost once, then updates
        // progress before highlight, so the highlight reads the position progressRecorder has just
        // recorded.
        override fun onContentStart(ttsContentId: Int) {
            Logger2.info("YWReaderTTS", "onContentStart type=$ttsContentId")
            // 首帧耗时上报
            if (isContentStarted.compareAndSet(false, true)) {
                val duration = SystemClock.elapsedRealtime() - initElapsedTime
                val eventObject = JSONObject()
                eventObject.put("bid", bookInfo?.getBookId())
                // In alt chapter mode every chapter id in this class comes from getAltChapterId,
                // otherwise from getChapterId. The same rule is repeated wherever an id is
                // derived.
                val isAltChapterMode = bookInfo?.isAltChapterMode() == true
                val currentPlayPosition = this@YWReaderTTS.getCurrentPlayPosition()
                eventObject.put(
                    "cid",
                    (if (isAltChapterMode) currentPlayPosition?.getAltChapterId() else currentPlayPosition?.getChapterId())
                )
                EventTracker.trackCost(
                    "voice_nano_first_frame_cost", "", duration, eventObject, true, 100
                )
            }
            progressRecorder?.onContentStart(ttsContentId)
            highlightListener?.onContentStart(this@YWReaderTTS.getCurrentPlayPosition())
        }

        // Pure forwarding. Offset and length go to both the tracker and the highlight listener
        // unchanged.
        override fun onSentenceStart(ttsContentId: Int, offset: Int, length: Int) {
            Logger2.debug("YWReaderTTS", "onSentenceStart type=$ttsContentId start=$offset end=$length")
            progressRecorder?.onSentenceStart(ttsContentId, offset, length)
            highlightListener?.onSentenceStart(offset, length)
        }

        // Same forwarding as onSentenceStart. The highlight listener gets the three counters
        // without the content id.
        override fun onSentenceProgress(ttsContentId: Int, totalCount: Int, progress: Int, offset: Int) {
            Logger2.verbose(
                "YWReaderTTS", "onSentenceProgress type=$ttsContentId start=$totalCount cur=$progress end=$offset"
            )
            progressRecorder?.onSentenceProgress(ttsContentId, totalCount, progress, offset)
            highlightListener?.onSentenceProgress(totalCount, progress, offset)
        }

        // Decides what follows a finished piece. Content id 1 just stops. If another buffer
        // exists, it checks the timer, then loads voices and plays the next position. Otherwise
        // the interceptor may supply text, or playback and the timer stop.
        override fun onComplete(ttsContentId: Int) {
            Logger2.debug("YWReaderTTS", "playComplete type:$ttsContentId")
            progressRecorder?.onComplete(ttsContentId)
            highlightListener?.onSentenceComplete(this@YWReaderTTS.getCurrentPlayPosition())
            // Returns before the next-buffer logic, so a piece with this id never advances
            // playback.
            if (ttsContentId == 1) {
                stopPlayback()
                return
            }
            if (contentGetter?.hasNextBuff() == true) {
                // 计时到了
                if (getTimerState() == 2) {
                    // 章尾停止计时
                    if (getTimerMode() == 1) {
                        cancelTimer()
                        playResumeAfterTimer = true
                        return
                    }
                    cancelTimer()
                }
                // Falls back to INVALID_ID when there is no position yet. getNextChapterId then
                // receives INVALID_ID.
                val currentId: Long = if (bookInfo?.isAltChapterMode() == true) {
                    this@YWReaderTTS.getCurrentPlayPosition()?.getAltChapterId() ?: ChapterManager.INVALID_ID
                } else {
                    this@YWReaderTTS.getCurrentPlayPosition()?.getChapterId() ?: ChapterManager.INVALID_ID
                }
                // nextId can be INVALID_ID, and loadVoiceTypes is still called with it. The voice
                // fetch acts as a gate before the next position plays.
                val nextId: Long = getBookReader()?.getChapterManager()?.getNextChapterId(currentId)
                    ?: ChapterManager.INVALID_ID
                Logger2.info("YWReaderTTS", "playComplete hasNextBuff nextChapterId:$nextId")
                // The voice list itself is ignored. Success only signals that loading finished,
                // after which the next buffer position is played on the main scope. A null
                // position or a voice error becomes a play error.
                loadVoiceTypes(nextId, object : VoicesCallback {
                    override fun onError(exception: TtsError) {
                        this@YWReaderTTS.notifyPlayError(exception)
                    }

                    override fun onSuccess(voices: List<VoiceType>) {
                        // 收到音色后，在主线程执行播放
                        TTSScope.mainLazy.launch {
                            val position = contentGetter?.getNextPosition()
                            if (position != null) {
                                startPlayFromPosition(position)
                            } else {
                                notifyPlayError(TtsError(code = -18, msg = "没有对应章节"))
                            }
                        }
                    }
                })
            } else {
                // 章节命中拦截
                val onPlayInterrupted = contentBuildInterceptor?.onPlayInterrupted()
                val content = onPlayInterrupted?.getContent()
                if (!content.isNullOrEmpty()) {
                    playChapterContent(speakBuff.bookId, speakBuff.chapterId, content)
                } else {
                    // 没有下一页也不是下一章，直接停止朗读
                    Logger2.info("YWReaderTTS", "playComplete no NextBuff")
                    // Ends the session. resetTimer calls stop on the timer, unlike the cancel used
                    // when the timer has fired mid-book.
                    stopPlayback()
                    // 计时器也停止
                    resetTimer()
                }
            }
        }

        // The engine's int code is wrapped into a TtsError. It goes straight to the external
        // listener, bypassing notifyPlayError and the player.
        override fun onError(errorCode: Int) {
            Logger2.info("YWReaderTTS", "onError code=$errorCode")
            playListener?.onError(TtsError(code = errorCode))
        }
    }

    // 外部播放状态监听器
    private val playListenerProxy = object : PlayListener {
        override fun onError(error: TtsError) {
            playListener?.onError(error)
        }

        override fun onStateChanged(old: Int, new: Int) {
            progressRecorder?.onStateChanged(old, new)
            playListener?.onStateChanged(old, new)
        }
    }

    // 从指定位置开始播放
    private fun startPlayFromPosition(qTextPosition: QTextPosition) {
        playStartTime = System.currentTimeMillis()
        Logger2.info("YWReaderTTS", "startPlayInternal qTextPosition:$qTextPosition")
        stopPlayback()
        playResumeAfterTimer = false
        if (bookInfo == null) {
            notifyPlayError(TtsError(code = -17, msg = "书籍为空"))
            return
        }
        // Runs on Dispatchers.IO even though the scope is mainLazy, because the voice wait below
        // blocks its thread.
        TTSScope.mainLazy.launch(Dispatchers.IO) {
            val bookInfo1: YWReadBookInfo? = this@YWReaderTTS.bookInfo
            val chapterId: Long =
                if (bookInfo1 != null && bookInfo1.isAltChapterMode()) qTextPosition.getAltChapterId()
                else qTextPosition.getChapterId()
            val startTime: Long = System.currentTimeMillis()
            // 发现没有对应的语音列表，主动请求语音列表
            val voiceTypes: List<VoiceType>? = ttsSdk.getCachedVoiceTypes(chapterId.toString())
            if (voiceTypes.isNullOrEmpty()) {
                Logger2.warn("YWReaderTTS", "startPlayInternal with empty voice list")
                // Turns the async callback into a blocking wait. The notifyResult value is not
                // checked afterwards, so playback continues after a failure or a timeout (the
                // await argument is 10000) as well as after success.
                val threadOptionLock = ThreadOptionLock()
                SpeakProfiler.mark("YWReaderTTS start get voice ")
                ttsSdk.getVoiceTypes(chapterId.toString(), object : VoiceLoadCallback {
                    override fun onError(exception: TtsError) {
                        Logger2.warn("YWReaderTTS", "startPlayInternal load empty voice list $chapterId")
                        // 唤醒等待
                        threadOptionLock.notifyResult(-1)
                    }

                    override fun onSuccess(voices: List<VoiceType>) {
                        Logger2.debug("YWReaderTTS", "startPlayInternal load has voice list $chapterId")
                        // 唤醒等待
                        threadOptionLock.notifyResult(1)
                    }
                })
                // 等待音色拉取完成后，再进行后续操作
                threadOptionLock.await(10000L)
                val duration: Long = System.currentTimeMillis() - startTime

                Logger2.debug("YWReaderTTS", "请求音色花费时间:$duration")
            }
            // If the internal reader already has the book open, switchBuff is used, otherwise
            // openBook. Either way the text comes back through the ContentCallback registered in
            // realInit.
            withContext(Dispatchers.Main) {
                Logger2.info("YWReaderTTS", "startPlayInternal cid:$chapterId")
                SpeakProfiler.mark(
                    "YWReaderTTS start openBook|switchBuff "
                )
                if (getBookReader()?.isBookOpened() == true) {
                    contentGetter?.switchBuff(qTextPosition)
                } else {
                    contentGetter?.openBook(qTextPosition)
                }
                // 预加载下一章的音色
                preloadNextChapterVoices(chapterId)
            }
        }
    }

    /**
     * Only the attached UI reader has an underline. Nothing happens when none is attached.
     */
    private fun tryHideUnderLine() {
        Logger2.info("YWReaderTTS", "tryHideUnderLine")
        attachedBookReader?.getUnderlineController()?.hide()
    }

    /**
     * Empties both callback sets. Init listeners therefore hear one result at most, since every
     * finishing path of realInit calls this after notifying.
     */
    private fun clearCallbacks() {
        resLoadCallbackSet.clear()
        initListenerSet.clear()
    }

    // 恢复之前播放的状态
    private fun restoreLastPlayState() {
        val repo = playStateRepo
        if (repo != null) {
            val lastState = repo.getPlayState(0)
            Logger2.info("YWReaderTTS", "Last TTS playState:$lastState")
            if (lastState == 1 || lastState == 2) {
                lastPlayStateCallback?.onRestore()
                repo.savePlayState(0)
            }
        }
    }

    // 加载当前章节音色，并预加载下一章音色
    private fun loadVoiceTypes(curChapterId: Long, callback: VoicesCallback) {
        ttsSdk.getVoiceTypes(curChapterId.toString(), object : VoiceLoadCallback {
            override fun onError(exception: TtsError) {
                callback.onError(exception)
            }

            override fun onSuccess(voices: List<VoiceType>) {
                callback.onSuccess(voices)
            }
        })
        val nextId: Long = bookReader?.getChapterManager()?.getNextChapterId(curChapterId)
            ?: ChapterManager.INVALID_ID
        if (nextId != ChapterManager.INVALID_ID) {
            ttsSdk.getVoiceTypes(nextId.toString(), object : VoiceLoadCallback {
                override fun onError(exception: TtsError) {
                }

                override fun onSuccess(voices: List<VoiceType>) {
                }
            })
        }
    }

    /**
     * Skipped until init succeeds. Voices are cached in voiceTypeLru by next chapter id. A cache
     * hit only logs, and a miss fetches and stores on success. Failures are logged, not reported.
     */
    private fun preloadNextChapterVoices(curChapterId: Long) {
        Logger2.info("YWReaderTTS", "getNextChapterVoiceTypes initState:$initState curChapterId:$curChapterId")
        if (!isInitSuccess()) {
            return
        }
        val nextId: Long = bookReader?.getChapterManager()?.getNextChapterId(curChapterId)
            ?: ChapterManager.INVALID_ID
        // The LruCache is built with size 10 and no sizeOf override, so it holds ten chapter lists
        // at most and evicts the least recently used.
        val voiceList: List<VoiceType>? = voiceTypeLru.get(nextId)
        if (!voiceList.isNullOrEmpty()) {
            Logger2.info(
                "YWReaderTTS",
                "getSupportVoice bid:${bookInfo?.getBookId()} chapterId:$nextId voiceList:${voiceList.size} onSuccess"
            )
        } else {
            ttsSdk.getVoiceTypes(nextId.toString(), object : VoiceLoadCallback {
                override fun onError(exception: TtsError) {
                    Logger2.info("YWReaderTTS", "getNextChapterVoiceTypes failed，chapter Id = $nextId")
                }

                override fun onSuccess(voices: List<VoiceType>) {
                    voiceTypeLru.put(nextId, voices)
                }
            })
        }
    }

    // 初始化
    private fun initKernel(resourceLoadProgressListener: ResourceProgressListener?, initCallback: InitCallback) {
        StateChecker.check(initConfigurations.getCheckConfig())
        SpeakProfiler.mark("YWReaderTTS start init  ")
        // 同一个实例只能初始化同一本书
        val currentBookInfo = bookInfo
        if (currentBookInfo != null && currentBookInfo.getBookId() != initConfigurations.getBookInfo().getBookId()) {
            val exception = TtsError(
                code = -6, msg = "同一个播放实例只支持一本书籍的初始化"
            )
            // The error goes both to already-registered listeners and to this caller, who is not
            // yet in initListenerSet.
            notifyInitError(exception)
            initCallback.onError(exception)
            return
        }
        TTSScope.mainLazy.launch {
            Logger2.info(
                "YWReaderTTS",
                "init isDebug:$isDebug bookInfo:${initConfigurations.getBookInfo()} initState:$initState this:${this@YWReaderTTS}"
            )
            when (initState) {
                0 -> {
                    // Clears listeners from any earlier attempt before registering the new ones,
                    // so a retry after failure starts with only the current caller.
                    clearCallbacks()
                    registerCallbacks(resourceLoadProgressListener, initCallback)
                    realInit(initConfigurations)
                }

                1 -> {
                    // A second initialize during init joins the set and is notified by the same
                    // notifyInitSuccess or notifyInitError.
                    registerCallbacks(resourceLoadProgressListener, initCallback)
                }

                2 -> {
                    initCallback.onSuccess()
                }
            }
        }
    }

    /**
     * HashSet iteration order is unspecified. A listener added twice with equal identity is called
     * once.
     */
    private fun notifyInitError(exception: TtsError) {
        initListenerSet.forEach {
            it.onError(exception)
        }
    }

    private fun notifyInitSuccess() {
        initListenerSet.forEach {
            it.onSuccess()
        }
    }

    // 通知播放错误
    private fun notifyPlayError(exception: TtsError) {
        Logger2.info("YWReaderTTS", "notifyPlayError exception:$exception")
        player?.let {
            TTSScope.mainLazy.launch {
                it.notifyError(exception)
            }
        }
    }

    // 下载进度通知
    private fun notifyDownloadProgress(curLoadByte: Long, totalByte: Long) {
        resLoadCallbackSet.forEach {
            it.onProgress(curLoadByte, totalByte)
        }
    }

    // 章节内容加载失败时，播放返回的提示内容
    private fun playOfflineContent(bookId: String?, msg: String, contentBuffs: List<ContentBuff>, pos: QTextPosition) {
        Logger2.info("YWReaderTTS", "startPlayContentOffline content:$msg")
        val currentPlayer = player
        if (currentPlayer == null || currentPlayer.hasAudioFocus()) {
            Logger2.info("YWReaderTTS", "startPlayContentOffline hasAudioFocus")
            // 开始播放之前，记录行状态
            bookInfo?.let {
                progressRecorder?.onStartContent(it, pos, contentBuffs)
            }
            val longId: String = if (bookInfo?.isAltChapterMode() == true) pos.getAltChapterId().toString()
            else pos.getChapterId().toString()
            playChapterContent(bookId.toString(), longId, msg)
            return
        }
        notifyPlayError(TtsError(ErrorType.ERROR, -15, "没有焦点"))
    }

    /**
     * Used for plain onLoadSuccess. Text goes to playSegment under the derived chapter id, without
     * updating speakBuff or progressRecorder.
     */
    private fun playContentAtPosition(qTextChapterContent: String, position: QTextPosition) {
        val id = if (bookInfo?.isAltChapterMode() == true) {
            position.getAltChapterId().toString()
        } else {
            position.getChapterId().toString()
        }
        player?.playSegment(id, qTextChapterContent)
    }

    // 真正的初始化
    private fun realInit(config: TtsConfig) {
        initState = 1
        Logger2.info("YWReaderTTS", "realInit initState:$initState")
        settings = config.getSettings()
        highlightListener = config.getHighlightListener()
        voiceListener = config.getVoiceListener()
        lastPlayStateCallback = config.getLastPlayStateCallback()
        playListener = config.getPlayListener()
        contentBuildInterceptor = config.getPlayInterceptor()
        initElapsedTime = SystemClock.elapsedRealtime()
        val repo = PlayStateRepository(appContext)
        playStateRepo = repo
        // ReaderTtsUtils receives the same repository and context so helpers outside this class
        // share the stored play state.
        ReaderTtsUtils.setPlayStateRepo(repo)
        ReaderTtsUtils.setContext(appContext)
        // 恢复之前播放的状态
        restoreLastPlayState()
        TtsContextHolder.init(appContext)

        stopKeepAlive()
        config.getKeepAliveConfig()?.let { keepAlive = KeepAliveController(appContext, it) }

        // Releases any player from an earlier attempt before building one bound to speakListener
        // and playListenerProxy.
        player?.release()
        player = PlayManager.Builder(appContext, ttsSdk.getEngine())
            .setPlayerStrategy(config.getPlayerStrategy())
            .setPlayerOptions(config.getPlayerOptions())
            .setSettings(config.getSettings())
            .setSpeakListener(speakListener)
            .setPlayListener(playListenerProxy)
            .setPlayerExtras(config.getPlayerExtras())
            .build()

        // 开始下载基础资源
        SpeakProfiler.mark("YWReaderTTS start download basic resource  ")
        ttsSdk.prepareResources(object : ResultCallback<TtsSdkResult> {
            override fun onProgress(currentBytes: Long, totalBytes: Long) {
                notifyDownloadProgress(currentBytes, totalBytes)
            }

            override fun onResult(result: TtsResult<TtsSdkResult, TtsError>) {
                Logger2.info("YWReaderTTS", "init prepareResources onSuccess")
                // Failure returns initState to 0 so a later initialize runs realInit again, and
                // pending listeners are cleared after being told.
                if (!result.getData().isSuccess()) {
                    // 初始化失败了，可以进行重试
                    initState = 0
                    notifyInitError(TtsError(msg = "播放引擎初始化未成功"))
                    clearCallbacks()
                    return
                }
                bookInfo = config.getBookInfo()
                // progressRecorder is created before the bookInfo null check, so it exists even
                // when that check stops init.
                progressRecorder = ProgressTracker(config.getProgressConfig())
                if (bookInfo == null) {
                    notifyPlayError(TtsError(msg = "书籍信息为空"))
                    clearCallbacks()
                    return
                }
                SpeakProfiler.mark("YWReaderTTS end download basic resource ")
                bookInfo?.let {
                    // The loader's callback has four exits. Plain success speaks a segment.
                    // Failure speaks the message. Next chapter delegates to playNextChapter.
                    // Offset success passes through the interceptor's onChapterReady before
                    // speaking.
                    val playContentTask = getContentBuilderFactory().create(it, config.getPlayInterceptor())
                    playContentTask.setContentCallback(object : ContentCallback {
                        override fun onLoadSuccess(
                            content: String, contentBuffs: List<ContentBuff>, pos: QTextPosition
                        ) {
                            // The interceptor sees the text and its first and last buffer bounds
                            // with flag true. Only non-blank text is spoken.
                            contentBuildInterceptor?.onReviewOriginContent(
                                content,
                                it.getBookName(),
                                contentBuffs.firstOrNull()?.startPos,
                                contentBuffs.lastOrNull()?.endPos,
                                true
                            )
                            if (content.isNotEmpty() && !content.isBlank()) {
                                this@YWReaderTTS.playContentAtPosition(content, pos)
                            }
                        }

                        // Stops current speech and moves the tracker to pos first, so the failure
                        // message is associated with the failed position.
                        override fun onLoadFail(
                            content: String, contentBuffs: List<ContentBuff>, pos: QTextPosition
                        ) {
                            Logger2.info("YWReaderTTS", "contentGetter load fail, pos:$pos msg is $content")
                            stopPlayback()
                            progressRecorder?.updatePosition(pos)
                            this@YWReaderTTS.playOfflineContent(it.getBookId(), content, contentBuffs, pos)
                        }

                        override fun onLoadNextChapter() {
                            Logger2.info("YWReaderTTS", "contentGetter loadNextChapter ")
                            this@YWReaderTTS.playNextChapter()
                        }

                        // Offset success goes through the interceptor, which calls one of two
                        // lambdas. Accept speaks from charOffset. Reject routes to onLoadFail with
                        // an empty message. Both record the interceptor's thread time via
                        // CostTracker.
                        override fun onLoadSuccessWithOffset(
                            content: String, charOffset: Int, contentBuffs: List<ContentBuff>, pos: QTextPosition
                        ) {
                            Logger2.info("YWReaderTTS", "contentGetter load success, pos is $pos")
                            progressRecorder?.updatePosition(pos)
                            SpeakProfiler.mark(
                                "YWReaderTTS load chapter content success "
                            )
                            // currentThreadTimeMillis measures CPU time of the current thread, not
                            // wall time, so the recorded cost excludes waiting.
                            val onChapterReadyRecordStartTime: Long = SystemClock.currentThreadTimeMillis()

                            contentBuildInterceptor?.onChapterReady(
                                content,
                                it.getBookName(),
                                contentBuffs.firstOrNull()?.startPos,
                                contentBuffs.lastOrNull()?.endPos,
                                false,
                                {
                                    CostTracker.record(onChapterReadyRecordStartTime, SystemClock.currentThreadTimeMillis(), true)
                                    this@YWReaderTTS.playChapterContentAtPos(it.getBookId(), content, charOffset, contentBuffs, pos)
                                },
                                {
                                    CostTracker.record(onChapterReadyRecordStartTime, SystemClock.currentThreadTimeMillis(), false)
                                    onLoadFail("", contentBuffs, pos)
                                }
                            )
                        }
                    })
                    contentGetter = playContentTask
                    // Re-read into a local so the builder and setBookReader get a non-null loader.
                    // It was assigned on the line above.
                    val getter = contentGetter
                    if (getter != null) {
                        bookReader = BookReader.Builder(appContext)
                            .setReaderConfig(config.getReaderConfig())
                            .setChapterLoader(config.getChapterLoader())
                            .setAutoLoad(false)
                            .setContentLoader(getter)
                            .setPageConfig(config.getPageConfig())
                            .setChapterLoader { id, otherId, text, flag ->
                                config.getChapterLoader().load(id, otherId, text, flag)
                            }
                            .setLogger(logger)
                            .build()
                        // The loader gets its reader before initState becomes 2, so isInitSuccess
                        // implies the loader can serve positions.
                        getter.setBookReader(getBookReader()!!)
                        initState = 2
                        // 通知外部初始化成功
                        notifyInitSuccess()
                        clearCallbacks()
                    }
                }
            }
        })
        // Called once per realInit, whatever the resource result, and only acts if a
        // KeepAliveConfig created a controller.
        startKeepAlive()
    }

    /**
     * A null progress listener is skipped. Init listeners accumulate until clearCallbacks.
     */
    private fun registerCallbacks(
        resLoadProgressListener: ResourceProgressListener?, initListener: InitCallback
    ) {
        if (resLoadProgressListener != null) {
            resLoadCallbackSet.add(resLoadProgressListener)
        }
        initListenerSet.add(initListener)
        Logger2.info("YWReaderTTS", "registerCallbacks size:${initListenerSet.size}")
    }

    /**
     * Checks focus, records the start, then fills speakBuff before playChapter. That lets a later
     * onComplete reuse the book and chapter ids. charOffset is the character index in content
     * where speech begins.
     */
    private fun playChapterContentAtPos(
        bid: String, content: String, charOffset: Int, contentBuffs: List<ContentBuff>, pos: QTextPosition
    ) {
        Logger2.info("YWReaderTTS", "startPlayContent bid:$bid charOffset:$charOffset pos:$pos")
        SpeakProfiler.mark("YWReaderTTS start play content  ")
        val currentPlayer = player
        if (currentPlayer == null || currentPlayer.hasAudioFocus()) {
            Logger2.info("YWReaderTTS", "startPlayContent hasAudioFocus")
            bookInfo?.let {
                progressRecorder?.onStartContent(it, pos, contentBuffs)
            }
            speakBuff.content = content
            speakBuff.contentBuffs = contentBuffs
            speakBuff.bookId = bid
            speakBuff.chapterId = if (bookInfo?.isAltChapterMode() == true) pos.getAltChapterId().toString()
            else pos.getChapterId().toString()
            player?.playChapter(bid, speakBuff.chapterId, content, charOffset)
        } else {
            notifyPlayError(TtsError(ErrorType.ERROR, -15, "没有焦点"))
        }
    }

    /**
     * Stopping is delegated to PlayManager. Before init or after release it does nothing.
     */
    fun stopPlayback() {
        Logger2.info("YWReaderTTS", "stop")
        player?.stop()
    }

    fun addTimerListener(listener: SleepTimerListener) {
        sleepTimer?.addListener(listener)
    }

    /**
     * Rejects a reader only when both book ids are known and differ. Before init any reader
     * attaches. It builds the renderer, hands it to progressRecorder and turns highlighting on.
     */
    fun attachReadBookReader(bookReader: BookReader) {
        Logger2.info("YWReaderTTS", "attachReadBookReader curReadBookInfo:${bookReader.getReadBookInfo()}")
        val currentBookId = bookInfo?.getBookId()
        if (currentBookId != null) {
            // 只绑定同一本书的阅读器
            val readerBookId = bookReader.getReadBookInfo()?.getBookId()
            if (readerBookId != null && readerBookId != currentBookId) {
                return
            }
        }
        attachedBookReader = bookReader
        contentViewBuilder = contentViewFactory.create(bookReader)
        progressRecorder?.attachRenderer(contentViewBuilder!!)
        setHighlight(true)
    }

    /**
     * Only the reader currently attached is detached. Any other instance is ignored, leaving state
     * unchanged.
     */
    fun detachReadBookReader(bookReader: BookReader) {
        Logger2.info("YWReaderTTS", "detachReadBookReader bookReader:${bookReader.getReadBookInfo()}")
        if (attachedBookReader == bookReader) {
            attachedBookReader = null
            contentViewBuilder = null
            progressRecorder?.detachRenderer()
        }
    }

    fun downloadVoice(voiceType: VoiceType, callback: ResultCallback<VoiceResult>) {
        ttsSdk.downloadVoice(voiceType, callback)
    }

    /**
     * Null until init creates progressRecorder and after release clears it. Callers such as
     * onComplete fall back to INVALID_ID.
     */
    fun getCurrentPlayPosition(): QTextPosition? {
        Logger2.info("YWReaderTTS", "getCurPlayPos curPlayPos:${progressRecorder?.getCurPlayPos()}")
        return progressRecorder?.getCurPlayPos()
    }

    override fun onVoiceTypeChanged(from: VoiceType?, to: VoiceType) {
        voiceTypeChangeListener?.onVoiceTypeChanged(from, to)
    }

    fun getVoiceTypes(cid: String, voiceLoadCallBack: VoiceLoadCallback) {
        ttsSdk.getVoiceTypes(cid, voiceLoadCallBack)
    }

    /**
     * A cid that is non-empty and all digits becomes a Long; anything else becomes 0. For example
     * "1024" gives 1024, "" gives 0 and "12a" gives 0.
     */
    override fun onVoicesUpdated(bid: String, cid: String, newVoicesList: List<VoiceType>) {
        val chapterId = if (cid.isNotEmpty() && TextUtils.isDigitsOnly(cid)) cid.toLong() else 0L
        voiceListener?.onVoicesUpdated(bid, chapterId, newVoicesList)
    }

    /**
     * The usage event is tracked on every call, including calls that end up only queuing or
     * returning early.
     */
    fun initialize(resourceLoadProgressListener: ResourceProgressListener?, initCallback: InitCallback) {
        EventTracker.track("readertts_used")
        initKernel(resourceLoadProgressListener, initCallback)
    }

    fun isVoiceTypeReady(voiceType: VoiceType): Boolean {
        return ttsSdk.isVoiceReady(voiceType)
    }

    /**
     * Reports -18 in three cases: no loader, no next chapter for the current position, or no next
     * position. On success it updates the tracker before starting. The underline is hidden in
     * every case.
     */
    fun playNextChapter() {
        Logger2.info("YWReaderTTS", "nextChapter ")
        val getter = contentGetter
        if (getter != null) {
            if (getter.hasNextChapter(getCurrentPlayPosition())) {
                stopPlayback()
                val position = getter.getNextChapterPosition(getCurrentPlayPosition())
                Logger2.info("YWReaderTTS", "nextChapter qTextPosition:$position")
                if (position != null) {
                    progressRecorder?.updatePosition(position)
                    startPlayFromPosition(position)
                } else {
                    notifyPlayError(TtsError(code = -18, msg = "没有对应章节"))
                }
            } else {
                Logger2.warn("YWReaderTTS", "nextChapter no nextBuff")
                notifyPlayError(TtsError(code = -18, msg = "没有对应章节"))
            }
        } else {
            notifyPlayError(TtsError(code = -18, msg = "没有对应章节"))
        }
        tryHideUnderLine()
    }

    fun notifyVoiceTypeChanged() {
        Logger2.info("YWReaderTTS", "notifyVoiceTypeChanged")
        player?.notifyVoiceTypeChanged()
    }

    fun onUserTurnPage() {
        Logger2.info("YWReaderTTS", "onUserTurnPage")
        progressRecorder?.onUserTurnPage()
    }

    fun pause() {
        Logger2.info("YWReaderTTS", "pause")
        player?.pause()
    }

    /**
     * Tears down in dependency order: callbacks, underline, caches, player, tracker and loader,
     * then the UI reader and internal reader, the timer, listeners, keep-alive, and finally the
     * SDK. sleepTimer becomes null, so the timer getters then return null or 0.
     */
    override fun release() {
        Logger2.info("YWReaderTTS", "release")
        clearCallbacks()
        tryHideUnderLine()
        voiceTypeLru.evictAll()
        player?.release()
        player = null
        progressRecorder?.release()
        progressRecorder = null
        contentGetter?.release()
        contentGetter = null
        attachedBookReader?.let {
            detachReadBookReader(it)
        }
        bookReader?.close()
        bookReader = null
        sleepTimer?.let {
            it.clearListeners()
            it.stop()
        }
        sleepTimer = null
        voiceListener = null
        highlightListener = null
        stopKeepAlive()
        ttsSdk.release()
    }

    fun removeTimerListener(listener: SleepTimerListener) {
        sleepTimer?.removeListener(listener)
    }

    /**
     * After an end-of-chapter timer stop, resume starts the next chapter instead of continuing the
     * paused player. startPlayFromPosition clears the flag.
     */
    fun resume() {
        Logger2.info("YWReaderTTS", "resume")
        if (playResumeAfterTimer) {
            playNextChapter()
            return
        }
        player?.resume()
    }

    /**
     * The flag is forwarded to the tracker. Turning it off also hides the UI reader's underline
     * right away.
     */
    fun setHighlight(highlightable: Boolean) {
        Logger2.info("YWReaderTTS", "setHighlight highlightable:$highlightable")
        progressRecorder?.setHighlightable(highlightable)
        if (!highlightable) {
            tryHideUnderLine()
        }
    }

    /**
     * Used for interceptor text after the last buffer, and for offline messages. It has the same
     * audio-focus rule as the other play paths and does not touch speakBuff.
     */
    fun playChapterContent(bid: String, chapterId: String, content: String) {
        val currentPlayer = player
        if (currentPlayer == null || currentPlayer.hasAudioFocus()) {
            player?.playContent(bid, chapterId, content)
        } else {
            notifyPlayError(TtsError(ErrorType.ERROR, -15, "没有焦点"))
        }
    }

    /**
     * Tells the tracker a user-started play begins, then follows the same path as automatic
     * chapter changes.
     */
    fun startPlay(qTextPosition: QTextPosition) {
        SpeakProfiler.mark("YWReaderTTS start play position")
        Logger2.info("YWReaderTTS", "startPlay qTextPosition:$qTextPosition")
        progressRecorder?.onStartPlay()
        startPlayFromPosition(qTextPosition)
    }

    private fun stopKeepAlive() {
        keepAlive?.stop()
    }

    private fun startKeepAlive() {
        keepAlive?.start()
    }

    /**
     * stop() is used when reading ends with nothing left, and cancel() when the timer fires
     * between buffers. Both do nothing once the timer is released.
     */
    fun resetTimer() {
        sleepTimer?.stop()
    }

    fun cancelTimer() {
        sleepTimer?.cancel()
    }

    fun getContentBuilderFactory(): ContentBuilderFactory {
        return contentBuilderFactory
    }

    /**
     * Null after release, so the == 2 check in onComplete is false then.
     */
    fun getTimerState(): Int? {
        return sleepTimer?.getState()
    }

    /**
     * Reads 0 when no timer exists, which happens only after release.
     */
    fun getTimerRemainTime(): Int {
        return sleepTimer?.getRemainTime() ?: 0
    }

    /**
     * onComplete compares this against 1 to choose end-of-chapter handling. A released timer reads
     * 0.
     */
    fun getTimerMode(): Int {
        return sleepTimer?.getMode() ?: 0
    }

    fun getBookReader(): BookReader? {
        return bookReader
    }

    /**
     * Goes true only after the loader and internal reader exist, and reverts only when resources
     * fail, via the reset to 0.
     */
    fun isInitSuccess(): Boolean {
        return initState == 2
    }

    fun isInitializing(): Boolean {
        return initState == 1
    }

    fun replay() {
        player?.replay()
    }

    companion object

    // 当前播放内容的缓存
    private class SpeakBuffer {
        /**
         * Written in playChapterContentAtPos. Only bookId and chapterId are read, by onComplete's
         * interceptor branch. All fields keep their empty defaults until the first chapter plays.
         */
        var contentBuffs: List<ContentBuff>? = null
        var bookId: String = ""
        var chapterId: String = ""
        var content: String = ""
    }
}
