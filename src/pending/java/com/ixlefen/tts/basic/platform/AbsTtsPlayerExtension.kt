/*
 * Adapts an external speaker source to the player-extension contract by merging built-in voices
 * with speakers fetched from a `SpeakerDataSource` and preparing their downloadable resources.
 * Voice listing and player injection run on the IO dispatcher of the shared TTS scope, and results
 * are delivered on the main dispatcher. Resource downloads go through `ResourceGuarantor`: one
 * shared instance for the basic resources, plus a short-lived one per voice that is cached in a
 * concurrent map while its download runs. Subclasses supply injection, the player options and the
 * binding of each speaker to its voice; both `lateinit` collaborators must be set before listing
 * or downloading.
 */
package com.ixlefen.tts.basic.platform

import android.content.Context
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.entity.OfflineVoiceType
import com.ixlefen.tts.basic.entity.OnlineVoiceType
import com.ixlefen.tts.basic.platform.voice.VoiceType
import com.ixlefen.tts.basic.resouce.OfflineResource
import com.ixlefen.tts.basic.resouce.ResourceBundle
import com.ixlefen.tts.basic.resouce.ResourceGuarantor
import com.ixlefen.tts.basic.resouce.ResourceLoadListener
import com.ixlefen.tts.basic.resouce.collector.AbsResourceCollector
import com.ixlefen.tts.basic.resouce.collector.BuiltInResourceCollector
import download.DownloadSize
import errors.TtsError
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.reporter.log.Logger2
import speaker.Speaker
import speaker.SpeakerCallback
import speaker.SpeakerDataSource
import speaker.SpeakerRequest
import speaker.SpeakerType
import speaker.VoiceDownloadListener
import speaker.VoicesCallback
import sync.ResultWaiter

internal abstract class AbsTtsPlayerExtension<T : SpeakerType>(
    private val context: Context,
    val engineType: String,
    private val rdmEventKey: String,
    private val speakerDataSource: SpeakerDataSource<T>
) : ExtensionPlayer, ScanResult {

    /**
     * Holds one guarantor per voice while that voice downloads, so a repeated request for the same
     * voice reuses it; entries are removed when the download succeeds or fails.
     */
    private val guarantors = ConcurrentHashMap<VoiceType, ResourceGuarantor>()

    abstract fun isInjected(): Boolean

    abstract fun getContext(): Context

    abstract fun getSpeakerDataSource(): SpeakerDataSource<T>

    abstract fun injectPlayer()

    abstract fun bindSpeakerVoice(speaker: Speaker<T>, voiceType: VoiceType)

    abstract fun getPlayerOptions(): PlayerOptions

    /**
     * Must be assigned before `getVoices` runs, or `collectVoices` throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var buildInResourceCollector: AbsResourceCollector

    /**
     * Must be assigned before `getDownloadSize` or `downloadBasicRes` is called.
     */
    lateinit var resourceGuarantor: ResourceGuarantor

    /**
     * Returns the built-in online, download and offline voices in that order, followed by the
     * external speakers. The caller blocks for a bounded time until the data source answers.
     */
    private fun collectVoices(bookId: String): List<VoiceType> {
        val voiceTypes = mutableListOf<VoiceType>()
        //添加内置音色
        voiceTypes.addAll(buildInResourceCollector.getOnlineVoices())
        voiceTypes.addAll(buildInResourceCollector.getDownloadVoices())
        voiceTypes.addAll(buildInResourceCollector.getOfflineVoices())
        //添加外部扩展音色
        val now = System.currentTimeMillis()
        // Lets this method wait on the asynchronous speaker request; the outcome of the wait is
        // logged as `result`.
        val waiter = ResultWaiter<Boolean>()
        getSpeakerDataSource().requestSpeakers(SpeakerRequest(), object : SpeakerCallback<T> {
            override fun onSuccess(speakers: List<Speaker<T>>) {
                speakers.forEach {
                    // Speakers without the offline flag become online voices; all others become
                    // offline voices that point at their resource directory and file.
                    val voiceType = if (!it.offlineSpeaker) {
                        OnlineVoiceType(
                            id = it.id,
                            voiceId = it.identifier,
                            name = it.name,
                            showName = it.name,
                            unitPrice = it.characterDuration,
                            speedBaseLine = it.speedBaseLine,
                            volumeBaseLine = it.volumeBaseLine,
                            engineType = engineType,
                            genders = it.genders,
                            outExtend = true
                        )
                    } else {
                        OfflineVoiceType(
                            id = it.id,
                            voiceId = it.identifier,
                            name = it.name,
                            showName = it.name,
                            unitPrice = it.characterDuration,
                            speedBaseLine = it.speedBaseLine,
                            volumeBaseLine = it.volumeBaseLine,
                            engineType = engineType,
                            genders = it.genders,
                            resourceDirPath = it.fileDirPath!!,
                            resourceFileName = it.speakerFileName!!,
                            0L,
                            "",
                            ""
                        )
                    }
                    // The callback may run on another thread and may still be adding after the
                    // wait ends, so additions and the final copy share one lock.
                    synchronized(voiceTypes) { voiceTypes.add(voiceType) }
                    bindSpeakerVoice(it, voiceType)
                }
                waiter.set(true)
            }

        })
        // When the wait ends without an answer, only the built-in voices and any external ones
        // already added are returned.
        val result = waiter.await(10000)
        Logger2.i(engineType, "请求外部扩展音色 $result time cost=${System.currentTimeMillis() - now}")
        return synchronized(voiceTypes) { voiceTypes.toList() }
    }

    /**
     * `bookId` is passed on to `collectVoices`; `chapterId` is not used here.
     */
    override fun getVoices(bookId: String, chapterId: String, callback: VoicesCallback?) {
        YwTtsScope.getScope().launch(CoroutineDispatchers.io()) {
            val voices = collectVoices(bookId)
            withContext(CoroutineDispatchers.main()) {
                callback?.onSuccess(voices)
            }
        }
    }

    override fun createPlayer(listener: PlatformListener) {
        YwTtsScope.getScope().launch(CoroutineDispatchers.io()) {
            // Injection runs on IO, and `isInjected()` is checked afterwards on main to choose the
            // listener outcome; a failed injection reports error code -14.
            injectPlayer()
            withContext(CoroutineDispatchers.main()) {
                if (isInjected()) {
                    listener.onSuccess(getPlayerOptions())
                } else {
                    listener.onError(TtsError(errorCode = -14, errorMessage = "inject so fail"))
                }
            }
        }
    }

    override fun getDownloadSize(): DownloadSize {
        val totalFileLength = resourceGuarantor.getTotalFileLength(getContext())
        // A length of zero or less makes the first argument true, and the same length fills both
        // size fields, e.g. 0 gives `(true, 0, 0)`.
        return DownloadSize(totalFileLength <= 0, totalFileLength, totalFileLength)
    }

    override fun downloadBasicRes(callback: BasicResListener?) {
        resourceGuarantor.prepareResources(getContext(), object : ResourceLoadListener {
            override fun onFailure(exception: TtsError) {
                Logger2.i(engineType, "downloadBasicRes fail $exception")
                callback?.onFailure(exception)
            }

            // Success is moved onto the main dispatcher, while failure and progress are passed on
            // from whatever thread the guarantor calls them on.
            override fun onSuccess() {
                Logger2.i(engineType, "downloadBasicRes success")
                YwTtsScope.getScope().launch(CoroutineDispatchers.io()) {
                    withContext(CoroutineDispatchers.main()) {
                        callback?.onSuccess()
                    }
                }
            }

            override fun onLoading(cur: Long, total: Long) {
                callback?.onProgress(cur, total)
            }
        }, {
            Logger2.i(engineType, "start download extra voices")
        })
    }

    override fun downloadVoice(voice: VoiceType, callback: VoiceDownloadListener?) {
        var guarantor = guarantors[voice]
        if (guarantor == null) {
            // Builds a guarantor whose only bundle is tagged with this engine type and lists just
            // this voice. A voice that is not an `OfflineVoiceType` yields an empty voice list.
            guarantor = ResourceGuarantor(rdmEventKey, collector = object : BuiltInResourceCollector {
                override fun collectBundles(): MutableList<ResourceBundle> {
                    val bundles = mutableListOf<ResourceBundle>()
                    bundles.add(ResourceBundle(engineType, mutableListOf(), mutableListOf(), mutableListOf<VoiceType>().also {
                        if (voice is OfflineVoiceType) {
                            it.add(voice)
                        }
                    }))
                    return bundles
                }
            })
            guarantors[voice] = guarantor
        }
        guarantor.prepareResources(getContext(), object : ResourceLoadListener {
            override fun onFailure(exception: TtsError) {
                callback?.onFailure(voice, exception)
                // Removing the entry on either outcome lets a later request for this voice start a
                // fresh guarantor.
                guarantors.remove(voice)
            }

            override fun onSuccess() {
                callback?.onSuccess(voice)
                guarantors.remove(voice)
            }

            override fun onLoading(cur: Long, total: Long) {
                callback?.onProgress(voice, cur, total)
            }
        })
    }

    /**
     * Offline resources are checked against their cache directory; any other voice is checked with
     * an empty path string.
     */
    override fun isVoiceDownloaded(voice: VoiceType): Boolean {
        return if (voice is OfflineResource) {
            val isCache = isOfflineVoiceCached(getContext(), voice)
            Logger2.i(engineType, "check offline voice res download $isCache")
            isCache
        } else if (voice is VoiceType) {
            val checkExists = voice.checkExists("")
            Logger2.i(engineType, "check online voice res download $checkExists")
            checkExists
        } else {
            false
        }
    }

    private fun isOfflineVoiceCached(context: Context?, voiceType: OfflineResource): Boolean {
        // A null context yields false without checking any file.
        return context?.let { voiceType.checkExists(voiceType.getCacheDir()) } ?: false
    }

}
