/*
 * Wraps the Sogou offline TTS engine so that each call turns one decrypted text segment into audio
 * bytes written to a file. synthesize2 holds a lock shared by every instance and opens the output
 * file. If this instance has no engine it builds one, waiting up to three seconds for the init
 * outcome. It then registers per-call callbacks and starts the engine, and waits in a loop until a
 * result arrives or no new audio chunk shows up within a buffer timeout. The SDK callbacks write
 * chunks to the file, report timing and complete a per-call future. stop() can end a running call
 * by completing that future. The companion's engine id counter and weak reference to the last
 * engine are shared across all instances.
 */
package com.ixlefen.tts.sougou.sdk

import android.content.Context
import android.os.SystemClock
import android.util.Log
import errors.TtsError
import result.isSuccess
import com.sogou.speech.tts.core.SynthesizerCallback
import com.sogou.speech.tts.core.TTSSynthesizerEngine
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.util.AudioUtil
import com.ixlefen.tts.basic.util.BufferTimeout
import com.ixlefen.tts.basic.util.DeviceUtil
import com.ixlefen.tts.basic.util.ThrowableUtil
import segment.TtsSegment
import decrypt.ContentDecryptor
import synthesizer.TtsSynthesizer
import logging.FileLogger
import app.reporter.log.Logger2
import report.ReportClient
import report.ReportKeys
import future.ResultFuture
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * Each instance keeps its own engine, stop flag and pending future, while the engine id and
 * last-engine reference are shared; soDir may be blank, in which case the app's native library
 * directory is used.
 */
internal class SougouSDKImpl(
    private val context: Context,
    private val soDir: String,
    val contentDecryptor: ContentDecryptor,
) : TtsSynthesizer<TtsSegment, SelectionHighlightState> {

    /**
     * 搜狗SDK实例
     */
    @Volatile
    private var engine: TTSSynthesizerEngine? = null

    /**
     * Set by stop() and reset at the start of each synthesize2 call; the wait loop checks it
     * before each round of waiting.
     */
    @Volatile
    private var stopped: Boolean = false

    /**
     * Holds the future of the call in progress so stop() can complete it from another thread and
     * wake the waiting loop.
     */
    @Volatile
    private var pendingResult: ResultFuture<TtsError>? = null

    /**
     * Builds and initialises a new SDK engine, first destroying the last engine built by any
     * instance, then bumping the shared id so the new engine gets its own value; errors are only
     * logged, so callers learn the outcome through the init listeners, or by timing out.
     */
    private fun initEngine(voice: SelectionHighlightState, listener: SynthesizerCallback) {
        engineRef?.get()?.let { preEngine ->
            Logger2.debug(TAG, "initSDK, release old engine")
            // The old engine is destroyed with the id value from before this call's increment, the
            // same one it was started with unless another init ran in between.
            preEngine.destroy(engineId.get())
            engineRef = null
            Logger2.debug(TAG, "initSDK, release old engine finish")
        }
        // Example: if the counter stood at 3, the old engine is destroyed with 3 and the new one
        // is initialised with 4.
        val currentEngineId = engineId.incrementAndGet()
        Log.i(TAG, "initSDK engineId = $currentEngineId")

        val textFile = voice.textFile
        val acousticFile = voice.acousticFile
        Logger2.info(TAG, "try init offline acoustic file $acousticFile")
        val ttsLanguage = voice.ttsLanguage
        val engDictFile = voice.engDictFile
        val spliterLanguage = voice.spliterLanguage
        val spliterModelFile = voice.spliterModelFile
        var soDirPath = soDir
        // A blank soDir falls back to the installed native library directory.
        if (soDirPath.isBlank()) {
            // if lib path is blank , use default
            soDirPath = context.applicationInfo.nativeLibraryDir
        }

        // Appending the slash keeps the path joined correctly, e.g. "/data/lib" becomes
        // "/data/lib/libsgtts.so".
        if (!soDirPath.endsWith("/")) soDirPath = "$soDirPath/"
        val ttsServiceUrl = "${soDirPath}libsgtts.so"

        try {
            //初始化SDK
            TTSSynthesizerEngine.enableLog(false)
            this@SougouSDKImpl.engine = TTSSynthesizerEngine.Builder()
                .setContext(context)
                .setSpeed(voice.speed)
                .setVolume(voice.volume)
                .setTextfile(textFile)
                .setAcousticfile(acousticFile)
                .setTTSLanguage(ttsLanguage)
                .setEngDictFile(engDictFile)
                .setTTSServiceUrl(ttsServiceUrl)
                .setSpliterLanguage(spliterLanguage)
                .setSpliterModelFile(spliterModelFile)
                .setTTSCallback(listener)
                .build()

            engine!!.init(currentEngineId)
            // Only the weak reference is shared; the strong reference stays in this instance's
            // engine field.
            engineRef = WeakReference(engine!!)
        } catch (e: Throwable) {
            Logger2.warn(
                TAG,
                "initOfflineSDK failed: ${ThrowableUtil.describe(e)} , engineId = ${currentEngineId}"
            )
        }
        Log.i(TAG, "initSDK finish")
    }

    /**
     * 销毁
     */
    fun destroy() {
        // Releases this instance's engine with the current shared id and clears the field, so the
        // next synthesize2 call builds a new engine.
        Logger2.debug(TAG, "destroy this=${hashCode()}")
        engine?.let {
            Logger2.debug(TAG, "destroy engineId : ${engineId.get()}")
            it.destroy(engineId.get())
        }
        engine = null
    }

    /**
     * Meant to be called from a thread other than the one blocked in synthesize2: the engine is
     * torn down first, then the pending future gets a -2001 result so the waiting loop returns it
     * at once.
     */
    fun stop() {
        Logger2.debug(TAG, "stop this=${hashCode()}")
        destroy()//强制停止
        pendingResult?.complete(TtsError(ErrorType.ERROR,
            -2001,
            "合成停止"))
        // synthesize2 clears this when it starts its next call on this instance.
        stopped = true
        // Clearing the future after completing it means a second stop() completes nothing.
        pendingResult = null
    }

    /**
     * Decrypts the segment outside the lock, then runs the whole synthesis under the lock; every
     * exit path returns a TtsError, where code 0 means success, and the finally block closes the
     * file.
     */
    override fun synthesize2(segment: TtsSegment, outputFilePath: String, voice: SelectionHighlightState, bufferTimeout: BufferTimeout, onBufferListener: TtsSynthesizer.Listener): TtsError {

        val content = contentDecryptor.decrypt(segment.rawContent, segment.decryptKey, segment.decryptExtra)

        Logger2.info(TAG, "start synthesize segment ${ThrowableUtil.abbreviate(content)}")

        // The time is taken before entering the lock so the logged cost shows how long this call
        // waited for other instances.
        val reqLocker = System.currentTimeMillis()
        // 所有实例共用一把锁，串行调用搜狗SDK
        val reqLock = this::class.java
        return synchronized(reqLock) {
            var raf: RandomAccessFile? = null
            try {
                val timeCost = System.currentTimeMillis() - reqLocker

                Logger2.verbose(TAG,
                    "synthesize() start ," +
                            "content: ${ThrowableUtil.abbreviate(content)} , " +
                            "$voice" +
                            ", outputFilePath: ${outputFilePath.take(30)} " +
                            "reqLocker cost=$timeCost")

                // A new future per call keeps a late callback from an earlier call from finishing
                // this one through the handle it captured.
                val handle: ResultFuture<TtsError> = ResultFuture<TtsError>().also {
                    stopped = false
                    pendingResult = it
                }

                val bufferSizeCount = AtomicInteger()

                // A missing file is created along with its parent folders; an IOException ends the
                // call with -2025.
                val file = File(outputFilePath)
                try {
                    if (!file.exists()) {
                        file.parentFile?.mkdirs()
                        file.createNewFile()
                        FileLogger.log(file, TAG, "create")
                        Logger2.info(TAG, "after create final file : exist = ${file.exists()}")
                    } else {
                        Logger2.debug(TAG, "file exist , no need create")
                    }
                } catch (e: IOException) {
                    Logger2.error(TAG, "create file failed, file : $file, ${ThrowableUtil.describe(e)}")
                    return TtsError(ErrorType.ERROR,
                        -2025,
                        "create file failed :${ThrowableUtil.describe(e)}",
                        errMsg = e.message)
                }

                try {
                    // Mode "rw" opens without truncating; the seek to 0 makes the chunks overwrite
                    // from the start of the file.
                    raf = RandomAccessFile(file, "rw")
                    FileLogger.log(file, TAG, "seek0")
                    raf.seek(0)
                } catch (e: Exception) {
                    return TtsError(ErrorType.ERROR,
                        -2026,
                        "create RandomAccessFile file failed :${ThrowableUtil.describe(e)}",
                        errMsg = e.message)
                }
                onBufferListener.onStart()


                // The same listener object is used later to report 100% progress when the engine
                // completes.
                val timeoutManager = onBufferListener
                val uptimeMillis = SystemClock.uptimeMillis()
                // Holds the start time until the first chunk arrives, then -1, so the first-packet
                // report is sent only once per call.
                var firstResCost = SystemClock.uptimeMillis()

                // Completed with true or false by the init listener; an await that returns null
                // means no result came within the time limit.
                val initBarrier = ResultFuture<Boolean>()
                val listener = object : InitListener{
                    override fun onInitSuccess() {
                        Logger2.debug(TAG,"onInitSuccess")
                        initBarrier.complete(true)
                    }

                    override fun onInitError() {
                        Logger2.debug(TAG,"onInitError")
                        initBarrier.complete(false)
                    }
                }

                // The listener is registered on every call, even when the engine already exists
                // and no init takes place.
                engineInitializer.addInitListener(listener)

                // Init runs only when this instance has no engine: on the first call, or after
                // stop() or a chunk timeout destroyed it.
                if (engine == null) {
                    // do init
                    initEngine(voice , engineInitializer)
                    // The wait is 3 seconds; a null result gives "init timeout" and false gives
                    // "init failed", both with code -2000.
                    val initResult = initBarrier.await(3*1000L)
                    if (initResult == null) {
                        //超时
                       return TtsError(ErrorType.ERROR, code = -2000, message = "init timeout")
                    } else {

                        if(!initResult) {
                            //失败
                            return TtsError(ErrorType.ERROR, code = -2000, message = "init failed")
                        }
                    }
                }

                //执行合成
                engineInitializer.addCallback(object : EngineCallback {
                    override fun onStart() {}

                    // An SDK synthesis error completes the handle with -2020, which the wait loop
                    // returns as the call's result.
                    override fun onSynthesizeError() {
                        val code = -2020
                        val error = TtsError(
                            errType = ErrorType.ERROR,
                            code = code,
                            message = "onSynthesizeError, " + "code = " + code,
                            errMsg = code,
                        )
                        handle.complete(error)
                    }


                    override fun onSynthesizeProgress(bs: ByteArray?) {
                        // A null chunk is neither counted nor written, so for the wait loop it
                        // counts as no progress.
                        if (bs == null) {
                            Logger2.error(TAG, "onSynthesizeProgress bytes is null")
                            return
                        }
                        // This counter is what the wait loop compares between rounds to tell a
                        // slow engine from a stalled one.
                        bufferSizeCount.incrementAndGet()
                        if (firstResCost != -1L) {
                            // Example: chunk at uptime 10900 with a start of 10000 gives 900 ms,
                            // which is reported but does not cross the 1400 ms slow threshold
                            // below.
                            val firstPackageCost = SystemClock.uptimeMillis() - firstResCost
                            firstResCost = -1L

                            Logger2.verbose(TAG,
                                "首包 first package time cost = " + firstPackageCost + "  speaker=${voice.speaker}")
                            val type = if (voice.isSecondaryReport) {
                                ReportKeys.KEY_PREFIX_SECONDARY
                            } else {
                                ReportKeys.KEY_PREFIX_PRIMARY
                            }
                            ReportClient.getInstance().report(type + ReportKeys.KEY_FIRST_PACKAGE, "${voice.voiceId}", firstPackageCost, JSONObject()
                                .apply {
                                    put("speed", voice.speed)
                                    put("time", Date().toString())
                                    ReportKeys.fillCommon(this , voice.voiceId, voice.speaker)
                            }, true, 1)
                            // Over 1400 ms, a second report is sent with device details attached.
                            if (firstPackageCost > 1400) {
                                val inf = JSONObject()
                                DeviceUtil.fillDeviceInfo(inf, context.applicationContext)
                                ReportClient.getInstance().report(type + ReportKeys.KEY_FIRST_PACKAGE_SLOW, "${voice.voiceId}", firstPackageCost, JSONObject()
                                    .apply {
                                        put("speed", voice.speed)
                                        put("time", Date().toString())
                                        put("deviceInfo", inf)
                                        ReportKeys.fillCommon(this, voice.voiceId, voice.speaker)
                                    }, true, 1)
                            }
                        }

                        // The file handle may be null only if opening failed, and in that case the
                        // call already returned before synthesis started.
                        try {
                            // A write failure is logged and ends the call with an error.
                            raf?.write(bs)
                        } catch (e: Throwable) {
                            Logger2.warn(TAG,
                                "file buff exception : ${ThrowableUtil.describe(e)} , file = ${file.absolutePath}")
                            handle.complete(TtsError(ErrorType.ERROR,
                                -2020,
                                "write file failed :${ThrowableUtil.describe(e)}",
                                errMsg = e.message))
                        }
                    }

                    override fun onCompleted() {
                        val timeSysCost = SystemClock.uptimeMillis() - uptimeMillis

                        // The file length is used as the byte count for the final progress call
                        // and the duration estimate.
                        val realFileLen = file.length().also {
                            //回调进度完成
                            timeoutManager.onProgress(100, 0, content.length, it, it)
                        }
                        handle.complete(TtsError(code = 0))

                        // The length is read as 16 kHz, 16-bit, mono audio, and the division by
                        // 1000 turns the result into seconds.
                        val duration = AudioUtil.calcDuration(realFileLen, 16000, 16, 1) / 1000f
                        // Synthesis speed is seconds of audio per second of wall time: 10 s of
                        // audio made in 4000 ms gives 2.5, which is above the 2.2 slow threshold.
                        val synthesizeSpeed = duration / (timeSysCost / 1000f)
                        Logger2.verbose(
                            TAG,
                            "onCompleted: content : ${ThrowableUtil.abbreviate(content)}" +
                                    ", synthesizeSpeed = " + synthesizeSpeed +
                                    ", content length :" + content.length +
                                    " , timeCost : " + timeSysCost +
                                    ", filePath : " + file.absolutePath +
                                    ", fileLength: " + realFileLen +
                                    " , duration=" + duration)

                        val reportType = if(voice.isSecondaryReport) {
                            ReportKeys.KEY_PREFIX_SECONDARY
                        } else {
                            ReportKeys.KEY_PREFIX_PRIMARY
                        }
                        // The speed is sent scaled by 1000 as a long, so 2.5 becomes 2500.
                        ReportClient.getInstance().report(reportType + ReportKeys.KEY_SYNTHESIZE_SPEED, "${voice.voiceId}", (synthesizeSpeed*1000).toLong(), JSONObject().apply {
                            put("speed", voice.speed)
                            put("time", Date().toString())
                            put("synSpeed", synthesizeSpeed)

                            ReportKeys.fillCommon(this , voice.voiceId, voice.speaker)
                        }, true , 1)
                        // Example: 10 s of audio taking 5000 ms gives 2.0, so the slow report with
                        // device details is sent.
                        if (synthesizeSpeed < 2.2) {
                            // log device info
                            val inf = JSONObject()
                            DeviceUtil.fillDeviceInfo(inf, context.applicationContext)
                            Logger2.warn(TAG,"效率 too low, device info : $inf ")
                            ReportClient.getInstance().report(reportType + ReportKeys.KEY_SYNTHESIZE_SLOW, "${voice.voiceId}", (synthesizeSpeed*1000).toLong(), JSONObject().apply {
                                put("speed", voice.speed)
                                put("time", Date().toString())
                                put("synSpeed", synthesizeSpeed)
                                put("deviceInfo" , inf)
                                ReportKeys.fillCommon(this , voice.voiceId, voice.speaker)
                            }, true , 1)
                        }
                    }

                })
                try {
                   // The decrypted content is passed as both text arguments; an exception thrown
                   // here returns -2020 before any waiting happens.
                   engine!!.synthesize(voice.speed , voice.volume ,content,content)

                } catch (e: Throwable) {
                    val toString = ThrowableUtil.describe(e)
                    Logger2.error(TAG, "sougou synthesize exception : $toString")
                    return TtsError(code = -2020, message = "sougou sdk synthesize failed, exception : $toString", errMsg = e.message)
                }

                // Code -2027 marks a loop exit with no result from the engine; the code after the
                // loop turns it into a stop or interrupt error.
                var error = TtsError(code = -2027, message = "unknown" )
                var count = 0
                var interrupted = Thread.currentThread().isInterrupted
                // Each round waits one buffer-timeout period, so a long synthesis keeps going as
                // long as chunks keep arriving.
                while (!interrupted && !stopped) {
                    //已停止或线程被中断
                    val waitDuration = bufferTimeout.waitDuration()
                    Logger2.info(TAG, "synthesize waitduration = $waitDuration")
                    // A non-null result from the handle (completion, SDK error, write error or
                    // stop) ends the loop as the call's result.
                    val res = handle.await(waitDuration)
                    if (res != null) {
                        if (!res.isSuccess()) {
                            Logger2.warn(TAG,
                                "synthesizeBySDK failed ," +
                                        "exception : $res " +
                                        ",file : ${file.absolutePath}" +
                                        " ,content :'${"" + ThrowableUtil.abbreviate(
                                            content)}'" +
                                        " , timeCost : ${SystemClock.uptimeMillis() - uptimeMillis}" +
                                        ", voice : $voice")
                        }
                        error = res
                        break
                    }
                    val newCount = bufferSizeCount.get()
                    // Example: count 5 before the wait and still 5 after means no chunk arrived,
                    // so the call fails with -2021; going from 5 to 8 updates count and waits
                    // again.
                    if (count == newCount) {
                        Logger2.warn(TAG,
                            "this=${hashCode()} synthesizeBySDK failed, no buffer update" +
                                    " ,file is ${file.absolutePath},fileLength now is ${file.length()}" +
                                    ",content :'${ThrowableUtil.abbreviate(content)}'" +
                                    ", timeCost : ${SystemClock.uptimeMillis() - uptimeMillis}" +
                                    ",voice : $voice" + ", bufferTimeout $bufferTimeout")


                        val errCode = -2021
                        error = TtsError(
                            code = errCode,
                            message = "SDK 单次合成超时，超时时间：${bufferTimeout} ms",
                        )
                        // The stalled engine is destroyed, so the next call on this instance
                        // builds a new one.
                        destroy()
                        break
                    } else {
                        Logger2.debug(TAG,
                            "buffer count changed , now : $newCount, last : $count" +
                                    " , try await" +
                                    ",file : ${file.absolutePath}")
                        count = newCount
                        // The interrupt flag is read again only after a round that made progress.
                        interrupted = Thread.currentThread().isInterrupted
                    }
                }

                // 这种情况为interrupt 或者stop引起
                if (error.code == -2027) {
                    // If the loop ended with both the stop flag and an interrupt set, the stop
                    // error is the one returned.
                    if (stopped) {
                        error = TtsError(code = -2001, message = "合成停止")
                    } else if (interrupted) {
                        error = TtsError(code = -2023, message = "线程被中断")
                        Logger2.warn(TAG, "thread interrupted")
                    }
                }

                // This value becomes the result of the synchronized block and so of synthesize2.
                error
            } finally {
                // Runs on every exit, including the early returns, so the file handle is closed
                // each time.
                raf?.apply {
                    ThrowableUtil.closeQuietly(this)
                }
            }
        }

    }

    /**
     * State here is shared by every instance in the process.
     */
    companion object {
        private const val TAG = "SougouSDKImpl"

        /**
         * Incremented once for each engine init; destroy calls pass its current value.
         */
        private val engineId = AtomicInteger(0)
        
        /**
         * Weak reference to the engine built most recently by any instance, so initEngine can
         * destroy it before building another.
         */
        private var engineRef: WeakReference<TTSSynthesizerEngine>? = null
    }

    /**
     * One per instance: it is handed to the SDK as its callback and collects this instance's init
     * listeners and per-call engine callbacks.
     */
    private val engineInitializer = SdkEngineInitializer()
}
