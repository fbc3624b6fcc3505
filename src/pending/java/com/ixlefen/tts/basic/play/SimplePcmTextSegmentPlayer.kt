/*
 * Plays PCM audio segments one at a time through a single AudioEngine that is created lazily, and
 * turns the engine's callbacks into speak-listener events. startPlay resets the per-segment state,
 * checks the audio type and error flag, and builds a PcmReader through prepareSegment. It then
 * prepares and starts the engine and reports the play event. While audio plays, the played
 * fraction of the segment is mapped to a text offset, which picks the current sentence and drives
 * onSentence and onProgress. When the engine reports completion, completePlay pauses the engine,
 * may sleep for a delay, then resets state on the IO scope and reports an error or completion for
 * the segment that just finished.
 */
package com.ixlefen.tts.basic.play

import android.os.SystemClock
import com.ixlefen.tts.basic.constant.AudioType
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.platform.PlatformListener2
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.util.BluetoothHelper
import com.ixlefen.tts.basic.util.ThrowableUtil
import com.ixlefen.tts.basic.util.network.check.PingCallback
import com.ixlefen.tts.basic.util.network.check.PingUtil
import ttsdata.AudioSegment
import model.ParagraphInfo
import ttslog.FileLogger
import app.reporter.log.Logger2
import perf.PerfTimer
import pcmaudio.PcmDataSource
import pcmaudio.PcmReader
import pcmaudio.PcmReaderConfig
import playcontrol.PlayerControl
import audioengine.AudioEngine
import report.ReportClient
import report.ReportKeys
import playerror.PlayErrorExtra
import errors.TtsError
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.File
import kotlin.math.roundToInt

/**
 * Subclasses supply getTag for logging and getReportKey, which prefixes every reported event key
 * for the given voice; serverProvider only feeds the "useCustomServer" fields of reports.
 */
abstract class SimplePcmTextSegmentPlayer<M : AudioSegment>(
    private val serverProvider: CustomServerProvider,
) : Player<M>, PlayerControl {

    abstract fun getTag(): String

    abstract fun getReportKey(vt: VoiceType?): String

    private var segmentStateListener: PlayEventListener? = null
    private var engine: AudioEngine? = null
    private var speakListener: PlatformListener2? = null

    /**
     * Read from engine callback threads and IO coroutines; null means no segment is active, and
     * the progress and stuck handlers then skip segment details.
     */
    @Volatile
    private var currentSegment: M? = null
    /**
     * Cache of the paragraph found by the last progress lookup, so onPlayProgress scans the
     * segment's paragraphs only when the position leaves it; reset clears it between segments.
     */
    private var currentSentence: ParagraphInfo? = null

    @Volatile
    private var dataReady = false

    @Volatile
    private var paused = false

    /**
     * Incremented on every startPlay call, even ones that fail, and never reset; it is reported as
     * "idx" in stuck reports.
     */
    private var playCount = 0

    /**
     * Uptime of the last completion; the next progress callback logs the gap to the new segment
     * and sets it back to 0, so 0 means no measurement is pending.
     */
    private var completeTimeMillis: Long = 0
    @Volatile private var completed = false

    /**
     * User-chosen speed; prepareSegment hands it to the engine unadjusted, and startPlay replaces
     * that with speed divided by the segment's synthesis speed once prepare succeeds.
     */
    private var speed: Float = 1f

    /**
     * User-chosen volume; the engine always receives volume * segmentScale, so a segment scale of
     * 0.5 with volume 0.8 plays at 0.4.
     */
    private var volume = 1.0f

    private var latencyTimer = PerfTimer()
    private val playStats = PlayStats()

    /**
     * 当前段落的音量缩放系数
     */
    private var segmentScale = 1f

    /**
     * Returns (ok, reason), and the only failure reason is "fileNotExist". The reader gets the
     * same input and output sample rate, so no resampling is requested.
     */
    private fun prepareSegment(segment: AudioSegment): Pair<Boolean, String> {
        val file = File(segment.filePath)
        if (!file.exists()) {
            FileLogger.logFile(file, getTag(), "checkfail")
            return Pair(false, "fileNotExist")
        }
        val sampleRate = segment.format.sampleRate
        val channel = segment.format.channelCount
        val sampleBits = segment.format.bitsPerSample
        val pcm = PcmReader(segment.filePath, SegmentReaderCallback(segment), PcmReaderConfig(
            sampleRate, sampleRate, channel, sampleBits
        ))
        // The engine is built only when absent; stop() clears it, so the next segment gets a fresh
        // one. The error listener reads currentSegment when it fires, so an error is charged to
        // whichever segment is current at that moment.
        if (engine == null) {
            engine = AudioEngine(
                this,
                object : AudioEngine.PlayErrorListener {
                    override fun onPlayError(throwable: Throwable) {
                        // This decode failure is sent to the segment's own onError, not to
                        // speakListener.
                        currentSegment?.onError(TtsError(code = -21, message = "音频解码3次依然失败"))
                        ReportClient.instance().reportEvent(
                            "${getReportKey(currentSegment?.voice)}_${ReportKeys.PLAY_SUFFIX}",
                            ThrowableUtil.getStackTraceString(throwable),
                            0L,
                            JSONObject().apply {
                                ReportKeys.putVoiceInfo(
                                    this,
                                    currentSegment?.voice?.id,
                                    currentSegment?.voice?.identifier
                                )
                            },
                            isSlaManual = false,
                            isPlayCause = 10
                        )
                    }
                },
                playStats
            )
        }
        engine?.setSpeed(speed)
        engine?.setVolume(volume * segmentScale)
        engine?.setReader(pcm)
        return Pair(true, "")
    }

    /**
     * Clears only the per-segment state; the engine, speed, volume and segmentScale survive, so
     * settings carry over to the next segment.
     */
    private fun reset() {
        Logger2.debug(getTag(), "reset start")
        currentSentence = null
        currentSegment = null
        completed = false
        paused = false
        dataReady = false
        Logger2.debug(getTag(), "reset end")
    }


    /**
     * Runs on the thread that delivered the engine's onComplete, and the optional sleep blocks
     * that thread. An interrupt restores the interrupt flag, and any other exception is swallowed
     * so completion still proceeds.
     */
    private fun completePlay() {
        engine?.pause()
        playStats.finish()
        completeTimeMillis = SystemClock.uptimeMillis()
        Logger2.info(getTag(), " play complete  cursegment= ${currentSegment} ")
        if(segmentStateListener?.shouldDelayComplete() == true){
            try {
                val completeDelay = BluetoothHelper.completeDelay()
                Thread.sleep(completeDelay)
                Logger2.debug(getTag(), "onComplete delay $completeDelay ms")
            }catch (t: InterruptedException){
                Logger2.info(getTag(), "sleep interrupted")
                Thread.currentThread().interrupt()
            }catch (t: Exception){
            }
        }
        // Captured before the coroutine runs reset(), which nulls currentSegment, so the outcome
        // is decided for the segment that actually finished.
        val former = currentSegment
        YwTtsScope.run {
            scopeIO.launch {
                reset()
                if (former != null) {
                    Logger2.debug(getTag(), "do switch next segment start")
                    // Flag 8 reports the segment's stored error; flag 4 and the no-flag case both
                    // call onComplete and differ only in the log line.
                    if (former.hasFlag(8)) {
                        speakListener?.onError(former.error)
                        Logger2.warn(
                            getTag(),
                            "${speakListener.toString()}" + " play complete onError ${former}"
                        )
                    } else if (former.hasFlag(4)) {
                        speakListener?.onComplete()
                        Logger2.info(getTag(), " play complete onComplete")
                    }else{
                        speakListener?.onComplete()
                        Logger2.info(getTag(), " play complete onComplete other")
                    }
                    // Logged after reset(), so this is normally null unless startPlay set a new
                    // segment in the meantime.
                    Logger2.info(getTag(), "release cur segment = ${currentSegment}")
                    return@launch
                } else {
                    Logger2.warn(getTag(), " cur segment is null ? wtf")
                    return@launch
                }
            }
        }
        Logger2.debug(getTag(), "switchNextSegment do in thread end")
    }

    /**
     * synthesizeSpeed = speedScale / speedBaseLine, each defaulting to 1, because the audio is
     * already sped up at synthesis. Example: speed 1.5, speedScale 1.2 and baseline 0.8 give
     * synthesizeSpeed 1.5, so the engine plays at 1.0. With no segment, the engine gets the raw
     * speed.
     */
    override fun setSpeed(speed: Float) {
        this.speed = speed
        val synthesizeSpeed = (currentSegment?.let {
            val rawScale = it.speedScale
            val base = it.voice?.speedBaseLine ?: 1.0f
            return@let rawScale / base
        } ?: 1.0f)
        engine?.setSpeed(speed / synthesizeSpeed)
        Logger2.info(getTag(), "speed change speed=${speed} "+" synthesizeSpeed=${synthesizeSpeed}")
    }

    /**
     * Only the product with the current segment's scale reaches the engine; the stored volume is
     * reapplied on every new segment.
     */
    override fun setVolume(volume: Float) {
        this.volume = volume
        engine?.setVolume(volume * segmentScale)
    }

    /**
     * Stalls under 200 ms are ignored. The statSuffix "_1" or "_0" reflects whether playStats is
     * running. A detailed stuck report is sent at once, and a second play-state report follows.
     */
    override fun onPlayStuck(stuckDuration: Long) {
        if(stuckDuration < 200 ) return
        val statSuffix = "_${if(playStats.isRunning()) "1" else "0"}"
        val isOfflineSpeaker = currentSegment?.voice?.isOfflineSpeaker ?: false
        val stuckKey = "${getReportKey(currentSegment?.voice)}${ReportKeys.STUCK_KEY}$statSuffix"
        val isUseCustomServer = if (serverProvider.isUseCustomServer()) "1" else "0"
        val voiceId = currentSegment?.voice?.id.toString()
        val voiceIdentifier = currentSegment?.voice?.identifier.toString()

        ReportClient.instance().reportStuck(
            stuckKey,
            voiceId,
            stuckDuration.toLong(),
            JSONObject().apply {
                put("speed", speed)
                put("useCustomServer", isUseCustomServer)
                // Segment fields are added only while a segment is active; "fl" is the file's
                // current length on disk, which can differ from the size the reader expects.
                currentSegment?.let {
                    put(ReportKeys.VOICE_IDENTIFIER_KEY, currentSegment?.voice?.identifier.toString())
                    put("fl", File(it.filePath).length())
                    put("sl", currentSegment?.textLength)
                    put("ss", currentSegment?.startTime)
                    put("ps", paused)
                    put("idx", playCount)
                }
            },
            false
        )

        // 在线音色先测网络延迟再上报播放状态，离线音色直接上报
        val finishStuck = { ping: Float? ->
            ReportClient.instance().reportStuck(
                "${getReportKey(currentSegment?.voice)}${ReportKeys.PLAY_STATE_KEY}$statSuffix",
                voiceId,
                stuckDuration.toLong(),
                JSONObject().apply {
                    put("speed", speed)
                    if (ping != null) {
                        put("ping", ping)
                    }
                    put("useCustomServer", isUseCustomServer)
                    ReportKeys.putVoiceInfo(this, voiceId, voiceIdentifier)
                },
                false
            )
        }
        // For online voices, the second report waits for a ping and carries its mdev value as
        // "ping"; offline voices report at once without one.
        if (!isOfflineSpeaker) {
            PingUtil(
                callBack = object : PingCallback {
                    override fun onResult(resultNum: Int, resultStr: String, mdev: Float) {
                        finishStuck.invoke(mdev)
                    }

                    // A failed ping sends nothing, so the play-state report is skipped for that
                    // stall.
                    override fun onError(msg: String) {
                    }

                },
            ).startPing()
        } else {
            finishStuck.invoke(null)
        }
    }

    /**
     * Maps progress to a text position: textOffset + textLength * played / duration, rounded.
     * Example: offset 100, length 50, 300 of 1200 ms played gives ratio 0.25 and position 112.5,
     * rounded to 113. A duration of 0 skips all work, which avoids dividing by zero.
     */
    override fun onPlayProgress(duration: Long, playedDuration: Long) {
        if (completeTimeMillis != 0.toLong()) {
            val completeTimePass = SystemClock.uptimeMillis() - completeTimeMillis
            completeTimeMillis = 0L
            Logger2.info(getTag(), "play next segment waiting time=${completeTimePass}")
        }
        currentSegment?.let {
            val textLength = it.textLength.toFloat()
            val textOffset = it.textOffset.toFloat()
            if (duration != 0L) {
                val completeRatio = playedDuration.toFloat() / duration
                val posInTxt = (textOffset + textLength * completeRatio).roundToInt()
                val sentence = currentSentence
                // Sentence ranges are half-open, [start, start + length); the cached sentence is
                // reused while the position stays inside it.
                val insertSentence = sentence?.let {
                    val start = it.start
                    val end = start + it.length
                    return@let start <= posInTxt && end > posInTxt
                } ?: false
                // Only on a change of sentence is onSentence emitted, once, for the first
                // paragraph containing the position; if none contains it, the previous sentence
                // stays cached.
                if (!insertSentence) {
                    it.paragraphs.firstOrNull { sent ->
                        val start = sent.start
                        val end = start + sent.length
                        if (start <= posInTxt && end > posInTxt) {
                            YwTtsScope.run {
                                scopeIO.launch {
                                    speakListener?.onSentence(
                                        sent.start,
                                        sent.start + sent.length
                                    )
                                }
                            }
                            return@firstOrNull true
                        } else {
                            return@firstOrNull false
                        }
                    }?.let { found -> currentSentence = found }
                }

                val currentSttence = currentSentence

                // onProgress fires on every callback while any sentence is known, with the
                // position clamped to the sentence bounds, so a stale cached sentence reports its
                // nearest edge.
                if (currentSttence != null) {
                    YwTtsScope.run {
                        scopeIO.launch {
                            val sentStart = currentSttence.start
                            val sentEnd = sentStart + currentSttence.length
                            speakListener?.onProgress(sentStart, posInTxt.coerceIn(sentStart, sentEnd), sentEnd)
                        }
                    }
                }
            }
        }
    }

    /**
     * Engine callback for the end of the reader's data; all completion work is in completePlay.
     */
    override fun onComplete() {
        Logger2.debug(getTag(), " player real exist ")
        completePlay()
    }

    /**
     * The paused flag only feeds stuck reports; the engine pause does the actual halt.
     */
    override fun pause() {
        paused = true
        engine?.pause()
        speakListener?.onPause()
    }

    override fun resume() {
        paused = false
        engine?.resume()
        speakListener?.onResume()
    }

    /**
     * Drops the engine, so the next prepareSegment builds a new one with a fresh error listener.
     */
    override fun stop() {
        reset()
        engine?.stop()
        engine = null
        speakListener?.onStop()
    }

    /**
     * Order matters: reset, type check, then setting currentSegment and scale, so a non-PCM
     * segment (-17) never becomes current. A segment with flag 8 reports its stored error without
     * touching the engine.
     */
    override fun startPlay(segment: M) {
        playCount++
        latencyTimer.mark("startPlay")
        Logger2.debug(getTag(),"start play $segment ${segment.filePath.take(30)} ")
        reset()
        if (segment.audioType != AudioType.PCM) {
            speakListener?.onError(TtsError(code = -17))
            return
        }
        Logger2.info(getTag(), "start play ${segment.voice?.sdkType}")
        currentSentence = null
        currentSegment = segment
        segmentScale = segment.scale
        if (segment.hasFlag(8)) {
            speakListener?.onError(segment.error)
        } else {
            // Error -16 carries the reason from prepareSegment, and the engine keeps whatever
            // reader it had before.
            val prepareResult = prepareSegment(segment)
            if (!prepareResult.first) {
                speakListener?.onError(
                    TtsError(
                        ErrorType.ERROR,
                        -16,
                        prepareResult.second
                    )
                )
                return
            }
            // The length is read before prepare so that the failure messages can compare it with
            // the length after (fileLen2) and show whether the file changed meanwhile.
            val file = File(segment.filePath)
            val len1 = file.length()
            var prepareFailMsg = ""
            // A missing engine counts as a failed prepare; an exception is turned into a
            // diagnostic message that ends up in error -15.
            val prepared = try {
                engine?.prepare() ?: false
            } catch (t: Exception) {
                Logger2.error(getTag(), t)
                val msgBuilder = StringBuilder().apply {
                    append(t.localizedMessage)
                    append("\n")
                    append("file:").append(segment.filePath)
                    append("\n")
                    append("fileLen1:").append(len1)
                    append("\n")
                    append("fileLen2:").append(file.length())
                    append("\n")
                    append("fileExist:").append(file.exists())
                }
                prepareFailMsg = msgBuilder.toString()
                Logger2.info(getTag(), "player prepare fail $msgBuilder")
                false
            }
            if (prepared) {
                run {
                    // Uses the same synthesis-speed formula as setSpeed, overriding the unadjusted
                    // speed that prepareSegment set.
                    engine?.let {
                        val synthesizeSpeed = (
                                segment.let {
                                    val rawScale = it.speedScale
                                    val base = it.voice?.speedBaseLine ?: 1.0f
                                    return@let rawScale / base
                                } ?: 1.0f)
                        it.setSpeed(speed / synthesizeSpeed)
                    }
                }
                Logger2.info(getTag(), "speed change speed=${speed}" + "  synthesizeSpeed=${segment.speedScale}" +"  " + engine.hashCode())
                engine?.setVolume(volume * segmentScale)
                // A start failure reports -25 with the file diagnostics and returns before onStart
                // and the play report.
                try {
                    engine?.start()
                } catch (t: Exception) {
                    Logger2.error(getTag(), t)
                    StringBuilder().apply {
                        append(t.localizedMessage)
                        append("\n")
                        append("file:").append(segment.filePath)
                        append("\n")
                        append("fileLen1:").append(len1)
                        append("\n")
                        append("fileLen2:").append(file.length())
                        append("\n")
                        append("fileExist:").append(file.exists())
                    }.let {
                        speakListener?.onError(
                            TtsError(
                                code = -25,
                                message = it.toString(),
                                detail = t.message
                            )
                        )
                        Logger2.info(getTag(), "player start fail $it")
                    }

                    return
                }
                // onStart is sent only after the engine has started without throwing.
                speakListener?.onStart()
                ReportClient.instance().reportEvent(
                    "${getReportKey(segment.voice)}_${ReportKeys.PLAY_SUFFIX}",
                    "",
                    0,
                    JSONObject().apply { 
                        ReportKeys.putVoiceInfo(this, segment.voice?.id, segment.voice?.identifier)
                    },
                    isSlaManual = true,
                    isPlayCause = 0
                )
                Logger2.info(getTag(), "prepare success start play")
            } else {
                // Reached when prepare returned false or threw; prepareFailMsg is empty unless it
                // threw.
                speakListener?.onError(
                    TtsError(
                        code = -15,
                        message = prepareFailMsg
                    )
                )
                Logger2.info(getTag(), "prepare fail ")
            }
        }
    }

    companion object

    override fun setSpeakListener(speakListener: PlatformListener2) {
        this.speakListener = speakListener
    }

    override fun setSegmentStateListener(segmentStateListener: PlayEventListener) {
        this.segmentStateListener = segmentStateListener
    }

    /**
     * Error -19 states the timeout in seconds, for example 5000 ms becomes "5.0"; it is posted on
     * the IO scope so the engine's thread does not run listener code.
     */
    override fun onBufferDataTimeOut(noDataTimeOut: Long) {
        YwTtsScope.run {
            scopeIO.launch {
                speakListener?.onError(
                    TtsError(
                        ErrorType.ERROR,
                        -19,
                        "播放无内容超时${noDataTimeOut / 1000f}秒",
                        PlayErrorExtra(
                            noDataTimeOut,
                            playStats.isRunning(),
                            serverProvider.isUseCustomServer()
                        ),
                    )
                )
            }
        }
    }

    /**
     * Forwarded on the IO scope, like the other engine-thread callbacks that reach the listener.
     */
    override fun onNoData4Play() {
        YwTtsScope.run {
            scopeIO.launch {
                speakListener?.onNoData()
            }
        }
    }

    /**
     * Consulted only when building stuck and timeout reports; it does not affect playback.
     */
    interface CustomServerProvider {
        fun isUseCustomServer(): Boolean
    }

    /**
     * Tells the PcmReader that the data has ended once the segment carries flag 4 or flag 8; the
     * expected size comes from the segment's format totalSize.
     */
    class SegmentReaderCallback(private val segment: AudioSegment) : PcmDataSource.Callback {
        override fun isDataEnd(): Boolean {
            return segment.hasFlag(4) || segment.hasFlag(8)
        }

        override fun getDataSize(): Long {
            return segment.format.totalSize
        }
    }

}
