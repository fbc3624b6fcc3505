/*
 * Loads online text chapters, lays them out into pages and keeps a per-chapter page cache, with
 * preloading of neighbouring chapters. A request passes from preLoadChapter to a queued network
 * task, then to loadChapterContent, which asks the chapter manager for content. The content goes
 * to scheduleBuildPage, which builds pages on an IO task and stores them in richPageCache. Each
 * stage reports to drawStateManager in the order start load, content loaded, start build, build
 * result. loadingChapterIds is shared across these stages so that a chapter is not queued twice
 * while a request is still in flight. Listener callbacks are posted to the main thread.
 */
package com.ixlefen.reader.framework.provider

import ce.PageBuilder
import cd.BreakBuffCache
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderIOTask
import com.ixlefen.component.task.ordinal.ReaderNetTask
import com.ixlefen.reader.framework.controller.EngineContext
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import loadcontext.PageLoadContext
import chapter.ChapterManager
import chapter.DrawStateManager
import kd.RichChapterCache
import cache.RichPageCache
import ld.ChapterLoadCallback
import ld.ChapterLoadListener
import ld.PageBuildCallback
import listener.PageFormatInterceptor
import listener.PageGenerationEventListener
import listener.SpecialPageExListener
import page.ReadPage
import re.MainThreadRunner
import app.reporter.log.Logger2
import wd.ChapterInfo
import zd.LoadError
import java.util.Collections
import java.util.HashSet
import java.util.Vector
import java.util.concurrent.atomic.AtomicInteger

/**
 * 网络文本内容提供器（实现章节数据的加载、页面的排版以及预加载）
 */
class OnlineTxtContentProvider internal constructor(
    private var bookInfo: YWReadBookInfo,
    chapterManager: ChapterManager,
    private val pageLifeListener: PageFormatInterceptor,
    private val specialPageExListener: SpecialPageExListener,
    private val pageGenerationEventListener: PageGenerationEventListener,
    richPageCache: RichPageCache,
    drawStateManager: DrawStateManager?,
    engineContext: EngineContext
) : BaseContentProvider(
    richPageCache,
    pageGenerationEventListener,
    drawStateManager,
    engineContext
) {
    /**
     * Public to read but replaced only from inside this class; the builder created in init
     * receives the constructor's manager.
     */
    var chapterManager: ChapterManager = chapterManager
        private set
    /**
     * Ids queued in preLoadChapter and not yet finished; entries are removed on build success,
     * build error or cancellation. It is wrapped as synchronized because additions happen on the
     * caller's thread while removals run inside task callbacks.
     */
    private val loadingChapterIds: MutableSet<Long> =
        Collections.synchronizedSet(HashSet<Long>())
    private val pageBuilder: PageBuilder

    init {
        // Built from the same book info, chapter manager and draw state as this provider, so its
        // page layout matches the chapters this provider requests.
        pageBuilder = PageBuilder(
            bookInfo,
            chapterManager,
            drawStateManager,
            engineContext
        )
        // Registers the interceptor with the base class as well, because scheduleBuildPage also
        // asks it whether formatting is needed.
        super.setPageLifeListener(pageLifeListener)
        // Hands the builder pageCallback to report to during layout.
        pageBuilder.setCallback(pageCallback)
    }

    /**
     * 预加载当前章节周围章节
     * 
     * @param curChapterId 当前章节Id
     * @param chapterLoadCallback 章节加载监听器，可为空
     */
    fun preLoadAroundChapterContent(
        curChapterId: Long,
        chapterLoadCallback: ChapterLoadCallback?,
        pageLoadContext: PageLoadContext
    ) {
        Logger2.e(
            "OnlineTxtContentProvider",
            "preLoadAroundChapterContent,curChapterId:$curChapterId"
        )
        // The previous chapter receives the caller's callback directly, so its results arrive
        // without the extra logging used for the next chapter.
        val preChapterId = chapterManager.getPrevChapterId(curChapterId)
        preLoadChapter(
            preChapterId, chapterLoadCallback, pageLoadContext
        )
        // Counts completions of the forward preload, whether they succeed or fail, in the wrapper
        // below.
        val nextLoadedCount = AtomicInteger(0)
        var nextChapterId = chapterManager.getNextChapterId(curChapterId)
        // For the next chapter the caller's callback is wrapped, so every event is logged and then
        // forwarded.
        preLoadChapter(
            nextChapterId, object : ChapterLoadCallback {

                override fun onChapterLoadSuccess(
                    chapterId: Long,
                    pages: Vector<ReadPage<*>>?,
                    breakBuffInfo : BreakBuffCache.BreakBuffInfo?
                ) {
                    Logger2.e(
                        "OnlineTxtContentProvider",
                        "preLoadAroundChapterContent,onChapterLoadSuccess,chapterId:$chapterId"
                    )
                    // Forwards only the id and pages; breakBuffInfo is not passed on to the
                    // caller's callback.
                    chapterLoadCallback?.onChapterLoadSuccess(chapterId, pages)
                    val newLoadedCount = nextLoadedCount.incrementAndGet()
                    if (newLoadedCount < 1) { 
                        nextChapterId = chapterManager.getNextChapterId(nextChapterId)
                        preLoadChapter(
                            nextChapterId, this, pageLoadContext
                        )
                    }
                }

                override fun onChapterLoadStart(chapterId: Long) {
                    Logger2.e(
                        "OnlineTxtContentProvider",
                        "preLoadAroundChapterContent,onChapterLoadStart,chapterId:$chapterId"
                    )
                    chapterLoadCallback?.onChapterLoadStart(chapterId)
                }

                override fun onChapterLoadError(
                    chapterId: Long,
                    errorCode: Int,
                    msg: String,
                    dataArray: List<Any>?
                ) {
                    Logger2.e(
                        "OnlineTxtContentProvider",
                        "preLoadAroundChapterContent,onChapterLoadError,chapterId:$chapterId"
                    )
                    // Errors are forwarded unchanged, and the counter below advances just as it
                    // does on success.
                    chapterLoadCallback?.onChapterLoadError(
                        chapterId,
                        errorCode,
                        msg,
                        dataArray
                    )
                    val newLoadedCount = nextLoadedCount.incrementAndGet()
                    if (newLoadedCount < 1) { 
                        nextChapterId = chapterManager.getNextChapterId(nextChapterId)
                        preLoadChapter(
                            nextChapterId, this, pageLoadContext
                        )
                    }
                }
            }, pageLoadContext
        )
    }

    /**
     * 仅仅预加载指定chapterId章节
     * 
     * @param preChapterId 准备预加载的章节Id
     * @param preLoadCallback 预加载完之后，回调监听，为空不需要回调
     */
    fun preLoadChapter(preChapterId: Long, preLoadCallback: ChapterLoadCallback?,
                       pageLoadContext: PageLoadContext) {
        // Stops quietly with no callback when there is no such chapter, for example before the
        // first or after the last chapter.
        if (preChapterId == ChapterManager.INVALID_CHAPTER_ID) {
            return
        }
        Logger2.e("OnlineTxtContentProvider", "preLoad,preChapterId:$preChapterId")
        // A cached chapter is not loaded again. When a callback is given, the full draw state
        // sequence is replayed on the main thread so that the state manager and the listener see
        // the same events as a real load.
        if (hasCache(preChapterId)) {
            if (preLoadCallback != null) {
                MainThreadRunner.post {
                    drawStateManager.startLoad(preChapterId, true)
                    preLoadCallback.onChapterLoadStart(preChapterId)
                    Logger2.e(
                        "OnlineTxtContentProvider",
                        "preLoad,preChapterId:$preChapterId,succeed"
                    )
                    drawStateManager.onContentLoaded(preChapterId, true)
                    drawStateManager.startBuild(preChapterId, true)
                    drawStateManager.onBuildSuccess(preChapterId, true)
                    val chapterCache = richPageCache.getChapterCache(preChapterId)
                    // Pages are read from the cache when the posted block runs, not when the check
                    // was made, so a chapter evicted in between yields null pages.
                    preLoadCallback.onChapterLoadSuccess(preChapterId, chapterCache?.pages)
                }
            }
            return
        }
        // A duplicate request returns without calling its callback; only the first requester's
        // callback is invoked when the load finishes.
        if (loadingChapterIds.contains(preChapterId)) {
            Logger2.e(
                "OnlineTxtContentProvider",
                "preLoad,preChapterId:$preChapterId,isloading"
            )
            return
        }
        // Marked before the task is queued, so a second request made before the task runs is
        // treated as a duplicate.
        loadingChapterIds.add(preChapterId)
        Logger2.e(
            "OnlineTxtContentProvider",
            "preLoad,preChapterId:$preChapterId is not loading,so addTask"
        )
        // The network task runs the base run() first and then loads the chapter as a preload,
        // which calls drawStateManager with preload = true.
        val readerTask = object : ReaderNetTask() {
            override fun run() {
                super.run()
                loadChapterContent(preChapterId, true, preLoadCallback, pageLoadContext)
            }
        }
        ReaderTaskHandler.getInstance().addTask(readerTask)
    }

    /**
     * True only when richPageCache already holds a chapter entry; cached pages from any other
     * source are not considered.
     */
    override fun hasCache(chapterId: Long): Boolean {
        richPageCache
                .getChapterCache(chapterId) ?: return false
        Logger2.e(
            "OnlineTxtContentProvider",
            "did hasCache,chapterId:$chapterId"
        )
        return true
    }

    override fun loadChapterContent(
        chapterId: Long, preload: Boolean,
        loadListener: ChapterLoadCallback?, pageLoadContext: PageLoadContext
    ) {
        // Called on the thread that calls this method, before any callback is posted.
        drawStateManager.startLoad(chapterId, preload)
        loadListener?.let {
            Logger2.e(
                "OnlineTxtContentProvider",
                "loadChapterContent,chapterId:$chapterId,start"
            )
            // Start is posted to the main thread, so it may reach the listener after the chapter
            // manager has already begun loading.
            MainThreadRunner.post(Runnable { it.onChapterLoadStart(chapterId) })
        }
        chapterManager.loadChapter(chapterId, preload, object : ChapterLoadListener {

            override fun onSuccess(
                item: ChapterInfo?,
                loadChapterId: Long,
                isFromCache: Boolean
            ) {
                Logger2.e(
                    "OnlineTxtContentProvider",
                    "loadChapterContent,chapterId:$loadChapterId,getChapterContent success"
                )
                // Content loaded and build start are reported together on success, before page
                // building is queued.
                drawStateManager.onContentLoaded(loadChapterId, preload)
                drawStateManager.startBuild(loadChapterId, preload)
                Logger2.e(
                    "OnlineTxtContentProvider",
                    "loadChapterContent,chapterId:$loadChapterId,buildNormalPage start"
                )
                scheduleBuildPage(
                    item,
                    loadChapterId,
                    preload,
                    pageLoadContext,
                    object : PageBuildCallback {
                        override fun onError(
                            chapterId: Long,
                            errorCode: Int,
                            msg: String
                        ) {
                            Logger2.e(
                                "OnlineTxtContentProvider",
                                "loadChapterContent,chapterId:" + chapterId + ",buildNormalPage onError,code:" + errorCode
                            )
                            // A build failure is reported to draw state with a LoadError carrying
                            // the builder's code and message.
                            drawStateManager.onBuildError(
                                chapterId,
                                preload,
                                LoadError(errorCode, msg, null)
                            )
                            // The id is cleared before the listener is notified, so a retry made
                            // from the error callback is queued again.
                            loadingChapterIds.remove(chapterId)
                            loadListener?.let {
                                MainThreadRunner.post(
                                    Runnable {
                                        it.onChapterLoadError(
                                            chapterId,
                                            errorCode,
                                            msg,
                                            null
                                        )
                                    }
                                )
                            }
                        }

                        override fun onSuccess(chapterId: Long) {
                            Logger2.e(
                                "OnlineTxtContentProvider",
                                "loadChapterContent,chapterId:" + chapterId + ",buildNormalPage success"
                            )
                            // The id is cleared after the build has succeeded and the cache has
                            // been filled, so a later request finds it through hasCache.
                            drawStateManager.onBuildSuccess(chapterId, preload)
                            loadingChapterIds.remove(chapterId)
                            loadListener?.let {
                                MainThreadRunner.post(
                                    Runnable {
                                        // Pages are read from the cache inside the posted block.
                                        // When scheduleBuildPage skipped formatting, the cache was
                                        // not filled and these pages may be null.
                                        val richChapterKotlin = richPageCache
                                            .getChapterCache(
                                                chapterId
                                            )
                                        it.onChapterLoadSuccess(
                                            chapterId,
                                            richChapterKotlin?.pages
                                        )
                                    }
                                )
                            }
                            //预加载当前章节周围章节
                            preLoadAroundChapter(
                                bookInfo.bookId,
                                chapterId
                            )
                        }
                    }
                )
            }

            // Cancellation is reported to the listener as a load error with a fixed code and
            // message; drawStateManager receives no call on this path.
            override fun onCancelled() {
                loadingChapterIds.remove(chapterId)
                loadListener?.let {
                    MainThreadRunner.post(
                        Runnable {
                            it.onChapterLoadError(
                                chapterId,
                                10011,
                                "\u7ae0\u8282\u6570\u636e\u52a0\u8f7d\u5931\u8d25",
                                null
                            )
                        }
                    )
                }
            }
        })
    }

    /**
     * Always true for this provider.
     */
    override fun supportsPreload(): Boolean {
        return true
    }

    private fun scheduleBuildPage(
        chapterInfo: ChapterInfo?, chapterId: Long,
        preLoad: Boolean, loadContext: PageLoadContext,
        measureCallback: PageBuildCallback?
    ) {
        // The whole build runs on a queued IO task, so callbacks from here arrive off the main
        // thread, and loadChapterContent posts them to the main thread itself.
        ReaderTaskHandler.getInstance().addTask(ReaderIOTask {
            val richChapter = RichChapterCache()
            richChapter.chapterId = (chapterId)
            // Forces the info's id to the requested id; a null chapterInfo is still passed to
            // loadPages.
            chapterInfo?.setChapterId(chapterId)

            val result = pageBuilder.loadPages(
                chapterInfo, chapterId, preLoad,
                loadContext
            )

            //不需要排版时，仅按加载结果回调
            if (!pageLifeListener.needFormat()) {
                Logger2.e(
                    "OnlineTxtContentProvider",
                    "buildNormalPage, no needFormat"
                )
                if (result.isSuccess()) {
                    measureCallback?.onSuccess(chapterId)
                } else {
                    measureCallback?.onError(
                        chapterId, 10011,
                        "\u7ae0\u8282\u6570\u636e\u52a0\u8f7d\u5931\u8d25"
                    )
                }
                
                return@ReaderIOTask
            }

            // A successful load that produced no page items is treated as a failure, with the same
            // code and message as a failed load.
            if (result.items.isEmpty()) {
                Logger2.e(
                    "OnlineTxtContentProvider",
                    "buildNormalPage, richPageItems isEmpty"
                )
                measureCallback?.onError(
                    chapterId, 10011,
                    "\u7ae0\u8282\u6570\u636e\u52a0\u8f7d\u5931\u8d25"
                )
            } else {
                richChapter.pages = (result.items)
                // Each built page is passed to insertPage along with the full page list of the new
                // chapter entry.
                for (pageItem in richChapter.pages) {
                    val pages = richChapter.pages
                    insertPage(pages, pageItem, false)
                }
                // Any old entry is cleared before the new one is stored, so the cache holds only
                // the latest build for this chapter.
                richPageCache.clearChapter(chapterId)
                richPageCache.putChapter(chapterId, richChapter)
                // Success is reported only after putChapter, so a listener that reads the cache
                // finds the new pages.
                measureCallback?.onSuccess(chapterId)
            }
        })
    }

    companion object
}
