/*
 * Works out which offline speech resources are absent on disk and downloads them, reporting
 * progress and the outcome to listeners. The collector supplies resource bundles, and each
 * bundle's primary, secondary and tertiary lists are filtered through the loader's fileExists
 * check. The missing files are summed for a total length and handed to the loader.
 * prepareResources runs on the shared TTS coroutine scope under a volatile load state. While a
 * load is under way, later callers are parked in a listener list that is notified and cleared when
 * the load ends, and loader callbacks hop to the main dispatcher before touching that state or
 * list.
 */
package com.ixlefen.tts.basic.resouce

import android.content.Context
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import errors.TtsError
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.resouce.collector.BuiltInResourceCollector
import com.ixlefen.tts.basic.resouce.collector.DefaultBuiltInResourceCollector
import network.DefaultNetworkInspector
import network.NetworkInspector
import app.reporter.log.Logger2
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import profiler.SpeakProfiler

@Suppress("MemberVisibilityCanBePrivate")
public class ResourceGuarantor(
    rdmEngineType: String,
    private val networkInspector: NetworkInspector = DefaultNetworkInspector(),
    private val builtInResourceLoader: BuiltInResourceLoader = DefaultBuiltInResourceLoader(rdmEngineType),
    private val buildInResourceCollector: BuiltInResourceCollector = DefaultBuiltInResourceCollector(),
) {

    /**
     * Holds the listeners of callers that arrived during a load. The caller that started the load
     * is never added here and is notified on its own, and the list is emptied after every success
     * or failure.
     */
    private val resourceLoadListeners = ArrayList<ResourceLoadListener>()

    /**
     * NONE before the first prepareResources call, LOADING from the start of the scan until an
     * outcome, and DONE after success or failure. Only LOADING blocks a new load, so a call made
     * after DONE scans and loads again.
     */
    @Volatile
    private var builtInLoadState = LOAD_STATE_NONE

    @MainThread
    private fun notifyResourceLoadFailure(exception: TtsError) {
        Logger2.d(TAG, "notifyResourceLoadFailure resourceLoadListeners.size:${resourceLoadListeners.size}")
        if (resourceLoadListeners.isNotEmpty()) {
            // Every queued listener receives the same exception instance.
            resourceLoadListeners.forEach { it.onFailure(exception) }
        }
    }

    @MainThread
    private fun notifyResourceLoadSuccess() {
        Logger2.d(TAG, "notifyResourceLoadSuccess resourceLoadListeners.size:${resourceLoadListeners.size}")
        if (resourceLoadListeners.isNotEmpty()) {
            resourceLoadListeners.forEach { it.onSuccess() }
        }
    }

    @MainThread
    private fun notifyResourceLoading(cur: Long, total: Long) {
        Logger2.d(TAG, "notifyResourceLoading resourceLoadListeners.size:${resourceLoadListeners.size}")
        if (resourceLoadListeners.isNotEmpty()) {
            resourceLoadListeners.forEach { it.onLoading(cur, total) }
        }
    }

    /**
     * Despite the name, this returns only resources whose files are missing, not every offline
     * resource. The result is empty when the collector yields no bundles, and the file checks are
     * why it belongs on a worker thread.
     */
    @WorkerThread
    public fun getOfflineResources(context: Context): List<OfflineResource> {
        val sdkOfflineResources = buildInResourceCollector.collect()
        return if (sdkOfflineResources.isNotEmpty()) {
            collectOfflineResources(context, sdkOfflineResources)
        } else {
            emptyList()
        }
    }

    @WorkerThread
    public fun getTotalFileLength(context: Context): Long {
        // Gives the bytes still to download; for example, missing files of 300 and 700 bytes give
        // 1000, and nothing missing gives 0.
        return getOfflineResources(context).sumOf { it.fileLength }
    }

    /**
     * Keeps, in input order, each resource for which the loader reports that no file exists in its
     * cacheDir; an empty input gives an empty list.
     */
    private fun filterMissingResources(data: List<OfflineResource>): List<OfflineResource> {
        val result = mutableListOf<OfflineResource>()
        if (data.isNotEmpty()) {
            data.forEach {
                if (!builtInResourceLoader.fileExists(it.cacheDir, it)) {
                    result.add(it)
                    Logger2.d(TAG, "sdkType:${it.sdkType},fileName:${it.fileName},need download!")
                } else {
                    Logger2.d(TAG, "offlineResource sdkType:${it.sdkType},fileName:${it.fileName},fileExists!")
                }
            }
        }
        return result
    }

    /**
     * Concatenates bundle by bundle, and within a bundle primary, then secondary, then tertiary,
     * so the list handed to the loader follows this order.
     */
    public fun collectOfflineResources(
        context: Context,
        sdkOfflineResources: List<ResourceBundle>,
    ): List<OfflineResource> {
        val builtInNeedDownloadRes = mutableListOf<OfflineResource>()
        for (sdk in sdkOfflineResources) {
            builtInNeedDownloadRes.addAll(
                filterMissingResources(sdk.primaryResources())
            )
            builtInNeedDownloadRes.addAll(
                filterMissingResources(sdk.secondaryResources())
            )
            builtInNeedDownloadRes.addAll(
                filterMissingResources(sdk.tertiaryResources())
            )
        }
        return builtInNeedDownloadRes
    }

    /**
     * Same sum as getTotalFileLength, but over a list the caller already holds, so no new disk
     * scan is made; an empty list gives 0L.
     */
    public fun sumFileLengths(offlineResources: List<OfflineResource>): Long {
        return if (offlineResources.isNotEmpty()) {
            (offlineResources.sumOf { it.fileLength })
        } else {
            0L
        }
    }

    // While a download is running, later callers are only queued as listeners
    public fun prepareResources(
        context: Context,
        resourceLoadListener: ResourceLoadListener?,
        extraRun: (() -> Unit)? = null,
    ) {
        Logger2.d(TAG, "prepareResources")
        YwTtsScope.scope().launch {
            Logger2.d(TAG, "prepareRes builtInResLoadState:${builtInLoadState}")
            // A caller arriving during a load only registers its listener, with null dropped, and
            // returns; its extraRun is not invoked.
            if (builtInLoadState == LOAD_STATE_LOADING) {
                Logger2.d(TAG, "prepareRes builtInResLoadState：${builtInLoadState} add2Listeners")
                addListener(resourceLoadListener)
                return@launch
            }
            // Set before the scan, so calls that come in while files are still being checked are
            // queued as well.
            builtInLoadState = LOAD_STATE_LOADING
            var needDownloadRes: List<OfflineResource> = ArrayList()
            val sdkOfflineResources: List<ResourceBundle> = getBuildInResourceCollector().collect()
            if (sdkOfflineResources.isNotEmpty()) {
                // extraRun and the disk scan run on the background dispatcher, and only when the
                // collector returned at least one bundle.
                needDownloadRes = withContext(CoroutineDispatchers.background()) {
                    extraRun?.invoke()
                    collectOfflineResources(context, sdkOfflineResources)
                }
            }
            val totalLength = sumFileLengths(needDownloadRes)
            // Progress is tracked against the total of the missing files computed here, not
            // against a total supplied by the loader.
            val progress = ResourceProgress(totalLength)
            Logger2.d(TAG, "totalLength ${progress.total} ")
            if (needDownloadRes.isNotEmpty()) {
                // Turn the speak profiler off while resources have to be downloaded
                SpeakProfiler.isEnabled = false
                // With files missing and no network, the call fails with CLIENT_NET_ERROR and code
                // -2, and the state is set to done.
                if (!networkInspector.isNetworkAvailable(context)) {
                    Logger2.d(TAG, "有需要下载的资源,无网，直接回调失败")
                    builtInLoadState = LOAD_STATE_DONE
                    val exception = TtsError(ErrorType.CLIENT_NET_ERROR, -2)
                    // The starting caller is told first, then the queued ones, and the queue is
                    // cleared so those listeners are not reused by a later load.
                    resourceLoadListener?.onFailure(exception)
                    notifyResourceLoadFailure(exception)
                    clearResourceLoadListeners()
                    return@launch
                }
                Logger2.d(TAG, "触发下载，builtInNeedDownloadRes.size:${needDownloadRes.size}")
                builtInLoadState = LOAD_STATE_LOADING
                // The loader may call back on any thread, and each callback re-dispatches to main
                // before updating state or listeners.
                builtInResourceLoader.load(context, needDownloadRes, object : ResourceLoadListener {
                    override fun onFailure(exception: TtsError) {
                        Logger2.d(TAG, "prepareResSync builtInResLoader onFailure")
                        // The state is set to done on the main dispatcher, so a prepareResources
                        // call arriving before this callback runs is queued for this outcome.
                        YwTtsScope.scope().launch(CoroutineDispatchers.main()) {
                            builtInLoadState = LOAD_STATE_DONE
                            resourceLoadListener?.onFailure(exception)
                            notifyResourceLoadFailure(exception)
                            clearResourceLoadListeners()
                        }
                    }

                    override fun onLoading(cur: Long, total: Long) {
                        Logger2.d(TAG, "prepareResSync builtInResourceLoader onLoading cur:$cur total:$total")
                        YwTtsScope.scope().launch(CoroutineDispatchers.main()) {
                            progress.updateCur(cur)
                            // The starting caller gets values read back from progress, while
                            // queued listeners get the loader's raw cur and total, so the two
                            // totals can differ.
                            resourceLoadListener?.onLoading(progress.cur, progress.total)
                            notifyResourceLoading(cur, total)
                        }
                    }

                    override fun onSuccess() {
                        Logger2.d(TAG, "prepareResSync builtInResourceLoader onSuccess")
                        YwTtsScope.scope().launch(CoroutineDispatchers.main()) {
                            // DONE is set before any listener runs, so a listener that calls
                            // prepareResources again starts a fresh scan instead of being queued.
                            builtInLoadState = LOAD_STATE_DONE
                            resourceLoadListener?.onSuccess()
                            notifyResourceLoadSuccess()
                            clearResourceLoadListeners()
                        }
                    }
                })
            } else {
                // Reached when nothing is missing or there are no bundles: success is reported at
                // once, with no network check, and the speak profiler is left as it was.
                builtInLoadState = LOAD_STATE_DONE
                resourceLoadListener?.onSuccess()
                notifyResourceLoadSuccess()
                clearResourceLoadListeners()
            }
        }
    }

    private fun clearResourceLoadListeners() {
        resourceLoadListeners.clear()
    }

    /**
     * A null listener is ignored, so a queued caller without a listener gets no notification.
     */
    private fun addListener(resourceLoadListener: ResourceLoadListener?) {
        if (resourceLoadListener != null) {
            resourceLoadListeners.add(resourceLoadListener)
        }
    }

    /**
     * Returns the collector passed to the constructor, which prepareResources also reads through
     * this accessor.
     */
    public fun getBuildInResourceCollector(): BuiltInResourceCollector {
        return buildInResourceCollector
    }

    public companion object {
        private const val LOAD_STATE_NONE = 0
        private const val LOAD_STATE_LOADING = 1
        // Set once loading has finished, whether it succeeded or failed
        private const val LOAD_STATE_DONE = 2
        private const val TAG = "ResourceGuarantor"
    }
}
