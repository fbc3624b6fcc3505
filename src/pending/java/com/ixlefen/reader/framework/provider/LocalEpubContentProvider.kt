/*
 * Supplies EPUB chapter pages to the reader and builds the book's page numbering. A chapter load
 * checks the chapter item, has the content loader fetch data and generates pages on an IO task.
 * The pages are then either cached in the rich page cache or handed straight to the listener.
 * Load-monitor events and listener callbacks are dispatched on each path. Numbering first gets
 * per-file page sizes, from config or by parsing each HTML file, then measures the files not yet
 * formatted on one worker thread that feeds the shared PageNumberManager.
 */
package com.ixlefen.reader.framework.provider

import app.AppContextHolder
import book.EpubBook
import cache.RichPageCache
import cache.RichPageCacheItem
import chapter.EpubChapterProvider
import com.ixlefen.component.task.ReaderTaskHandler
import com.ixlefen.component.task.ordinal.ReaderIOTask
import com.ixlefen.reader.framework.controller.EngineContext
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import config.ReaderConfig
import epub.HtmlFileModel
import error.ChapterLoadErrorInfo
import file.BookFiles
import format.epub.common.chapter.EpubFileChapter
import formatter.EpubContentFormatter
import generator.ContentPagesResult
import layout.LayoutPage
import listener.ChapterContentCallback
import listener.ChapterLoadListener
import listener.ContentFormatListener
import listener.NormalPageGenerationEventListener
import listener.SpecialPageExListener
import loader.EpubFileLoader
import chapter.ChapterManager
import chapter.DrawStateManager
import manager.PageNumberManager
import model.ChapterContent
import model.ContentPages
import settings.PageInfo
import parser.EpubPageSizeParser
import source.EpubPageSource
import loadcontext.PageLoadContext
import util.CallbackDispatcher
import java.util.ArrayList
import java.util.Collections
import kotlin.collections.sortWith

class LocalEpubContentProvider(
    bookInfo: YWReadBookInfo,
    chapterManager: ChapterManager,
    private val contentFormatListener: ContentFormatListener?,
    private val specialPageExListener: SpecialPageExListener,
    normalPageGenerationEventListener: NormalPageGenerationEventListener,
    richPageCache: RichPageCache,
    drawStateManager: DrawStateManager?,
    config: ReaderConfig,
    engineContext: EngineContext
) : BaseContentProvider(
    bookInfo,
    chapterManager,
    normalPageGenerationEventListener,
    richPageCache,
    drawStateManager,
    engineContext
) {

    /**
     * The single page-measuring thread; starting a new format task interrupts the previous one,
     * and interruptWorker stops it.
     */
    private var workerThread: Thread ?= null
    private val config = config
    /**
     * Shared by the worker thread, onPagesCreated and the numbering callbacks; collects pages per
     * HTML index and holds the formatted-list state.
     */
    private val pageManager =  PageNumberManager(contentFormatListener)

    init {
        // The chapter source shares pageManager, so chapter data and page numbering read the same
        // state.
        val epubChapterProvider = EpubChapterProvider(bookInfo,chapterManager,pageManager)
        registerChapterSource(
            epubChapterProvider
        )
        val epubContentFormatter = EpubContentFormatter(
            bookInfo,
            this,
            drawStateManager,
            engineContext,
            getFormatOptions()
        )
        epubContentFormatter.setContentFormatListener(contentFormatListener)
        registerFormatter(epubContentFormatter)
    }

    /**
     * Does nothing, and never calls threadInterrupt, unless the current file info is an
     * EpubPageSource. threadInterrupt is the completion callback and runs at most once per worker:
     * after the last index, or early once the timeout has passed and enough entries exist. An
     * outside interrupt ends the loop without calling it.
     */
    private fun startFormatTask(
        timeout: Long,
        loadedProgress: Float,
        needFormatList: List<Int>,
        threadInterrupt: () -> Unit
    ) {
        val epubBookPageSource = currentFileInfo() as? EpubPageSource
        if(epubBookPageSource != null) {
            workerThread?.interrupt()
            workerThread = Thread {
                val startTimeStamp = System.currentTimeMillis()
                val bookInfo = currentFileInfo()?.getBook() as? EpubBook
                val epubBook = bookInfo?.getEpubInfo()
                // Without book info total is 0, so the early-stop threshold below is 0.
                val total = epubBook?.getHtmlCount() ?: 0
                for(index in needFormatList) {
                    // Checked only between chapters, so a measurement already in progress finishes
                    // before an interrupt takes effect.
                    if(Thread.currentThread().isInterrupted){
                        break
                    }
                    if(System.currentTimeMillis() - startTimeStamp >= timeout){
                        // An early stop needs both elapsed time at least timeout and page-number
                        // entries at least loadedProgress * total. E.g. total 150 with 0.2 needs
                        // 30 entries; with loadedProgress 0 the first check after the timeout
                        // already passes.
                        if(pageManager.getPageNumbers().size >= loadedProgress * total){
                            // The self-interrupt marks the run as finished, so the check after the
                            // loop does not call threadInterrupt a second time.
                            Thread.currentThread().interrupt()
                            // threadInterrupt runs on the worker thread, here or after the last
                            // chapter.
                            threadInterrupt()
                            break
                        }
                    }
                    // Indices with no HTML file or no measure map are skipped and add no pages.
                    val epubFileChapter = epubBookPageSource.getHtmlFile(index) ?: continue
                    val epubBookProgressInfo = getDrawStateManager()
                    val measureBookPages = epubBookProgressInfo?.getDrawState()?.getMeasureMap()
                        ?: continue
                    getEngineContext().pageMeasurer.measurePages(
                        EpubFileChapter(epubFileChapter),
                        measureBookPages
                    )?.let {
                        val chapterIndex = epubFileChapter.chapter.getIndex()
                        // Stored under the HTML index, together with the chapter index of that
                        // file.
                        pageManager.addPages(index, chapterIndex, it)
                    }
                }
                if(!Thread.currentThread().isInterrupted) {
                    threadInterrupt()
                }
            }
            workerThread?.start()
        }
    }

    /**
     *  计算页码信息
     */
    private fun buildEpubPageNumber() {
        val list = config.getFormattedPageNumbers()
        // pageManager gets the config's already formatted entries before any measuring starts.
        pageManager.setFormattedList(list)
        val bookInfo = currentFileInfo()?.getBook() as? EpubBook ?: return
        val currentNeedFormat = ArrayList<Int>()
        val total = bookInfo.getEpubInfo().getHtmlCount()
        // A cursor walks the formatted list: an HTML index equal to the entry at the cursor counts
        // as done and advances it, and every other index is queued. E.g. total 5 and formatted
        // chapter indices [0, 2] give the queue [1, 3, 4]. The cursor only moves on a match, so
        // the walk relies on ascending order in the list.
        var index = 0
        for (i in 0 until total) {
            if(index < list.size) {
                if(i == list[index].getChapterIndex()) {
                    index++
                } else {
                    currentNeedFormat.add(i)
                }
            } else {
                currentNeedFormat.add(i)
            }
        }

        // With nothing left to measure, every formatted entry is marked finished and Int.MAX_VALUE
        // is reported at once, without starting a worker.
        if(currentNeedFormat.isEmpty()) {
            for (pageNumber in list){
                pageNumber.markFinished()
            }
            pageManager.markAllFormatted()
            notifyPageNumberChanged(Int.MAX_VALUE)
        } else {
            // Files are measured in random order with a 2000 ms timeout. Books above 100 HTML
            // files may stop once entries reach 20% of the file count. Smaller books stop at the
            // first check after the timeout.
            Collections.shuffle(currentNeedFormat)
            startFormatTask(
                2000,
                if(total > 100) 0.2f else 0f,
                currentNeedFormat,
                {
                    // Numbering is marked complete even after an early stop; the entries are then
                    // sorted ascending by chapter index before being reported.
                    pageManager.markAllFormatted()
                    notifyPageNumberChanged(Int.MAX_VALUE)
                    val pageList = pageManager.getPageNumbers()
                    pageList.sortWith { o1, o2 ->
                        o1.getChapterIndex() - o2.getChapterIndex()
                    }
                    contentFormatListener?.onPageNumbersBuilt(pageList)
                }
            )
        }

    }

    companion object {
        private fun notifyChapterLoaded(
            chapterLoadedListener: ChapterLoadListener,
            chapterId: Long
        ) {
            // Reports the start of a load through onLoadStart.
            chapterLoadedListener.onLoadStart(chapterId)
        }

        private fun notifyChapterMissing(
            chapterLoadedListener: ChapterLoadListener,
            chapterId: Long
        ) {
            // Uses code 1004, the same code and message loadChapterPages uses when the chapter
            // item is missing.
            chapterLoadedListener.onLoadFailed(
                chapterId,
                1004,
                "当前章节不存在",
                null
            )
        }
    }

    override fun onPagesCreated(
        curHTMLIndex: Int,
        curHTMLFileModel: HtmlFileModel,
        pages: List<LayoutPage>
    ) {
        // Adds the newly laid-out pages for this HTML index with the extra flag set. The chapter
        // is then reported as formatted with that index's page numbers, and a missing chapter item
        // is reported with uuid 0.
        pageManager.addPages(
            curHTMLIndex,
            curHTMLFileModel.chapter.getIndex(),
            pages,
            true
        )
        val chapterItem = getChapterItem(curHTMLIndex)
        contentFormatListener?.onChapterFormatted(
            false,
            pageManager.getHtmlPageNumbers()[curHTMLIndex],
            chapterItem?.uuid ?: 0L ,
            curHTMLFileModel.getHref()
        )
    }


    /**
     * False when the cache has no item, no page list, or an empty one.
     */
    override fun hasChapterContent(fileIndex: Long): Boolean = getRichPageCache().get(fileIndex)?.getPages()?.isNotEmpty() == true

    override fun loadChapterPages(chapterId: Long, forcePageUuid: Boolean, chapterLoadedListener: ChapterLoadListener?, context: PageLoadContext) {
        // Every path that ends this load removes chapterId from the loading set: missing item,
        // loader error, and both branches after page generation.
        setPageLoadContext(context)
        getChapterLoadMonitor().onRequest(chapterId, forcePageUuid)
        chapterLoadedListener?.let {
            CallbackDispatcher.dispatch {
                notifyChapterLoaded(chapterLoadedListener, chapterId)
            }
        }
        // chapterId is narrowed to Int for the lookup; a missing item fails with 1004 before the
        // content loader is called.
        getChapterItem(chapterId.toInt())?: run {
            getChapterLoadMonitor().onRequestFailed(
                chapterId,
                forcePageUuid,
                ChapterLoadErrorInfo(
                    1004,
                    "当前章节不存在",
                    null
                )
            )
            getLoadingChapters().remove(chapterId)
            chapterLoadedListener?.let {
                CallbackDispatcher.dispatch {
                    notifyChapterMissing(chapterLoadedListener, chapterId)
                }
            }
            return
        }
        getContentLoader().load(
            chapterId,
            forcePageUuid,
            object : ChapterContentCallback {
                override fun onContentReady(
                    contentList: ChapterContent,
                    loadedChapterId: Long,
                    isCache: Boolean
                ) {
                    getChapterLoadMonitor().onContentLoaded(loadedChapterId, forcePageUuid)
                    // Page generation runs on an IO task. onLoaded uses the loader's reported id
                    // for monitor events and the requested id for generation and callbacks.
                    ReaderTaskHandler.getInstance().addTask(
                        ReaderIOTask {
                            onLoaded(
                                loadedChapterId,
                                forcePageUuid,
                                chapterId,
                                context,
                                chapterLoadedListener
                            )
                        }
                    )
                }

                override fun onError() {
                    // A loader failure is reported as 1005 to both the monitor and the listener.
                    getChapterLoadMonitor().onRequestFailed(
                        chapterId,
                        forcePageUuid,
                        ChapterLoadErrorInfo(
                            1005,
                            "章节数据加载失败",
                            null
                        )
                    )
                    getLoadingChapters().remove(chapterId)
                    chapterLoadedListener?.let {
                        CallbackDispatcher.dispatch {
                            notifyChapterLoadFailed(it, chapterId)
                        }
                    }
                }

                private fun onLoaded(
                    currentChapter: Long,
                    needToRefresh: Boolean,
                    chapterId: Long,
                    context: PageLoadContext,
                    chapterLoadedListener: ChapterLoadListener?
                ) {
                    getChapterLoadMonitor().onFormatStart(currentChapter, needToRefresh)
                    // forcePageUuid is passed on as needToRefresh.
                    val d = getPageGenerator().generatePages(null, chapterId, needToRefresh, context)
                    val formatListener = getContentFormatListenerValue()
                    // With no format listener, or one that asks for caching, pages go into the
                    // rich page cache and listeners read them back; otherwise the result goes
                    // straight to the listener.
                    if(formatListener == null || formatListener.shouldCachePages()) {

                        getLoadingChapters().remove(chapterId)
                        // Only emptiness decides failure here; the non-caching branch decides with
                        // result.isSuccess() instead.
                        if(d.getPages().isEmpty()) {
                            getChapterLoadMonitor().onFormatFailed(
                                currentChapter,
                                needToRefresh,
                                ChapterLoadErrorInfo(
                                    1005,
                                    "章节数据加载失败",
                                    null
                                )
                            )
                            chapterLoadedListener?.let {
                                CallbackDispatcher.dispatch {
                                    notifyChapterLoadFailed(chapterLoadedListener, chapterId)
                                }
                            }
                        } else {
                            getChapterLoadMonitor().onFormatSuccess(currentChapter, needToRefresh)
                            val cacheItem = RichPageCacheItem()
                            // The cache key is the chapter id of the first page, which is cast to
                            // PageInfo.
                            val pageChapterId = (d.getPages()[0] as PageInfo<*>).getChapterId()
                            cacheItem.setChapterId(pageChapterId)
                            cacheItem.getPages().addAll(d.getPages())
                            getRichPageCache().put(pageChapterId, cacheItem)
                            chapterLoadedListener?.let {
                                CallbackDispatcher.dispatch {
                                    // The success callback looks up the cache by the requested
                                    // chapterId and passes whatever pages it finds there.
                                    notifyChapterLoadedWithProvider(chapterLoadedListener, chapterId, this@LocalEpubContentProvider)
                                }
                            }
                            onChapterPagesReady(getReadingState().getCurrentPosition(), chapterId)
                        }
                    } else{
                        getLoadingChapters().remove(chapterId)
                        chapterLoadedListener?.let {
                            CallbackDispatcher.dispatch {
                                deliverLoaded(d, it, chapterId, this@LocalEpubContentProvider)
                            }
                        }
                    }
                }

                private fun deliverLoaded(
                    result: ContentPagesResult,
                    listener: ChapterLoadListener,
                    chapterId: Long,
                    provider: LocalEpubContentProvider
                ) {
                    // Success sends the generated pages; any other result is reported as a 1005
                    // failure.
                    if (result.isSuccess()) {
                        listener.onLoadSuccess(
                            chapterId,
                            result.getPages()
                        )
                    } else {
                        listener.onLoadFailed(
                            chapterId,
                            1005,
                            "章节数据加载失败",
                            null
                        )
                    }
                }

                private fun notifyChapterLoadFailed(
                    listener: ChapterLoadListener,
                    chapterId: Long
                ) {
                    listener.onLoadFailed(
                        chapterId,
                        1005,
                        "章节数据加载失败",
                        null
                    )
                }

                private fun notifyChapterLoadedWithProvider(
                    listener: ChapterLoadListener,
                    chapterId: Long,
                    provider: LocalEpubContentProvider
                ) {
                    val contentList = provider.getRichPageCache().get(chapterId)
                    listener.onLoadSuccess(
                        chapterId,
                        contentList?.getPages()
                    )
                }
            }
        )
    }

    /**
     * Does nothing unless the current book is an EpubBook. Once page sizes are known, pageManager
     * is sized for the HTML count and numbering starts.
     */
    override fun buildPageNumberForBook() {
        val bookInfo = currentFileInfo()?.getBook() as? EpubBook ?: return
        buildEpubPageNumberAsync(bookInfo) {
            pageManager.initPageSizes(bookInfo.getEpubInfo().getHtmlCount(), it.getPagesMap(), it.getParagraphPageMap())
            buildEpubPageNumber()
        }
    }

    override fun createBookPageSource(bookInfo: YWReadBookInfo): EpubPageSource  {
        return EpubPageSource(bookInfo.getBookPath(), EpubFileLoader(getEngineContext()))
    }

    override fun rebuildPageNumbers() {
        // Recomputes numbering from the config's formatted list; a new worker interrupts any
        // running one.
        buildEpubPageNumber()
    }

    private fun buildEpubPageNumberAsync(
        bookInfo: EpubBook,
        callback: (ContentPages) -> Unit
    ) {
        ReaderTaskHandler.getInstance().addTask(
            ReaderIOTask {
                val pageSize = config.getContentPages()
                // Page sizes stored in config are reused if either map has entries; otherwise
                // every HTML file is parsed.
                if(pageSize?.getPagesMap()?.isNotEmpty() == true || pageSize?.getParagraphPageMap()?.isNotEmpty() == true) {
                    CallbackDispatcher.dispatch {
                        notifyParseComplete(
                            callback,
                            pageSize
                        )
                    }
                } else {
                    val pagesMap = mutableMapOf<Int, Int>()
                    val paragraphPageMap = mutableMapOf<Int, Int>()
                    val ctx = AppContextHolder.getInstance().getContext()
                    val metaData = bookInfo.getEpubInfo()
                    val parser = EpubPageSizeParser(
                        ctx, pagesMap, paragraphPageMap
                    )

                    // The parser fills the two shared maps per index. Missing files are skipped
                    // and parse exceptions swallowed, so a failing file just leaves no entries for
                    // its index.
                    for (idx in 0 until  metaData.getHtmlCount()) {
                        val fileInfo = BookFiles.open(ctx, metaData.getRootPath(idx) + metaData.getHtmlPath(idx))
                        if(fileInfo.exists()){
                            try {
                                parser.parse(fileInfo, idx)
                            } catch (ignored: Exception) {}
                        } else {
                            continue
                        }
                    }
                    val result = ContentPages(pagesMap,paragraphPageMap)
                    // Fresh parse results go to the listener on the IO task before the callback is
                    // dispatched; results reused from config are not reported again.
                    contentFormatListener?.onContentPagesParsed(result)
                    CallbackDispatcher.dispatch {
                        notifyParseComplete( callback,
                            result
                        )
                    }
                }
            }
        )
    }

    private fun notifyParseComplete(
        callback: (ContentPages) -> Unit,
        result: ContentPages
    ) {
        callback.invoke(result)
    }

    override fun interruptWorker(){
        // Only sets the interrupt flag. The worker stops at its next between-chapter check and
        // does not run its completion callback.
        workerThread?.interrupt()
    }

    /**
     * Read by onLoaded to choose between caching pages and handing them to the listener directly.
     */
    fun getContentFormatListenerValue(): ContentFormatListener? = contentFormatListener

    fun getPageManagerValue(): PageNumberManager = pageManager
}
