/*
 * Drives reading of a local plain-text book as one buffer addressed by offsets. The presenter asks
 * LocalTxtContentProvider to load, preload and reload runs of pages around an offset, gets the
 * results back through its callback overrides, and forwards pages to the reader view. A pending
 * position is set by openChapterAtPosition or reload. It is consumed when matching pages or an
 * error arrive, and findLocationInPages picks the page index to jump to. Special pages from the
 * SpecialPageExListener are wrapped, passed through the format interceptor and stored in the page
 * collector. Start and end flags are recomputed from the current page's offsets against the buffer
 * length.
 */
package com.ixlefen.reader.framework.controller

import android.text.TextUtils
import com.ixlefen.reader.engine.QTextPosition
import com.ixlefen.reader.framework.controller.buff.BuffState
import com.ixlefen.reader.framework.coroutines.YWReaderScope
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import com.ixlefen.reader.framework.entity.YwBookType
import com.ixlefen.reader.framework.entity.reader.page.SpecialPage
import com.ixlefen.reader.framework.provider.LocalTxtContentProvider
import com.ixlefen.reader.framework.view.pageflip.PageLocation
import fileinfo.FileInfo
import breakbuff.BreakBuffCache
import loadcontext.PageLoadContext
import chapter.ChapterManager
import chapter.DrawStateManager
import manager.OpenBookCallback
import cache.RichPageCache
import listener.ChapterLoadCallback
import listener.PageFormatInterceptor
import listener.PageGenerationEventListener
import listener.PageModifyInfo
import listener.SpecialPageExListener
import page.PageFactory
import page.ReadPage
import collector.ChapterPageCollector
import style.PageStyle
import readerview.ReaderView
import app.reporter.log.Logger2
import specialpage.SpecialPageWrapper
import pagedata.PageData
import loaderror.LoadError
import java.util.Vector
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * chapterManager is force-unwrapped when passed to the base class, so constructing with a null
 * manager throws before any field is set.
 */
class LocalTxtBookPresenter(
    bookInfo: YWReadBookInfo, chapterManager: ChapterManager?,
    iView: ReaderView?, pageFormatInterceptor: PageFormatInterceptor?,
    drawStateManager: DrawStateManager?, iSpecialPageExListener: SpecialPageExListener?,
    pageGenerationEventListener: PageGenerationEventListener,
    richPageCache: RichPageCache, engineContext: EngineContext
) : BasePresenter(
    bookInfo, chapterManager!!,
    null, iView, pageFormatInterceptor, drawStateManager, iSpecialPageExListener,
    pageGenerationEventListener, richPageCache, engineContext
), ChapterLoadCallback {

    /**
     * Held separately from the base class's _formatInterceptor and read only in onBreakBuffLoaded
     * to check isPreloadDisabled.
     */
    private val formatInterceptor: PageFormatInterceptor? = pageFormatInterceptor

    /*
     * 内容提供者
     */
    private var contentProvider: LocalTxtContentProvider =
        LocalTxtContentProvider(
            mBookInfo, chapterManager!!, pageFormatInterceptor!!, pageGenerationEventListener,
            richPageCache, drawStateManager, engineContext, iSpecialPageExListener
        )

    /**
     * Runs after contentProvider is built, so the presenter can register itself as the provider's
     * special-page listener before any load starts.
     */
    init {
        contentProvider.setSpecialPageExListener(this)
        pageCollector = ChapterPageCollector( mBookInfo,  _chapterManager)
    }

    /**
     * Chooses the page index for a jump. Special pages are matched by anchor text first, then
     * pages whose startOffset equals pos.c(), using line text to break ties. Example: startOffsets
     * [0, 0, 500], pos.c() = 0 and anchor "Intro". Only pages 0 and 1 pass the offset filter. If
     * only page 1 has a line with text "Intro", the result is index 1. If both do, the last match
     * (index 1) wins, and if neither does, index 0.
     */
    private fun findLocationInPages(pos: QTextPosition, pages: Vector<ReadPage<*>>?): PageLocation {
        // Null or empty pages still give a location at index 0, so callers always get a non-null
        // result.
        if (pages.isNullOrEmpty()) {
            return PageLocation(pos.c(), 0)
        }
        var pageLocation: PageLocation? = null
        val anchor = pos.k()
        if (anchor != null) {
            // The head scan runs only when pos.c() is 0. It stops at the first page that is not a
            // SpecialPageWrapper, so it only searches the leading run of special pages.
            if (pos.c() == 0L && pos.k() != null) {
                //偏移在0的，特殊页优先
                for ((index, readPage) in pages.withIndex()) {
                    if (readPage !is SpecialPageWrapper) {
                        break
                    }
                    val anchorText: String? = readPage.specialPageData.anchorText
                    if (anchorText == anchor) {
                        pageLocation =
                            PageLocation(pos.c(), index)
                        break
                    }
                }
            }
            //尾页也支持特殊页滑动
            if (pages.lastElement() is SpecialPageWrapper && pos.k() != null) {
                for (index in pages.size - 1 downTo 0) {
                    val readPage = pages[index]
                    if (readPage !is SpecialPageWrapper) {
                        break
                    }
                    val anchorText: String? = readPage.specialPageData.anchorText
                    if (anchorText == anchor) {
                        pageLocation =
                            PageLocation(pos.c(), index)
                        break
                    }
                }
            }
            if (pageLocation != null) {
                return pageLocation!!
            }
        }

        //非特殊页， 则按偏移和内容锚点双重判断，以内容为优先
        val findPages = pages.mapIndexed { index, page ->
            OnlineTxtPresenter.FindPage(page, index)
        }
        val filterPages = findPages.filter {
            pos.c() == it.page.startOffset
        }
        // A single page starting exactly at the offset is taken without looking at the anchor.
        if (filterPages.size == 1) {
            return PageLocation(pos.c(), filterPages.first().pageIndex)
        }
        if (filterPages.size > 1) {
            val anchor = pos.k()
            // With several pages at the same offset and no anchor to compare, the first page of
            // the list is chosen.
            if (anchor.isNullOrEmpty()) {
                return PageLocation(pos.c(), 0)
            }
            val findPages = arrayListOf<OnlineTxtPresenter.FindPage>()
            filterPages.forEach {
                val pageData: PageData? = it.page.pageData
                val count = pageData?.lines?.count { line ->
                    TextUtils.equals(line.text, anchor)
                } ?: 0
                if (count > 0) {
                    findPages.add(it)
                }
            }
            if (findPages.isEmpty()) {
                return PageLocation(pos.c(), 0)
            }
            if (findPages.size == 1) {
                return PageLocation(pos.c(), findPages.first().pageIndex)
            }
            if (findPages.size > 1) {
                return PageLocation(pos.c(), findPages.last().pageIndex)
            }
        }
        // Reached when no page starts exactly at the offset.
        return PageLocation(pos.c(), 0)
    }

    /**
     * Rebuilds pages in place from the interceptor's output. The PageData list is handed to
     * formatPages, which may add, drop or reorder entries through the PageModifyInfo list. Each
     * resulting PageData reuses the old ReadPage whose pageData is equal. Any PageData without
     * such a page is wrapped as a new SpecialPageWrapper, which requires that entry to be a
     * SpecialPage or the cast throws.
     */
    private fun updateSpecialPages(chapterId: Long, pages: Vector<ReadPage<*>>) {
        //更新特殊页
        val origin = arrayListOf<PageData>()
        //处理特殊页
        pages.forEach {
            origin.add(it.pageData)
        }
        _formatInterceptor?.formatPages(origin, formatParams, chapterId, object : PageModifyInfo {

            override fun getList(): ArrayList<PageData> {
                return origin
            }
        })
        //缓存所有page
        val oldPages = arrayListOf<ReadPage<*>>()
        oldPages.addAll(pages)
        // The old pages are copied before clearing, because the rebuild below looks up existing
        // wrappers by their PageData.
        pages.clear()

        //生成最新分页信息
        origin.forEach { pageData ->
            //根据内容重新查找对应的页面，找不到则新建特殊页
            var readPage = oldPages.firstOrNull {
                it.pageData == pageData
            }
            if (readPage == null) {
                readPage = SpecialPageWrapper(PageStyle(), pageData as SpecialPage,
                    bookInfo = mBookInfo, pageFactory = PageFactory.create(null, _drawStateManager))
            }
            pages.add(readPage)
        }
    }

    /**
     * isReset clears the view's pages before the provider is asked to load. The presenter itself
     * is passed as the callback that receives the loaded pages.
     */
    private fun loadChapterContent(startPos: Long, isNext: Boolean, isReset: Boolean) {
        if (isReset) {
            _readerView?.resetPage()
        }
        contentProvider.loadLocalContent(startPos, isNext, isReset, this, PageLoadContext(PageFactory.create(null, _drawStateManager)))
    }

    /**
     * Returns NO_MORE when the last page already reaches the buffer length. It returns ON_LOADING
     * only when a forward preload was actually started from lastPage.endOffset. A null lastPage
     * counts as offset 0 and never starts a preload. A failure while starting the preload is
     * printed and reported as NO_MORE.
     */
    override fun getNextBuffState(lastPage: ReadPage<*>?): BuffState {
        Logger2.debug(LOGTAG, "nextPageBuff($lastPage")
        updatePageFlags()
        if (lastPage?.endOffset ?: 0L >= contentProvider.getBufferLength()) {
            return BuffState.NO_MORE
        } else {
            try {
                if (!isNextBuffLoaded() && lastPage != null) {
                    contentProvider.preLoadLocalBuffContent(
                        lastPage.endOffset, true,
                        LoadCallback(), PageLoadContext(PageFactory.create(null, _drawStateManager))
                    )
                    return BuffState.ON_LOADING
                }
            } catch (error: Exception) {
                error.printStackTrace()
            }
            return BuffState.NO_MORE
        }
    }

    /**
     * Builds a position from the first visible page. The text is taken from the first completely
     * visible line, or from the special page's anchor text, which overrides it. For pageType 3,
     * the offset comes from the first visible line when one exists. Every other page type uses the
     * page's startOffset. Returns null when no page is visible.
     */
    override fun getCurrPosition3(): QTextPosition? {
        val firstVisibleLine = _readerView?.firstCompletelyVisibleLine
        _readerView?.getVisiblePages(true)?.firstOrNull()?.let {
            val qTextPosition = QTextPosition()
            qTextPosition.t(firstVisibleLine?.lineContent?.text)
            if (it.pageType != 3) {
                qTextPosition.p(it.startOffset)
                if (it is SpecialPageWrapper) {
                    qTextPosition.t(it.specialPageData.anchorText)
                }
            } else {
                if (firstVisibleLine != null) {
                    qTextPosition.p(firstVisibleLine.offset)
                } else {
                    qTextPosition.p(it.startOffset)
                }
            }
            Logger2.info(
                LOG_TAG, "getCurrPosition()," +
                        "qTextPosition:$qTextPosition,firstVisibleLine:${firstVisibleLine?.lineText}"
            )
            return qTextPosition
        }
        return null
    }

    /**
     * Falls back to ChapterManager.INVALID_CHAPTER_ID when the provider finds no following buffer
     * id.
     */
    override fun getNextChapterId(curChapterId: Long): Long =
        contentProvider.findNextBuffId(curChapterId) ?: ChapterManager.INVALID_CHAPTER_ID

    /**
     * Consumes a matching pending position to build the jump location, then refreshes the boundary
     * flags. Preloading follows only when the interceptor is enabled. Non-empty pages preload
     * around their whole offset span. The else branch can only run for an empty page list, and
     * then the break buffer's own range is used unless preloading is disabled.
     */
    override fun onBreakBuffLoaded(
        chapterId: Long, pages: Vector<ReadPage<*>>?,
        breakBuff: BreakBuffCache.BreakBuffInfo?
    ) {
        createJumpLocationWithAnchor(chapterId, pages, null)
        updatePageFlags()

        //预加载下一块缓冲
        if (pages != null) {
            // Force-unwraps _formatInterceptor, so a presenter built without one throws here once
            // pages arrive.
            val preLoadEnable = _formatInterceptor!!.isEnabled()

            if (preLoadEnable && !pages.isEmpty()) {
                contentProvider.preLoadBuffContent(
                    pages.firstElement().startOffset,
                    pages.lastElement().endOffset,
                    LoadCallback(), PageLoadContext(PageFactory.create(null, _drawStateManager))
                )
            } else if (_formatInterceptor!!.isEnabled()) {
                if (formatInterceptor != null && !formatInterceptor.isPreloadDisabled() && breakBuff != null) {
                    contentProvider.preLoadBuffContent(
                        breakBuff.startOffset, breakBuff.endOffset,
                        LoadCallback(), PageLoadContext(PageFactory.create(null, _drawStateManager))
                    )
                }
            }
        }
    }

    /**
     * Prefers the visible page whose lineLocations contain the first completely visible line, then
     * any first visible page. It returns 0 when nothing is visible.
     */
    override fun getCurrentChapterId(): Long {
        val currentBounds = _readerView?.firstCompletelyVisibleLine
        val currentVisiblePages = _readerView?.getVisiblePages(true)
        var visPage = currentVisiblePages?.firstOrNull {
            it.lineLocations.any { location ->
                location == currentBounds
            }
        }
        if (visPage == null) visPage = currentVisiblePages?.firstOrNull()
        return visPage?.chapterId ?: 0
    }

    override fun getPrevChapterId(curChapterId: Long): Long {
        return contentProvider.findPreBuffId(curChapterId) ?: ChapterManager.INVALID_CHAPTER_ID
    }

    override fun getBookId(): String = mBookInfo.bookId

    override fun compareChapterIds(id1: Long, id2: Long): Int = (id1 - id2).toInt()

    /**
     * Always reports not loaded, whatever the id.
     */
    override fun isNextChapterLoaded(chapterId: Long): Boolean {
        return false
    }

    override fun isPrevChapterLoaded(chapterId: Long): Boolean {
        return false
    }

    override fun getChapterBuffer(): FileInfo = contentProvider.getCache()

    override fun updatePageState() {
        updatePageFlags()
    }

    /**
     * Marks start and end from the current page alone. Example: buffer length 1000, page endOffset
     * 1000, pageIndex 4 of pageCount 5, so the last and end flags are set. A page at startOffset 0
     * with pageIndex 0 sets the first and start flags. Without a current page, no flag changes.
     */
    protected fun updatePageFlags() {
        val page = _readerView?.currentPage
        val index = _readerView?.currentPage?.chapterPosition?.pageIndex ?: 0
        val total = _readerView?.currentPage?.chapterPosition?.pageCount ?: 1
        if (page == null) {
            return
        }
        val start = page.startOffset
        val endOffset = page.endOffset
        val lastPageReached = endOffset >= contentProvider.getBufferLength() && index == total - 1
        setLastPageReached(lastPageReached)
        setEndReached(lastPageReached)
        val firstPageReached = start <= 0L && index == 0
        setFirstPageReached(firstPageReached)
        setStartReached(firstPageReached)
    }

    /**
     * Saves where the reader is as the pending position before refreshing the view. This lets the
     * reload land on the same place. When the current position yields no positive value from c(),
     * the old pending position's value is used instead, clamped to at least 0.
     */
    override fun reload() {
        val currChapterId: Long = getCurrPosition3()?.c() ?: 0
        val pos = getCurrPosition3()?.k()
        var chapterId: Long = currChapterId
        if (chapterId <= 0) {
            chapterId = pendingPosition?.c() ?: 0
        }
        val qTextPosition = QTextPosition()
        qTextPosition.p(max(chapterId, 0L))
        qTextPosition.t(pos)
        pendingPosition = qTextPosition
        _readerView?.refresh()

        // Content is reloaded only for an open book. Otherwise, the pending position waits for a
        // later open.
        if (isBookOpen()) {
            reloadChapterContent(pendingPosition?.c() ?: 0)
        }
    }

    /**
     * Mirrors getNextBuffState backwards. A null firstPage or a startOffset of 0 or less returns
     * NO_MORE before the unwrap of firstPage is reached.
     */
    override fun getPrevBuffState(firstPage: ReadPage<*>?): BuffState {
        Logger2.debug(LOGTAG, "prevPageBuff$firstPage")
        updatePageFlags()
        if (firstPage?.startOffset ?: 0L <= 0L) {
            return BuffState.NO_MORE
        } else {
            try {
                if (!isPrevBuffLoaded()) {
                    contentProvider.preLoadLocalBuffContent(
                        firstPage!!.startOffset, false,
                        LoadCallback(), PageLoadContext(PageFactory.create(null, _drawStateManager))
                    )
                    return BuffState.ON_LOADING
                }
            } catch (error: Exception) {
                error.printStackTrace()
            }
            return BuffState.NO_MORE
        }
    }

    override fun isLoadingPage2(): Boolean = false

    override fun isBookOpen(): Boolean = contentProvider.isBookOpen()

    /**
     * Resets page state and frees the provider's cache after the base class has released its own
     * state.
     */
    override fun release() {
        super.release()
        pageStateHelper.reset()
        contentProvider.releaseCache()
    }

    /**
     * Returns null when c() is at or past the last buffer offset. Otherwise, it returns a new
     * QTextPosition filled through b() from the given one.
     */
    override fun toChapterStartPosition(textPosition: QTextPosition): QTextPosition? {
        if (textPosition.c() >= contentProvider.getBufferLength() - 1) {
            return null
        }

        val position = QTextPosition()
        position.b(textPosition)
        return position
    }

    override fun reloadChapterContent(chapterId: Long) {
        super.reloadChapterContent(chapterId)
        Logger2.info(LOG_TAG, "reLoadChapterContent $chapterId")
        pageStateHelper.reset()
        // Prefers the pending position, then the current visible position, then offset 0.
        val pos: Long =
            if (pendingPosition != null) pendingPosition!!.c() else if (getCurrPosition3() != null) getCurrPosition3()!!.c() else 0L
        contentProvider.reLoadOtherContent(pos, this, PageLoadContext(PageFactory.create(null, _drawStateManager)))
    }

    /**
     * The pending position must be set before loading, because the load callbacks consume it to
     * compute the jump. If the next buffer is not loaded, a forward reset load starts at the
     * position. If only the previous buffer is missing, a backward reset load starts there. If
     * both are loaded, no load starts and the pending position stays set.
     */
    protected override fun openChapterAtPosition(pos: QTextPosition) {
        try {
            Logger2.debug(LOG_TAG, "goToPositionCheckCache $pos")

            _readerView?.clearPages()
            pendingPosition = pos
            if (isNextBuffLoaded()) {
                if (!isPrevBuffLoaded()) {
                    pendingPosition?.let {
                        loadChapterContent(it.c(), false, true)
                        updatePageFlags()
                    }
                }
            } else {
                pendingPosition?.let {
                    loadChapterContent(it.c(), true, true)
                    updatePageFlags()
                }
            }
        } catch (e: Exception) {
            Logger2.error(LOG_TAG, e)
        }
    }

    /**
     * The special pages are reconciled through updateSpecialPages before they are stored. Their
     * chapter ids, layout, category and flag are then set on the same objects the collector holds,
     * before the view is notified.
     */
    protected override fun onSpecialPagesLoaded(
        chapterId: Long, code: Int, msg: String,
        data: List<*>
    ) {
        val pages: Vector<ReadPage<*>> = Vector<ReadPage<*>>()
        mSpecialPageExListener!!.getSpecialPages(chapterId, code, msg, data).forEach {
            pages.add(SpecialPageWrapper(it, mBookInfo,
                pageFactory = PageFactory.create(null, _drawStateManager)))
        }
        updateSpecialPages(chapterId, pages)
        pageCollector?.putPages(chapterId, pages)
        pages.forEach {
            it.loadChapterId = chapterId
            val specialPage = it.specialPageData
            it.layout = createLayout(specialPage, _drawStateManager?.layoutMode ?: 0)
            it.category = YwBookType.PageCategory.PAGE_CATEGORY_ONLINE_TXT
            it.flag = 1
            it.startChapterId = chapterId
            it.endChapterId = chapterId
            it.firstChapterId = chapterId
            it.lastChapterId = chapterId
        }
        _readerView?.notifySpecialPagesLoaded(chapterId, pages)
    }

    /**
     * Force-unwraps the listener and its special page, so a missing listener or page throws. The
     * page is stored in the collector before it is added to the view.
     */
    protected override fun addSpecialPage(chapterId: Long) {
        val special =
            mSpecialPageExListener!!.getSpecialPage(chapterId)
        val page = SpecialPageWrapper(special!!, mBookInfo,
            pageFactory = PageFactory.create(null, _drawStateManager))
        page.loadChapterId = chapterId
        //特殊页先加载进来
        page.layout = createLayout(special, _drawStateManager?.layoutMode ?: 0)
        page.category = YwBookType.PageCategory.PAGE_CATEGORY_ONLINE_TXT
        page.flag = 1
        page.startChapterId = chapterId
        page.endChapterId = chapterId
        page.firstChapterId = chapterId
        page.lastChapterId = chapterId
        pageCollector!!.putPages(chapterId, listOf(page))
        _readerView?.addPage(chapterId, page)
    }

    /**
     * Runs on YWReaderScope, with only the metadata read moved to Dispatchers.IO. Open-start and
     * open-end callbacks reach both the view and the listener. goToPosition runs only after
     * metadata succeeds. On failure, both are given the same LoadError instead.
     */
    override fun openBookAndJump(openBookListener: OpenBookCallback?, pos: QTextPosition) {
        YWReaderScope.getScope().launch {
            // 开始打开书
            _readerView?.onOpenStart()
            openBookListener?.onOpenStart()
            _readerView?.setBookInfo(
                mBookInfo.bookId, mBookInfo.bookType,
                mBookInfo.bookPath, mBookInfo.bookCharset
            )

            // 读取metadata信息
            val readMetaSucceed = withContext(Dispatchers.IO) { readMetaSucceed() }
            setMetaSucceed(readMetaSucceed)
            if (readMetaSucceed) {
                _readerView?.onOpenEnd()
                openBookListener?.onOpenEnd()
                goToPosition(pos)
            } else {
                val error = LoadError(10002, "read metadata failed")
                _readerView?.onOpenError(error)
                openBookListener?.onOpenError(error)
            }

        }
    }

    /**
     * Builds the page the same way as addSpecialPage, but notifies the view of a loaded special
     * page at index 0 of the chapter rather than adding it.
     */
    override fun loadSpecialPage(chapterId: Long) {
        val special =
            mSpecialPageExListener!!.getSpecialPage(chapterId)
        val page = SpecialPageWrapper(special!!, mBookInfo,
            pageFactory = PageFactory.create(null, _drawStateManager))
        page.loadChapterId = chapterId
        //特殊页先加载进来
        page.layout = createLayout(special, _drawStateManager?.layoutMode ?: 0)
        page.category = YwBookType.PageCategory.PAGE_CATEGORY_ONLINE_TXT
        page.flag = 1
        page.startChapterId = chapterId
        page.endChapterId = chapterId
        page.firstChapterId = chapterId
        page.lastChapterId = chapterId
        pageCollector!!.putPages(chapterId, listOf(page))
        _readerView?.notifySpecialPageLoaded(chapterId, page, PageLocation(chapterId, 0))
    }

    /**
     * A pending position for this chapter is consumed here too, so an error still gives the view a
     * location at index 0 and does not leave a stale jump behind.
     */
    protected fun onPagesError(
        chapterId: Long, errorPage: Vector<ReadPage<*>>,
        exception: LoadError?
    ) {
        var location: PageLocation? = null
        if (pendingPosition != null && chapterId == pendingPosition!!.c()) {
            location = PageLocation(pendingPosition!!.c(), 0)
            pendingPosition = null
        }
        _readerView?.notifyPagesError(chapterId, errorPage, location, null)
    }

    /**
     * Nothing is sent to the view when pages is null. A pending position that matches chapterId is
     * resolved through findLocationInPages and then cleared, so only the first matching load
     * jumps.
     */
    protected fun createJumpLocationWithAnchor(chapterId: Long, pages: Vector<ReadPage<*>>?, position: QTextPosition?) {
        if (pages != null) {
            var location: PageLocation? = null
            if (pendingPosition != null && chapterId == pendingPosition!!.c()) {
                location = findLocationInPages(pendingPosition!!, pages)
                pendingPosition = null
            }
            _readerView?.notifyJumpLocation(chapterId, pages, location)
        }
    }

    /**
     * Error-path counterpart of onSpecialPagesLoaded. It builds the same special pages and
     * attributes, then reports them through onPagesError.
     */
    override fun onSpecialPagesError(
        chapterId: Long,
        code: Int,
        msg: String,
        dataArray: List<*>
    ) {
        val specialPages = mSpecialPageExListener!!.getSpecialPages(chapterId, code, msg, dataArray)
        val pages = Vector<ReadPage<*>>()
        for (specialPage in specialPages) {
            pages.add(SpecialPageWrapper(specialPage, mBookInfo,
                pageFactory = PageFactory.create(null, _drawStateManager)))
        }

        updateSpecialPages(chapterId, pages)
        pageCollector?.putPages(chapterId, pages)

        for (i in pages.indices) {
            val page = pages[i]
            page.loadChapterId = chapterId
            val specialPage = page.specialPageData
            page.layout = createLayout(specialPage, _drawStateManager?.layoutMode ?: 0)
            page.category = YwBookType.PageCategory.PAGE_CATEGORY_ONLINE_TXT
            page.flag = 1
            page.startChapterId = chapterId
            page.endChapterId = chapterId
            page.lastChapterId = chapterId
            page.firstChapterId = chapterId
        }
        onPagesError(chapterId, pages, null)
    }

    /**
     * When called from openBookAndJump, this runs on the IO dispatcher, so notifyMetaRead is also
     * invoked off the main thread.
     */
    fun readMetaSucceed(): Boolean {
        var succeed = contentProvider.readMeta()
        this.notifyMetaRead(succeed)
        return succeed
    }

    /**
     * Passes no location, so loaded pages never trigger a jump through this path.
     */
    protected override fun onPagesLoaded(chapterId: Long, pages: Vector<ReadPage<*>>) {
        _readerView?.notifyPagesLoaded(chapterId, pages, null)
    }

    companion object {
        private const val LOG_TAG = "LocalTxtBookPresenter"
        private const val LOGTAG = "LocalTxt"
    }
}
