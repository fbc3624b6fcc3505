/*
 * Runs one text-to-speech session at a time. speak() tears down the previous session, builds a
 * fresh player, synthesizer and splitter, starts an audio-priority play thread and hands the text
 * to the splitter. Each split segment goes into the play queue and to the synthesizer, with the
 * splitter callback blocking on synthesizerLock while the queue is over getQueueLimit(). The play
 * thread polls the queue head until isSegmentReady is true, asks the main thread to start it, then
 * waits on segmentLock until onComplete releases it. Player events move playState between IDLE,
 * BUFFERING, PLAYING and PAUSED, reach speakListener and are reported through ReportClient;
 * stopPlayback() resets all shared state.
 */
package com.ixlefen.tts.basic

import android.content.Context
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.util.TimingLogger
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import com.ixlefen.tts.basic.constant.PlayState
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.platform.PlatformListener2
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.play.PlayEventListener
import com.ixlefen.tts.basic.play.Player
import com.ixlefen.tts.basic.play.PlayerProvider
import com.ixlefen.tts.basic.util.BluetoothHelper
import com.ixlefen.tts.basic.util.DeviceUtil
import com.ixlefen.tts.basic.util.network.check.PingCallback
import com.ixlefen.tts.basic.util.network.check.PingUtil
import com.ixlefen.tts.basic.util.sanitize
import splitting.SegmentInfo
import splitting.SplitContentHolder
import splitting.SplitterProvider
import speech.TtsContent
import errors.TtsError
import errorinfo.PlayErrorExtra
import synthesis.Synthesizer
import synthesis.SynthesizerProvider
import java.io.File
import java.util.concurrent.ConcurrentLinkedQueue
import logging.FileLogger
import app.reporter.log.Logger2
import kotlinx.coroutines.launch
import profiling.SpeakProfiler
import org.json.JSONObject
import report.ReportClient
import report.ReportKeys
import checker.PlaybackChecker
import checker.StateChecker
import locks.ThreadOptionLock

/**
 * The controller registers itself as the PlayEventListener and PlaybackChecker of every player it
 * creates in speak, so player callbacks land in the overrides below.
 */
abstract class BaseTtsController<T : SegmentInfo>(
    private val logPrefix: String,
    private val context: Context,
    private val textSplitter: SplitterProvider<T>,
    private val synthesizerProvider: SynthesizerProvider<T>,
    private val playerProvider: PlayerProvider<T>,
    private val speakListener: PlatformListener2
) : PlatformListener2, PlaybackChecker, PlayEventListener {

    companion object {
        /**
         * Shared by all controllers through the companion object. It counts splitter callbacks
         * currently blocked in synthesizerLock.wait and is read only for log lines.
         */
        @Volatile
        var synthesizerWaiters: Int = 0
    }

    /**
     * Prefixed per instance so log lines from several controllers can be told apart.
     */
    private val tag: String = "${logPrefix}BaseTtsController"

    init {
        // Runs once for each constructed controller, using the context passed in.
        BluetoothHelper.register(context)
        Logger2.info(
            tag,
            "create new BaseTtsController ${this.hashCode()} synthesizer_waiter:${synthesizerWaiters}"
        )
    }

    private fun assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 仅做检查，非主线程调用不会被拦截
        }
    }

    /**
     * Set by updateContent, setPendingContent and commitLatestContent. isSameContent compares it
     * with currentContent, and subclasses read it through getPendingContent.
     */
    private var pendingContent: TtsContent? = null

    /**
     * Replaced by speak and set to null by stopPlayback. Actions queued by the play thread read it
     * when they run, so they use whichever player exists at that moment.
     */
    @Volatile
    private var player: Player<T>? = null

    /**
     * Recreated by every speak call from textSplitter, using the voiceType current at that time.
     */
    private var splitter: SplitContentHolder<T>? = null

    /**
     * 合成引擎
     */
    private var synthesizer: Synthesizer<T>? = null

    /**
     * 播放队列
     */
    private var playQueue: ConcurrentLinkedQueue<T>? = null

    /**
     * Last value passed to updateContent. setVoiceType copies it into pendingContent when the
     * voice actually changes.
     */
    private var latestContent: TtsContent? = null

    /**
     * 音色
     */
    private var voiceType: VoiceType? = null

    /**
     * Written and released by the play thread when it takes a segment off the queue. The main
     * thread reads it for error reports and onSegmentFinished, so it may be null there.
     */
    private var currentSegment: T? = null

    /**
     * Content of the active speak call. It is not cleared by stopPlayback, which is what lets
     * resume and setVoiceType replay it.
     */
    private var currentContent: TtsContent? = null

    /**
     * Created fresh in speak. The first onProgress dumps it to the log and sets it to null, so
     * later splits from the same session are dropped.
     */
    private var timingLogger: TimingLogger? = null

    /**
     * Reset in speak and again on every split segment. It only feeds the elapsed-time log in
     * startProcessText.
     */
    private var startTime = 0L

    //记录第一帧播放的开始时间
    private var playStartTime = -1L

    /**
     * True when the voice was changed while paused. resume then calls speak again with the new
     * voice instead of resuming the old player; stopPlayback clears it.
     */
    private var voicePaused = false

    /**
     * speed
     */
    private var speed = 1.0f
    /**
     * Kept here together with speed so that every player created in speak starts with the last
     * values that were set.
     */
    private var volume = 1f

    /**
     * 播放线程等待当前分段播放完成的锁
     */
    private val segmentLock = Object()
    /**
     * Guarded by segmentLock. The play thread sets it to false before starting a segment and waits
     * until onComplete sets it to true, so a completion that arrives before the wait begins is not
     * lost.
     */
    private var segmentCompleted = false
    /**
     * A splitter callback waits on this lock while the play queue is over its limit.
     * notifySynthesizer wakes one waiter after each onComplete and inside stopPlayback.
     */
    private val synthesizerLock = Object()
    private val spareLock = Object()

    private fun notifySynthesizer() {
        // notify wakes at most one waiting callback, so one completion lets through one blocked
        // segment.
        synchronized(synthesizerLock) {
            Logger2.verbose(tag, "notify synthesizerLock continue")
            synthesizerLock.notify()
        }
    }

    /**
     * 文本分段是否完成
     */
    @Volatile
    private var splitFinished = false

    /**
     * Every segment the current split has produced. It is only checked for emptiness, to mark the
     * first segment in the profiler. stopPlayback swaps in a new queue, but a split already
     * running keeps adding to the instance it captured.
     */
    private var splitSegments: ConcurrentLinkedQueue<T> = ConcurrentLinkedQueue()

    /**
     * Volatile because the play thread reads it. speak sets BUFFERING; onPosition and
     * onContentStart set PLAYING; onBuffering turns PLAYING into BUFFERING; onPause sets PAUSED;
     * onResume sets PLAYING; onStop and stopPlayback set IDLE.
     */
    @Volatile
    private var playState = PlayState.IDLE

    /**
     * Queued startPlay actions check this field when they run. If stopPlayback has cleared or
     * interrupted it by then, the segment is never started.
     */
    @Volatile
    private var playThread: Thread? = null

    /**
     * Makes onContentStart reach speakListener once per speak. stopPlayback resets it.
     */
    @Volatile
    private var contentStarted = false

    /**
     * Returns false while no queue exists. It is true only when the queue is empty and the
     * splitter has reported its end.
     */
    override fun isPlaybackFinished(): Boolean = playQueue?.isEmpty() == true && splitFinished

    /**
     * Called when the split ends and from updateContent; it runs the subclass hook.
     */
    private fun restartPending() {
        onContentUpdated()
    }

    /**
     * Copies without checking for null, so pendingContent becomes null if updateContent was never
     * called.
     */
    private fun commitLatestContent() {
        pendingContent = latestContent
    }

    /**
     * Queues the action on YwTtsScope.mainScope and returns without waiting. Where the play thread
     * needs the result, it pairs this with ThreadOptionLock.
     */
    private fun runOnMainThread(action: () -> Unit) {
        YwTtsScope.mainScope.launch {
            action.invoke()
        }
    }

    /**
     * Copies the segment, speed and error details first, because the segment report may be sent
     * later from a ping callback. For example, rtt 450 turns into CLIENT_NET_ERROR before the
     * segment is reported.
     */
    private fun reportError(info: TtsError) {
        val curSegment = currentSegment
        val engineType = engineType()
        val voiceId = curSegment?.voiceType()?.id
        val voiceName = curSegment?.voiceType()?.identifier.toString()
        val offlineSpeaker = curSegment?.voiceType()?.offlineSpeaker
        val hasCache = curSegment?.hasFlag(64L) ?: false
        val curSpeed = speed
        val timeOutInfo = info.detail as? PlayErrorExtra
        // Becomes "_1" or "_0", appended after ERROR_KEY_SEP or FLAG_KEY_SEP to form the event
        // key.
        val isOnline = if (timeOutInfo?.isOnline == true) "_1" else "_0"
        val useCustomServer = if (timeOutInfo?.isCustomServer == true) "1" else "0"
        // For code -19, an event without ping data is sent right away. A second event with ping
        // and device info follows from the lambda below.
        if (info.code == -19) {
            ReportClient.getInstance().reportEvent(
                engineType + ReportKeys.ERROR_KEY_SEP + isOnline,
                voiceId.toString(),
                timeOutInfo?.timeCost ?: 0L,
                JSONObject().apply {
                    put("speed", curSpeed)
                    put("useCustomServer", useCustomServer)
                    put("msg", info.message)
                    ReportKeys.putVoiceInfo(this, voiceId, voiceName)
                },
                false
            )
        }
        // p is the ping round-trip time, or null when no ping was made. Device info is gathered
        // each time the lambda runs.
        val reportError: (Float?) -> Unit = { p ->
            val deviceInfo = JSONObject().apply {
                DeviceUtil.fillDeviceInfo(this, context.applicationContext)
            }
            if (info.code == -19) {
                ReportClient.getInstance().reportEvent(
                    engineType + ReportKeys.FLAG_KEY_SEP + isOnline,
                    voiceId.toString(),
                    timeOutInfo?.timeCost ?: 0L,
                    JSONObject().apply {
                        ReportKeys.putVoiceInfo(this, voiceId, voiceName)
                        put("speed", curSpeed)
                        put("useCustomServer", useCustomServer)
                        if (p != null) put("ping", p)
                        put("dvcinf", deviceInfo)
                        put("msg", info.message)
                    },
                    false
                )
            }
            val errorType =
                if (p != null && p > 400 || p == -1f) ErrorType.CLIENT_NET_ERROR else info.errorType
            val rebuildInfo = TtsError(errorType, info.code, info.message, info.detail, info.extra)
            curSegment?.run {
                reportSegment(this, false, rebuildInfo, p?.toLong(), deviceInfo, hasCache)
            }
        }
        // Pings only when the segment's voice type reports offlineSpeaker == false. A null voice
        // type or an offline voice reports at once with no ping. onFailure does nothing, so a
        // failed ping sends no report from this path.
        if (offlineSpeaker == false) {
            val pingUtil = PingUtil(callBack = object : PingCallback {
                override fun onFailure(s: String?) {
                }

                override fun onResult(index: Int, avgTime: String?, rtt: Float) {
                    reportError.invoke(rtt)
                }
            })
            pingUtil.startPing()
        } else {
            reportError.invoke(null)
        }
    }

    /**
     * Maps the error type to a report code: CLIENT_NET_ERROR gives FIRST, ERROR gives SECOND, and
     * any other type gives OTHER.
     */
    private fun getErrorCode(info: TtsError) = when (info.errorType) {
        ErrorType.CLIENT_NET_ERROR -> ReportKeys.ERROR_CODE_FIRST
        ErrorType.ERROR -> ReportKeys.ERROR_CODE_SECOND
        else -> ReportKeys.ERROR_CODE_OTHER
    }

    /**
     * Voice info comes from the controller's voiceType, not from the segment. Failure details are
     * only added when success is false.
     */
    private fun reportSegment(
        segment: T,
        success: Boolean,
        info: TtsError?,
        ping: Long?,
        deviceInfo: JSONObject?,
        hasCache: Boolean
    ) {
        val labelCode = if (success) ReportKeys.SUCCESS_LABEL else ReportKeys.FAIL_LABEL
        // For a failed segment with code -16, the file log next to the segment's filePath is read
        // and sent, cut to 1000 characters, and then deleted.
        if (info != null && info.code == -16 && !success) {
            val file = File(segment.filePath())
            val fileLogInfo = FileLogger.readLog(file)
            Logger2.debug(tag, "fileexception :\n $fileLogInfo")
            ReportClient.getInstance().reportEventWithCode(
                "${engineType()}_${labelCode}_filelog",
                "${getErrorCode(info)}",
                info.code.toLong(),
                JSONObject().apply {
                    ReportKeys.putVoiceInfo(this, voiceType?.id, voiceType?.identifier)
                    put("msg", info.message)
                    put("sdkCode", info.detail.toString())
                    put("fileLogger", fileLogInfo.take(1000))
                    put("ping", ping)
                    put("dvcinf", deviceInfo)
                },
                false,
                1
            )
            FileLogger.delete(file)
        }
        // Sent for every call. The reported code is 0 on success, otherwise getErrorCode(info).
        ReportClient.getInstance()
            .reportSpeak(
                "${engineType()}_${labelCode}",
                info?.message.toString(),
                if (info == null) 0L else getErrorCode(info).toLong(),
                JSONObject().apply {
                    ReportKeys.putVoiceInfo(this, voiceType?.id, voiceType?.identifier)
                    put(ReportKeys.KEY_EXTRA_A, currentContent?.extraA())
                    put(ReportKeys.KEY_EXTRA_B, currentContent?.extraB())
                    if (!success) {
                        put("sdkCode", info?.detail.toString())
                        put("ping", ping)
                        put("dvcinf", deviceInfo)
                        put("cache", if (hasCache) 1 else 0)
                    }
                },
                success,
                if (success) {
                    // The value passed here is 1 for a successful segment with an offline voice,
                    // 10 for other successes and 100 for failures.
                    if (voiceType?.offlineSpeaker == true) 1 else 10
                } else {
                    100
                },
                info?.code ?: 0
            )
    }

    /**
     * 播放播放队列中的任务
     * 一旦开始播放成功，就会常驻
     */
    @MainThread
    private fun startPlayThread() {
        // The new thread lives until it is interrupted or breaks out. It peeks at the queue head,
        // waits for the segment to become ready and for an active state, plays it, and blocks
        // until onComplete.
        SpeakProfiler.mark("$tag startPlayThread start")
        assertMainThread()
        playThread = Thread {
            // A handshake owned by this thread: the queued main-thread action calls setOption and
            // the play thread blocks in waitOption until it has run.
            val lock: ThreadOptionLock<String> = ThreadOptionLock()
            Logger2.debug(
                tag,
                "start play waiting thread.hash = " + Thread.currentThread().hashCode()
            )
            // Runs the loop at audio thread priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO)
            // Ensures the profiler marks only the first played segment.
            var onFirstTime = 0
            while (!Thread.currentThread().isInterrupted) {
                timingLogger?.addSplit("play thread run start ")
                // Peeks without removing. The field is read again on every pass, so the thread
                // sees the queue that stopPlayback or speak installs.
                val ableStartPlaySegment: T? = playQueue?.firstOrNull()
                if (ableStartPlaySegment == null) {
                    // The splitter may still add segments, so poll every 100 ms. An interrupt
                    // during sleep restores the interrupted flag, and the while condition then
                    // ends the loop.
                    if (!this.splitFinished) {
                        try {
                            Thread.sleep(100)
                            continue
                        } catch (e: Exception) {
                            Thread.currentThread().interrupt()
                            continue
                        }
                    } else {
                        // The queue is drained and the split has ended during playback. The main
                        // thread reports completion and calls stopPlayback, which interrupts this
                        // thread; the thread waits for that and exits.
                        if (playState == PlayState.BUFFERING || playState == PlayState.PLAYING) {
                            Logger2.debug(tag, "play on empty segment")
                            runOnMainThread {
                                speakListener.onComplete()
                                stopPlayback()
                                lock.setOption("stop")
                            }
                            val option = lock.waitOption()
                            Logger2.debug(
                                tag,
                                "handle option lock option=${option}" + " ,thread interrupted:" + Thread.currentThread().isInterrupted
                            )
                            break
                        }
                    }
                } else {
                    // The head segment exists but is not ready yet, so it is checked again every
                    // 100 ms.
                    if (!isSegmentReady(ableStartPlaySegment)) {
                        try {
                            Thread.sleep(100)
                            continue
                        } catch (e: Exception) {
                            Logger2.warn(tag, " sleep exception " + e.message)
                            Thread.currentThread().interrupt()
                            continue
                        }
                    } else {
                        timingLogger?.addSplit(" ableStartPlay ")
                        Logger2.info(tag, "has able start play ${playState}")
                        // Only BUFFERING and PLAYING go on to play. PAUSED blocks on pauseLock
                        // until resume notifies it, IDLE checks again every second, and any other
                        // state retries at once.
                        when (playState) {
                            PlayState.BUFFERING -> {
                                Logger2.info(tag, "on buffer ing or playing ${playState}")
                            }
                            PlayState.PLAYING -> {
                                Logger2.info(tag, "on buffer ing or playing ${playState}")
                            }
                            PlayState.PAUSED -> {
                                Logger2.info(tag, "on paused waiting ${playState}")
                                synchronized(pauseLock) {
                                    try {
                                        Logger2.info(tag, "waiting on pause")
                                        pauseLock.wait()
                                    } catch (e: Exception) {
                                        Thread.currentThread().interrupt()
                                    }
                                }
                                continue
                            }
                            PlayState.IDLE -> {
                                try {
                                    Thread.sleep(1000)
                                    continue
                                } catch (e: Exception) {
                                    Thread.currentThread().interrupt()
                                    continue
                                }
                            }
                            else -> {
                                continue
                            }
                        }
                    }

                    // The segment is removed only after its state checks pass, so a paused or
                    // waiting head stays in the queue.
                    currentSegment = ableStartPlaySegment
                    playQueue?.remove(ableStartPlaySegment)

                    // A segment carrying flag 16 is not played. onComplete runs on the main
                    // thread, which either ends the session or signals segmentLock, and the thread
                    // waits until that has happened.
                    if (ableStartPlaySegment.hasFlag(16L)) {
                        if (Thread.currentThread().isInterrupted) break
                        runOnMainThread {
                            (this@BaseTtsController).onComplete()
                            lock.setOption("onComplete")
                        }
                        val waiteResult = lock.waitOption()
                        Logger2.info(
                            tag,
                            "skip on segment handle option lock option=${waiteResult}"
                        )
                    } else if (ableStartPlaySegment.hasFlag(8L)) {
                        Logger2.warn(
                            tag,
                            "play on error segment dataflag=${ableStartPlaySegment.dataFlag()} ${ableStartPlaySegment} ${Thread.currentThread().hashCode()} thread stopped ${Thread.currentThread().isInterrupted} ,before call onError"
                        )
                        // A segment carrying flag 8 ends the thread. It interrupts itself before
                        // queuing the error, then breaks.
                        if (Thread.currentThread().isInterrupted) break
                        Thread.currentThread().interrupt()
                        runOnMainThread {
                            // When StateChecker.check() passes, the error goes through onError,
                            // which reports it and stops playback. Otherwise only speakListener
                            // hears it.
                            if (StateChecker.check()) {
                                onError(ableStartPlaySegment.error())
                            }else{
                                speakListener.onError(ableStartPlaySegment.error())
                            }
                        }
                        Logger2.warn(
                            tag,
                            "play on error segment dataflag=${ableStartPlaySegment.dataFlag()} ${ableStartPlaySegment} ${Thread.currentThread().hashCode()} thread stopped ${Thread.currentThread().isInterrupted} ,after call onError"
                        )
                        break
                    } else {
                        timingLogger?.addSplit("start play segment")
                        Logger2.debug(tag, "start play segment")
                        if (Thread.currentThread().isInterrupted) break
                        if (onFirstTime == 0) {
                            SpeakProfiler.mark("$tag play first segment")
                            onFirstTime = 1
                        }
                        // Reset before startPlay is queued, so a completion arriving before the
                        // wait below still counts.
                        synchronized(segmentLock) { segmentCompleted = false }
                        runOnMainThread {
                            playThread?.let {
                                if(!it.isInterrupted){
                                    player?.startPlay(ableStartPlaySegment)
                                }
                            }
                        }
                        Logger2.debug(tag,"player?.startPlay(segment) ${player} ${sanitize(ableStartPlaySegment.text())}")
                        // The success report is sent as soon as startPlay is queued, before any
                        // audio from the segment has played.
                        reportSegment(
                            ableStartPlaySegment,
                            true, null, null, null,
                            ableStartPlaySegment.hasFlag(64L)
                        )
                        // The loop guards against spurious wakeups. stopPlayThread's interrupt
                        // throws here, the flag is restored and the outer loop ends.
                        try {
                            synchronized(segmentLock) {
                                timingLogger?.addSplit("before waiting")
                                while (!segmentCompleted) segmentLock.wait()
                                timingLogger?.addSplit("after waiting")
                            }
                        } catch (e: Exception) {
                            Thread.currentThread().interrupt()
                        }
                        Logger2.debug(tag, "play segment end  | after waiting")
                    }
                    // Runs after a played segment and after a flag-16 segment, so the segment is
                    // released before the next one is taken.
                    currentSegment?.release()
                    currentSegment = null
                }
            }
            Logger2.debug(
                tag,
                "end play waiting thread " + Thread.currentThread().hashCode()
            )
        }
        this.timingLogger?.addSplit("start play thread")
        playThread?.start()
        Logger2.info(tag, "start new thread")
        SpeakProfiler.mark("$tag startPlayThread end")
    }

    @MainThread
    private fun stopPlayThread() {
        // interrupt only asks the thread to stop. It exits at its next sleep, wait or flag check,
        // and no join is done here.
        assertMainThread()
        Logger2.info(tag, "segmentsPlayThread stopped ${playThread?.hashCode() ?: 0}")
        playThread?.interrupt()
        playThread = null
    }

    /**
     * @param content 需要被播放的文本
     */
    @MainThread
    private fun startProcessText(content: TtsContent) {
        // Needs voiceType. Without it, error -12 is queued to speakListener and nothing is split.
        // The synthesizer and both queues are captured as locals, so callbacks from this split
        // keep using these instances even after stopPlayback replaces the fields.
        SpeakProfiler.mark("$tag startProcessTxt start")
        assertMainThread()
        voiceType?.let { voice ->
            val splitContent = SplitContentHolder.SplitContent(
                content.text(),
                content.contentId(),
                content.offset(),
                content.extraA(),
                content.extraB(),
                voice,
                false
            )
            Logger2.debug(
                tag,
                "startProcessTxt timeCost =  ${System.currentTimeMillis() - startTime}" + " " + content
            )
            timingLogger?.addSplit("before splitter")
            val synthesizerLocal = synthesizer
            val splitSegmentsLocal = this.splitSegments
            val playQueueLocal = this.playQueue
            splitter?.split(splitContent, object : SplitContentHolder.SplitListener<T> {
                // Despite its name, this holds the synthesizer captured when the split started.
                private val player = synthesizerLocal
                // splitFinished is set whatever success is, so the play thread can finish once the
                // queue drains.
                override fun onSplitEnd(success: Boolean, text: String) {
                    Logger2.debug(tag, "onSplitEnd $success $text")
                    this@BaseTtsController.splitFinished = true
                    timingLogger?.addSplit("onSplit end")
                    restartPending()
                }

                override fun onSegmentSplit(segment: T) {
                    // Backpressure: when the queue holds more than the limit, the calling thread
                    // waits once on synthesizerLock. For example, with limit 3 it waits at 4
                    // queued segments but not at 3. After one notify it adds the segment even if
                    // the queue is still over the limit.
                    val limit = this@BaseTtsController.getQueueLimit()
                    val playQueueSegments = playQueueLocal?.size ?: 0

                    if (playQueueSegments > limit) {
                        synchronized(synthesizerLock) {
                            try {
                                synthesizerWaiters = synthesizerWaiters + 1
                                Logger2.verbose(
                                    tag,
                                    "waiting segment synthesizerLock begin ${synthesizerWaiters}"
                                )
                                synthesizerLock.wait()
                                synthesizerWaiters = synthesizerWaiters - 1
                                Logger2.verbose(
                                    tag,
                                    "waiting segment synthesizerLock end${synthesizerWaiters}"
                                )
                            } catch (e: InterruptedException) {
                                // The interrupted flag is restored, and the segment is still
                                // queued after the interrupt.
                                e.printStackTrace()
                                Thread.currentThread().interrupt()
                            }
                        }
                    }
                    if (splitSegmentsLocal.isEmpty()) {
                        SpeakProfiler.mark("$tag startProcessTxt first segment")
                    }
                    timingLogger?.addSplit("onSplit segments")
                    Logger2.debug(tag, "on split txt len=" + segment.text().length)
                    this@BaseTtsController.startTime = System.currentTimeMillis()
                    // Adding to playQueueLocal is what makes the segment visible to the play
                    // thread.
                    splitSegmentsLocal.add(segment)
                    playQueueLocal?.add(segment)
                    // Only segments with neither flag 16 nor flag 8 are sent for synthesis. A
                    // flag-8 segment stops the captured synthesizer instead.
                    if (!segment.hasFlag(16L) && !segment.hasFlag(8L)) {
                        this.player?.synthesize(segment)
                    }

                    if (segment.hasFlag(8L)) {
                        this.player?.stop()
                    }
                }
            })
        } ?: run {
            Logger2.warn(tag, "must set voiceType before speak")
            runOnMainThread {
                speakListener.onError(
                    TtsError(
                        ErrorType.ERROR,
                        -12,
                        "播放时需要设置音色"
                    )
                )
            }
        }
        SpeakProfiler.mark("$tag startProcessTxt end")
    }

    /**
     * Polled by the play thread every 100 ms for the queue head, until it returns true.
     */
    @WorkerThread
    abstract fun isSegmentReady(segment: T): Boolean

    /**
     * Returns true when either side is null. Only extraA, extraB and text are compared, so two
     * contents with different offset or contentId still count as the same.
     */
    protected fun isSameContent(): Boolean {
        if (pendingContent == null || currentContent == null) {
            return true
        }
        return pendingContent?.run {
            val preA = extraA()
            val preB = extraB()
            val preT = text()
            val curA = currentContent?.extraA()
            val curB = currentContent?.extraB()
            val curT = currentContent?.text()
            preA == curA && preB == curB && preT == curT
        } ?: true
    }

    /**
     * 播放暂停
     */
    @MainThread
    fun pause() {
        // Only asks the player to pause. playState becomes PAUSED when the player calls back
        // onPause.
        assertMainThread()
        Logger2.debug(tag, "pause")
        if (playState != PlayState.IDLE) {
            player?.pause()
        }
    }

    /**
     * 更新播放的文本
     * @param content 文本内容
     */
    fun updateContent(content: TtsContent) {
        // Computed before pendingContent is overwritten. Only the first update after the split
        // ends, while nothing is pending, triggers onContentUpdated; later updates just replace
        // the stored content.
        val run = splitFinished && pendingContent == null
        pendingContent = content
        latestContent = content
        if (run) {
            restartPending()
        }
    }

    /**
     * Hook called from onSplitEnd and updateContent.
     */
    open fun onContentUpdated() {}

    /**
     * 停止当前的播放
     */
    @MainThread
    fun release() {
        // Exceptions from stopPlayback are printed and swallowed, so the synthesizer is still
        // released.
        assertMainThread()
        try {
            stopPlayback()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        synthesizer?.release()
    }

    /**
     * The play thread waits on it in the PAUSED branch, and resume notifies it.
     */
    @Volatile
    private var pauseLock = Object()

    /**
     * 继续播放
     */
    @MainThread
    fun resume() {
        // Does nothing outside PAUSED. After a voice change during pause, currentContent is spoken
        // again from the start. Either way the play thread waiting on pauseLock is woken.
        assertMainThread()
        Logger2.info(tag, "resume " + playState)
        when (playState) {
            PlayState.PAUSED -> {
                if (!voicePaused) {
                    voicePaused = false
                    Logger2.verbose(tag, "resume on normal pause start")
                    player?.resume()
                    Logger2.verbose(tag, "resume on normal pause end")
                } else {
                    currentContent?.let {
                        Logger2.verbose(tag, "resume on set voice pause replay start ")
                        speak(it)
                        Logger2.verbose(tag, "resume on set voice pause replay end ")
                    }
                }
                synchronized(pauseLock) {
                    Logger2.info(tag, "resume notify")
                    pauseLock.notify()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 设置当前语速
     * @param speed 语速
     */
    @MainThread
    fun setSpeed(speed: Float) {
        // The value is kept so that the player and synthesizer created by the next speak also get
        // it.
        assertMainThread()
        this.speed = speed
        player?.setSpeed(speed)
        synthesizer?.setSpeed(speed)
        Logger2.debug(tag, "set speed " + speed)
    }

    /**
     * 设置音色
     * @param voiceType 音色
     */
    @MainThread
    fun setVoiceType(voiceType: VoiceType) {
        // VoiceType is compared with equals. Synthesis and splitting stop in every state. Paused
        // sessions replay on resume, active sessions restart right away with the same content, and
        // an idle controller only stores the voice for the next speak.
        assertMainThread()
        Logger2.debug(tag, "set voice " + voiceType)
        if (this.voiceType != voiceType) {
            commitLatestContent()
        }
        this.voiceType = voiceType
        stopTranslate()
        when (playState) {
            PlayState.PAUSED -> {
                voicePaused = true
                Logger2.debug(tag, "set voice on pause")
            }
            PlayState.BUFFERING, PlayState.PLAYING -> {
                Logger2.info(tag, "set voice play on PlayState.PLAYING, PlayState.BUFFERING")
                val content = currentContent
                // currentContent is saved and restored around stopPlayback so the restart speaks
                // the same content.
                pause()
                stopPlayback()
                currentContent = content
                if (content != null) {
                    Logger2.debug(tag, "set voice play cur speak content")
                    speak(content)
                }
            }
            else -> {
            }
        }
    }

    /**
     * 设置音量
     * @param volume 音量
     */
    @MainThread
    fun setVolume(volume: Float) {
        // Applied to the current player now and to every player that speak creates later.
        assertMainThread()
        this.volume = volume
        player?.setVolume(volume)
        Logger2.debug(tag, "set volume " + volume)
    }

    @MainThread
    open fun speak(content: TtsContent) {
        // The order matters. Old playback stops first. The new player gets the speed, volume and
        // listener, then the synthesizer and splitter are created with the current voiceType. The
        // play thread starts polling, and BUFFERING is set before splitting because the thread
        // only plays in BUFFERING or PLAYING.
        SpeakProfiler.mark("$tag speak EngineSpeakContent")
        assertMainThread()
        stopPlayback()
        playQueue = ConcurrentLinkedQueue()
        timingLogger = TimingLogger("YWTTS", "BASE SPEAK")
        startTime = System.currentTimeMillis()
        // Starting point for the play-time report sent on the first onProgress.
        playStartTime = SystemClock.elapsedRealtime()
        currentContent = content
        Logger2.debug(
            tag,
            "speak content offset=${currentContent?.offset()} | $content ${this.hashCode()} synthesizer_waiter:${synthesizerWaiters}"
        )
        player?.setPlayEventListener(null)
        player = playerProvider.create()
        SpeakProfiler.mark("$tag  create player end")
        player?.setSpeed(speed)
        player?.setVolume(volume)
        Logger2.debug(tag, "create player $player")
        player?.setPlayEventListener(this)
        player?.setPlaybackChecker(this)
        synthesizer = synthesizerProvider.create(voiceType)
        SpeakProfiler.mark("$tag  create synthesizer end")
        synthesizer?.setSpeed(speed)
        Logger2.debug(tag, "create synthesizer ${synthesizer?.let { sanitize(it.javaClass.simpleName) }}")
        splitter = textSplitter.create(voiceType)
        SpeakProfiler.mark("$tag  create splitter end")
        startPlayThread()
        Logger2.debug(tag, "create splitter $splitter")
        playState = PlayState.BUFFERING
        speakListener.onBuffering()
        startProcessText(content)
    }

    /**
     * Lets subclasses read the state without being able to change it.
     */
    protected fun getPlayState(): PlayState {
        return playState
    }

    @MainThread
    override fun onError(info: TtsError) {
        // Every error is reported and passed to onSegmentFinished. Playback is only stopped and
        // forwarded to speakListener, as onBuffering and then onError, while BUFFERING or PLAYING.
        assertMainThread()
        reportError(info)
        onSegmentFinished(currentSegment)
        Logger2.warn(
            tag,
            "play on error $info ${playState} ${currentSegment?.voiceType()}"
        )
        if (playState == PlayState.BUFFERING || playState == PlayState.PLAYING) {
            stopPlayback()
            speakListener.onBuffering()
            speakListener.onError(info)
        }
    }

    @MainThread
    override fun onProgress(startIndex: Int, endIndex: Int) {
        // Progress reaches speakListener only while PLAYING.
        if (playState == PlayState.PLAYING) {
            speakListener.onProgress(startIndex, endIndex)
        }
        // 上报第一帧时间
        if (playStartTime > 0) {
            SpeakProfiler.mark("$tag start speak first frame")
            val speakFrameLog = SpeakProfiler.firstFrameLog()
            val costTime = SpeakProfiler.costTime()
            if (SpeakProfiler.shouldReport()) {
                ReportClient.getInstance().reportEvent(
                    ReportKeys.FIRST_FRAME_KEY,
                    SpeakProfiler.speakId(),
                    costTime.toLong(),
                    JSONObject().apply {
                        ReportKeys.putVoiceInfo(this, voiceType?.id, voiceType?.identifier)
                    },
                    true
                )
            }
            Logger2.verbose(
                "FrameLogger",
                "${SpeakProfiler.speakId()} ${SpeakProfiler.shouldReport()} audio first frame log:\r\n${speakFrameLog}"
            )
            Logger2.debug(
                "FrameLogger",
                "${SpeakProfiler.speakId()} ${SpeakProfiler.shouldReport()} audio first frame totalTime:${costTime}"
            )
            SpeakProfiler.reset()
            ReportClient.getInstance().reportEventWithCode(
                "${engineType()}_${ReportKeys.PLAY_TIME_KEY}",
                currentSegment?.voiceType()?.id.toString(),
                SystemClock.elapsedRealtime() - playStartTime,
                JSONObject().apply {
                    put("totalTime", costTime)
                    ReportKeys.putVoiceInfo(
                        this,
                        currentSegment?.voiceType()?.id,
                        currentSegment?.voiceType()?.identifier
                    )
                },
                true,
                10
            )
            playStartTime = -1L
        }
        timingLogger?.addSplit("play segment start ")
        // Dumped and set to null on the first progress, so later calls leave it alone.
        timingLogger?.dumpToLog()
        timingLogger = null
    }

    @MainThread
    private fun stopTranslate() {
        // Stops the current synthesizer and splitter but keeps them; speak replaces them.
        assertMainThread()
        synthesizer?.apply {
            Logger2.debug(tag, "stopTranslate synthesizer " + synthesizer)
            stop()
        }
        splitter?.apply {
            Logger2.debug(tag, "stopTranslate splitter " + splitter)
            stop()
        }
    }

    /**
     * 停止播放
     */
    @MainThread
    fun stopPlayback() {
        // Stops the player, resets the flags, installs fresh queues, stops synthesis and
        // splitting, and interrupts the play thread. The final notify wakes a splitter callback
        // blocked on the queue limit so it can return; it adds to its captured old queue.
        assertMainThread()
        Logger2.info(
            tag,
            "stop by outer ${Thread.currentThread().id} ${player?.hashCode() ?: 0} this=${this.hashCode()} synthesizer_waiter:${synthesizerWaiters}"
        )
        player?.stop()
        player = null
        voicePaused = false
        playState = PlayState.IDLE
        contentStarted = false
        splitFinished = false
        playQueue = ConcurrentLinkedQueue()
        splitSegments = ConcurrentLinkedQueue()
        stopTranslate()
        stopPlayThread()
        notifySynthesizer()
    }

    @MainThread
    override fun onPosition(startIndex: Int, curIndex: Int, endIndex: Int) {
        // The forward check runs before the state change, so the position that turns BUFFERING
        // into PLAYING is not forwarded but triggers onResume.
        if (this.playState == PlayState.PLAYING) {
            speakListener.onPosition(startIndex, curIndex, endIndex)
        }
        currentContent?.updateIndex(curIndex)
        if (this.playState == PlayState.BUFFERING) {
            this.playState = PlayState.PLAYING
            speakListener.onResume()
        }
    }

    override fun onBuffering() {
        // Only PLAYING drops back to BUFFERING; the other states ignore the event.
        assertMainThread()
        Logger2.info(tag, "play on buffering")
        if (this.playState == PlayState.PLAYING) {
            this.playState = PlayState.BUFFERING
            speakListener.onBuffering()
        }
    }

    @MainThread
    override fun onContentStart() {
        // contentStarted makes this set PLAYING and notify speakListener once per speak.
        if (!contentStarted) {
            SpeakProfiler.mark("$tag onContentStart first segment")
            playState = PlayState.PLAYING
            contentStarted = true
            speakListener.onContentStart()
        }
    }

    @MainThread
    override fun onComplete() {
        // Also reached from the play thread for flag-16 segments. At the end of the content, the
        // last segment is finished and the session is completed and stopped if active. Otherwise
        // the waiting play thread is released. Either way one blocked splitter callback is woken.
        assertMainThread()
        Logger2.info(tag, "on play onComplete")
        val isEnd = playQueue?.isEmpty() == true && splitFinished

        if (isEnd) {
            onSegmentFinished(currentSegment)
            if (this.playState == PlayState.PLAYING || this.playState == PlayState.BUFFERING) {
                Logger2.info(tag, "notify play complete")
                speakListener.onComplete()
                stopPlayback()
            }
        } else {
            Logger2.info(tag, "notify play next segment")
            synchronized(segmentLock) {
                segmentCompleted = true
                segmentLock.notify()
            }
        }
        notifySynthesizer()
    }

    override fun onPause() {
        // Sets PAUSED, which makes the play thread wait on pauseLock before it starts the next
        // segment.
        assertMainThread()
        Logger2.debug(tag, "onPause")
        this.playState = PlayState.PAUSED
        speakListener.onPause()
    }

    override fun onResume() {
        assertMainThread()
        Logger2.debug(tag, "onResume")
        playState = PlayState.PLAYING
        speakListener.onResume()
    }

    override fun onStop() {
        // Sets IDLE without tearing anything down; the play thread then checks again every second.
        assertMainThread()
        Logger2.debug(tag, "onStop")
        this.playState = PlayState.IDLE
        speakListener.onStop()
    }

    /**
     * Hook called from onError and from onComplete when the queue is drained and the split has
     * ended. It is not called for each segment.
     */
    open fun onSegmentFinished(playingSegment: T?) {
    }

    /**
     * playQueue size is compared with this limit using a strict greater-than.
     */
    protected abstract fun getQueueLimit(): Int

    fun getTag(): String = this.tag
    protected fun getPendingContent(): TtsContent? = this.pendingContent
    /**
     * Lets subclasses set the content that isSameContent compares against currentContent.
     */
    protected fun setPendingContent(content: TtsContent) {
        this.pendingContent = content

    }

    protected fun getVoiceType(): VoiceType? {
        return this.voiceType
    }

    protected fun getSplitter(): SplitContentHolder<T>? {
        return this.splitter
    }

    protected fun getSynthesizer(): Synthesizer<T>? {
        return this.synthesizer
    }
}
