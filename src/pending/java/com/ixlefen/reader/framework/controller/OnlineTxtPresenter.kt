/*
 * Drives reading of an online plain-text book: it asks OnlineTxtContentProvider to load, buffer or
 * preload chapters, takes the results back through the load callback methods, and hands pages plus
 * a computed PageLocation to the ReaderView. A jump target is stored in jumpPosition, or in
 * pendingPosition for buffered chapters, before loading starts. The first callback that delivers
 * pages for that chapter turns it into a page index and in-page offset via
 * createJumpLocationWithAnchor, then clears it. Missing or failed chapters are shown as
 * SpecialReadPage instances built from the special-page listener, scanned, and tagged with the
 * online-text page category. The reading position is read from the view's visible lines and pages,
 * and reload loads the chapter again with a position rebuilt from that state.
 */
package com.ixlefen.reader.framework.controller

import android.text.TextUtils
import com.ixlefen.reader.engine.QTextPosition
import com.ixlefen.reader.framework.controller.buff.BuffState
import com.ixlefen.reader.framework.coroutines.YWReaderScope
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import com.ixlefen.reader.framework.entity.YwBookType
import com.ixlefen.reader.framework.entity.reader.page.SpecialPage
import com.ixlefen.reader.framework.provider.OnlineTxtContentProvider
import com.ixlefen.reader.framework.view.pageflip.PageLocation
import chapter.ChapterManager
import chapter.DrawStateManager
import fe.OpenBookCallback
import cache.RichPageCache
import ld.ChapterLoadCallback
import listener.PageFormatInterceptor
import ld.PageGenerationListener
import ld.PageModifyInfo
import listener.SpecialPageExListener
import le.PageFactory
import page.ReadPage
import me.ScanResult
import oe.PageFrameHolder
import readerview.ReaderView
import re.MainThreadRunner
import app.reporter.log.Logger2
import paraend.ParaEndController
import wd.SpecialReadPage
import xc.ParaContent
import zd.LoadError
import loadcontext.PageLoadContext
import bd.BreakBuffCache
import cd.BreakBuff
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.Vector
import kotlin.math.max

/**
 * Presenter for online text books that also implements ChapterLoadCallback; it registers itself
 * with the content provider and passes itself to loadChapter, so load results come back into this
 * class.
 */
class OnlineTxtPresenter(
    bookInfo: YWReadBookInfo,
    chapterManager: ChapterManager,
    iView: ReaderView?,
    contentFormatListener: PageFormatInterceptor?,
    drawStateManager: DrawStateManager?,
    specialPageExListener: SpecialPageExListener,
    pageGenerationEventListener: PageGenerationListener,
    richPageCache: RichPageCache,
    engineContext: EngineContext,
) : BasePresenter(
    bookInfo,
    chapterManager,
    null,
    iView,
    contentFormatListener,
    drawStateManager,
    specialPageExListener,
    pageGenerationEventListener,
    richPageCache,
    engineContext
), ChapterLoadCallback {

    /**
     * Created during construction from the base-class bookInfo, chapterManager and
     * pageItemLifecycleListener, which are set once the superclass constructor has run.
     */
    private var contentProvider = OnlineTxtContentProvider(
        this.bookInfo,
        this.chapterManager,
        this.pageItemLifecycleListener,
        specialPageExListener,
        pageGenerationEventListener,
        richPageCache,
        drawStateManager,
        engineContext
    ).apply {
        // Makes this presenter the provider's chapter load callback.
        setChapterLoadCallback(this@OnlineTxtPresenter)
    }

    init {
        // Each batch of pages the presenter builds is passed through scanCallback.scanPages, which
        // is bound to this book and chapter manager.
        scanCallback = ScanResult(this.bookInfo, this.chapterManager)
    }

    // Adds special pages for the neighbouring chapters whose content is not available yet.
    private fun preloadNeighborChapters(curChapterId: Long) {
        // Does nothing when preloading is turned off in the page item lifecycle listener.
        if (!pageItemLifecycleListener.isPreloadEnabled()) return
        val prevChapterId = chapterManager.getPrevChapterId(curChapterId)
        // A neighbour that exists but whose content the provider does not yet have gets a special
        // page through addSpecialPage, which builds it and hands it to the view.
        if (prevChapterId != ChapterManager.INVALID_CHAPTER_ID && !contentProvider.isChapterAvailable(prevChapterId)) {
            addSpecialPage(prevChapterId)
        }
        val nextChapterId = chapterManager.getNextChapterId(curChapterId)
        if (nextChapterId != ChapterManager.INVALID_CHAPTER_ID && !contentProvider.isChapterAvailable(nextChapterId)) {
            addSpecialPage(nextChapterId)
        }
    }


    /**
     * Turns a text position into a page index and in-page offset within the given chapter pages.
     * It tries these in order: an anchor match among special pages, pages whose buffer range holds
     * the chapter offset, clamping to the first or last page, and finally the first candidate or
     * page 0.
     */
    private fun createJumpLocationWithAnchor(
        jumpPos: QTextPosition,
        jumpPages: Vector<ReadPage<*>>?
    ): PageLocation {
        Logger2.info(TAG, "createJumpLocationWithAnchor, pos : ${jumpPos}")
        // With no pages the location is page 0 of the chapter, and no offset is set.
        if (jumpPages.isNullOrEmpty()) {
            Logger2.info(TAG, "createJumpLocationWithAnchor, pages.isNullOrEmpty()")
            return PageLocation(jumpPos.getChapterId(), 0)
        }
        val pages = jumpPages
        // When isAnchorPageList holds, a SpecialReadPage whose anchor id equals the jump anchor
        // wins at once, before any offset matching.
        val isSpecial = isAnchorPageList(pages)
        if (isSpecial) {
            pages.forEachIndexed { index, readPage: ReadPage<*> ->
                if (readPage is SpecialReadPage) {
                    if (readPage.getPageEx().getAnchorId() == jumpPos.getAnchor()) {
                        return PageLocation(jumpPos.getChapterId(), index)
                    }
                }
            }
        }

        // Each page is paired with its index so the index survives the filtering below.
        val findPages = mutableListOf<FindPage>().also { findPages ->
            pages.forEachIndexed { index, readPage ->
                findPages.add(FindPage(readPage, index))
            }
        }

        val findPageByCharOffset = mutableListOf<FindPage>().also { list ->
            findPages.forEach { findPage ->
                val startBuffPos = findPage.page.getStartBuffPos()
                val endBuffPos = findPage.page.getEndBuffPos()
                // A page matches when its half-open range [start, end) holds the offset, or when
                // it is empty (start == end) and starts exactly at the offset. Example: pages
                // [0,500) and [500,900) with offset 500 match only the second page.
                if (startBuffPos <= jumpPos.getChapterOffset() && jumpPos.getChapterOffset() < endBuffPos
                    || findPage.page.getStartBuffPos() == findPage.page.getEndBuffPos()
                    && jumpPos.getChapterOffset() == findPage.page.getStartBuffPos()
                ) {
                    list.add(findPage)
                }
            }
        }

        // No page covers the offset: clamp to page 0 when the offset lies before the first page,
        // or to the last page when it lies at or past the last page's end.
        if (findPageByCharOffset.isEmpty()) {
            Logger2.info(TAG, "createJumpLocationWithAnchor, findPages.isEmpty()")
            pages.firstOrNull()?.let {
                if (jumpPos.getChapterOffset() < it.getStartBuffPos()) {
                    Logger2.info(TAG, "createJumpLocationWithAnchor, chapterOffset < startBuffPos")
                    // offset lies before the first page
                    return PageLocation(jumpPos.getChapterId(), 0).also { pageLocation ->
                        pageLocation.setOffset(findPageOffset(it, jumpPos.getChapterOffset()))
                    }
                }
            }
            pages.lastOrNull()?.let {
                if (jumpPos.getChapterOffset() >= it.getEndBuffPos()) {
                    Logger2.info(TAG, "createJumpLocationWithAnchor, chapterOffset >= endBuffPos")
                    // pages is non-empty here, so size - 1 is at least 0 and indexes the last
                    // page.
                    return PageLocation(
                        jumpPos.getChapterId(),
                        pages.size.minus(1).coerceAtLeast(0)
                    ).also { pageLocation ->
                        pageLocation.setOffset(findPageOffset(it, jumpPos.getChapterOffset()))
                    }
                }
            }
        } else if (findPageByCharOffset.size == 1) {
            // Exactly one page covers the offset, so its index and the line offset inside it are
            // used directly.
            findPageByCharOffset.firstOrNull()?.let { findPage ->
                Logger2.info(TAG, "createJumpLocationWithAnchor, findPages.size == 1")
                val pageIndex = findPage.pageIndex.coerceAtLeast(0)
                return PageLocation(
                    jumpPos.getChapterId(),
                    pageIndex,
                ).also {
                    it.setOffset(findPageOffset(findPage.page, jumpPos.getChapterOffset()))
                }
            }
        } else if (findPageByCharOffset.isNotEmpty()) {
            // Several pages can match, for example an empty page at 500 and a page [500,900) both
            // match offset 500; the anchor then picks one of them.
            val pageLocation = createPageLocationInMultiPages(findPageByCharOffset, jumpPos)
            if (pageLocation != null) {
                Logger2.info(TAG, "createJumpLocationWithAnchor, location in multiPages : $pageLocation")
                return pageLocation
            }
        }
        // Reached when no clamp applies, such as an offset in a gap between pages, or when several
        // pages match but the anchor is null or empty. The first candidate is used, or page 0 with
        // offset 0 when there is none.
        Logger2.info(TAG, "createJumpLocationWithAnchor, create default location ${jumpPos} pageIndex=${findPageByCharOffset.firstOrNull()?.pageIndex}")
        return PageLocation(
            jumpPos.getChapterId(),
            findPageByCharOffset.firstOrNull()?.pageIndex ?: 0
        ).also { location ->
            location.setOffset(
                findPageOffset(
                    findPageByCharOffset.firstOrNull()?.page, jumpPos.getChapterOffset()
                )
            )
            Logger2.info(
                TAG,
                "createJumpLocationWithAnchor, PL=$location offset=${location.getOffset()} page=${findPageByCharOffset.firstOrNull()}"
            )
        }

    }

    /**
     * Chooses among several offset-matching pages by the position's anchor. If no page holds a
     * paragraph with that anchor, the first candidate wins; if one does, that page; if more do,
     * the last. Returns null only when the anchor is null or empty, leaving the caller's default.
     */
    private fun createPageLocationInMultiPages(
        findPages: List<FindPage>,
        jumpPos: QTextPosition
    ): PageLocation? {
        Logger2.info(TAG, "createPageLocationInMultiPages")
        jumpPos.getAnchor()?.takeIf { it.isNotEmpty() }?.let { anchor ->
            Logger2.info(TAG, "createJumpLocationWithAnchor, anchor = $anchor")
            val paras = mutableListOf<FindPage>().also {
                findPages.forEach { findPage ->
                    val contains =
                        findPage.page.getPageContent()?.getParagraphs()?.count { TextUtils.equals(it.getAnchor(), anchor) } ?: 0
                    if (contains > 0) {
                        it.add(findPage)
                    }
                }
            }
            if (paras.isEmpty()) {
                // The caller only gets here with two or more matches, so first() always has an
                // element.
                val firstPage = findPages.first()
                return PageLocation(
                    jumpPos.getChapterId(),
                    firstPage.pageIndex
                ).also { location ->
                    location.setOffset(findPageOffset(firstPage.page, jumpPos.getChapterOffset()))
                }
            } else if (paras.size == 1) {
                val onlyPage = paras.first()
                return PageLocation(
                    jumpPos.getChapterId(),
                    onlyPage.pageIndex
                ).also { location ->
                    location.setOffset(findPageOffset(onlyPage.page, jumpPos.getChapterOffset()))
                }
            } else if (paras.size > 1) {
                val lastPage = paras.last()
                return PageLocation(
                    jumpPos.getChapterId(),
                    lastPage.pageIndex
                ).also { location ->
                    location.setOffset(findPageOffset(lastPage.page, jumpPos.getChapterOffset()))
                }
            }
        }
        return null
    }

    /**
     * Maps a chapter offset to the in-page offset of the line holding it, matching lines by the
     * half-open range [startOffset, endOffset). Gives 0 for a null page, a chapter offset of 0, a
     * page without lines, or an offset that no line covers. Example: lines [100,140) at page
     * offset 0 and [140,180) at page offset 36 give 36 for chapter offset 150.
     */
    private fun findPageOffset(pagerInfo: ReadPage<*>?, chapterOffset: Long): Int {
        if (pagerInfo == null) return 0
        // Offset 0 goes straight to the top of the page without scanning lines.
        if (chapterOffset == 0L) return 0
        val lines = pagerInfo.getLines()
        if (lines.isNullOrEmpty()) return 0
        lines.forEach {
            if (it.getStartOffset() <= chapterOffset && it.getEndOffset() > chapterOffset) {
                return it.getPageOffset().toInt()
            }
        }
        return 0
    }

    // 同步分页数据
    private fun syncPagesWithData(payload: Long, pages: Vector<ReadPage<*>>) {
        // Lets the lifecycle listener reshape the page list. The listener gets each page's
        // ParaContent in an ArrayList it can change, and the pages vector is rebuilt in place in
        // the list's final order.
        val vp = ArrayList<ParaContent>().also { list ->
            pages.forEach {
                list.add(it.getPageContent())
            }
        }

        // vp is passed directly and also wrapped in PageDataCallback, which holds the same list
        // reference.
        pageItemLifecycleListener?.onPagesGenerated(vp, readerContext, payload, PageDataCallback(vp))

        // The original pages are copied before clearing, because the vector is rebuilt in place
        // and callers keep using the same instance.
        val oldPages = mutableListOf<ReadPage<*>>().also { oldPages -> oldPages.addAll(pages) }
        pages.clear()
        vp.forEach {
            // Content equal to an original page's content reuses that page, and the first match
            // wins, so repeated content maps to the same page object. Any other entry is wrapped
            // in a new SpecialReadPage, so entries the listener adds must be SpecialPage instances
            // or the cast throws ClassCastException.
            val targetPage = oldPages.find { page -> page.getPageContent() == it }
                ?: SpecialReadPage(
                    PageFrameHolder(),
                    it as SpecialPage,
                    bookInfo,
                    PageFactory.buildConfig(null, drawStateManager)
                )
            pages.add(targetPage)
        }
    }

    /**
     * Starts buffering the chapter after lastPage's chapter and returns ON_LOADING. Returns
     * NO_MORE when there is no next chapter or its id is invalid, and null when lastPage is null.
     */
    override fun getNextBuffState(lastPage: ReadPage<*>?): BuffState? {
        if (lastPage != null) {
            val chapterId = lastPage.getChapterId()
            if (hasNextChapter(chapterId)) {
                chapterManager.getNextChapterId(chapterId).takeIf {
                    it != ChapterManager.INVALID_CHAPTER_ID
                }?.let {
                    // The buffered result arrives later through a new ChapterCallback instance,
                    // not through this presenter's callback methods.
                    contentProvider.loadBuffChapter(
                        it,
                        ChapterCallback(),
                        PageLoadContext(
                            PageFactory.buildConfig(null, drawStateManager)
                        )
                    )
                    return BuffState.ON_LOADING
                }
            }
            return BuffState.NO_MORE
        }
        return null

    }

    /**
     * Builds one special page for the chapter from the listener's page-ex data. Its page info uses
     * the current layout scheme, or 0 without a draw state manager. It is scanned before the view
     * is told about it.
     */
    override fun addSpecialPage(curChapterId: Long) {
        val createSpecialPage =
            specialPageExListener.onChapterLoadPageEx(curChapterId)

        val targetPage = SpecialReadPage(
            createSpecialPage,
            bookInfo,
            PageFactory.buildConfig(null, drawStateManager),
        ).also {
            it.setChapterId(curChapterId)
            it.setPageInfo(
                buildPageInfo(
                    createSpecialPage,
                    drawStateManager?.getCurrentLayoutScheme() ?: 0
                )
            )
            it.setPageCategory(YwBookType.PageCategory.PAGE_CATEGORY_ONLINE_TXT)
        }
        scanCallback.scanPages(
            curChapterId,
            listOf(targetPage)
        )
        iView?.onSpecialPageAdded(curChapterId, targetPage)
    }

    override fun reloadChapterContent(chapterId: Long) {
        super.reloadChapterContent(chapterId)
        Logger2.info(TAG, "reLoadChapterContent ${chapterId}")
        // A pending jump survives the reload only when it targets the chapter being reloaded.
        if (jumpPosition?.getChapterId() != chapterId) {
            jumpPosition = null
            Logger2.info(TAG, "reLoadChapterContent  clear mJumpingPos")
        }
        // Clearing the page cache makes loadContent find no cached entry, so it requests the
        // chapter from the provider again.
        richPageCache.clear()
        loadContent(chapterId)
    }

    /**
     * On top of the base reset, drops the jump target and every cached page.
     */
    override fun reset() {
        super.reset()
        jumpPosition = null
        richPageCache.clear()
    }

    /**
     * Finds the visible page that holds the last completely visible line. It falls back to the
     * last visible page, and then to 0 when the view or its pages are missing.
     */
    fun getLastVisibleChapterId(): Long {
        val firstLine = iView?.getLastCompletelyVisibleLine()
        val pages = iView?.getVisiblePages(true)
        val targetPage = pages?.find { page ->
            page.getLines().any { return@any it == firstLine }
        }
        val fixNullPage = targetPage ?: pages?.lastOrNull()
        return fixNullPage?.getChapterId() ?: 0
    }

    /**
     * Finds the visible page that holds the first completely visible line. It falls back to the
     * first visible page, and then to 0 when the view or its pages are missing.
     */
    override fun getCurrentChapterId(): Long {
        val firstLine = iView?.getFirstCompletelyVisibleLine()
        val pages = iView?.getVisiblePages(true)
        val targetPage = pages?.find { page ->
            page.getLines().any { return@any it == firstLine }
        }
        val fixNullPage = targetPage ?: pages?.firstOrNull()
        return fixNullPage?.getChapterId() ?: 0
    }

    /**
     * Builds the reading position from the first page that getVisiblePages(true) returns and from
     * the first completely visible line. Returns null when no page is returned.
     */
    override fun getCurrPosition3(): QTextPosition? {
        val startPoint = iView?.getFirstCompletelyVisibleLine()
        var startPointPara = startPoint?.getParagraph()
        val firstMajorityVisiblePage = iView?.getVisiblePages(true)?.firstOrNull()
        var pos: QTextPosition? = null
        if (firstMajorityVisiblePage != null) {
            pos = QTextPosition().also { position ->
                position.setAnchor(startPointPara?.getAnchor())
                // Pages whose view type is not 3 are addressed by their chapter at offset 0, with
                // the special page's anchor id when the page is a SpecialReadPage. View type 3
                // pages use the first visible line's chapter and start offset, or the page's start
                // buffer position when there is no such line.
                if (firstMajorityVisiblePage.getPageViewType() != 3) {
                    position.setPosition(firstMajorityVisiblePage.getChapterId(), 0)
                    if (firstMajorityVisiblePage is SpecialReadPage) {
                        position.setAnchor(firstMajorityVisiblePage.getPageEx().getAnchorId())
                    }
                } else if (startPoint != null) {
                    position.setPosition(startPoint.getChapterId(), startPoint.getStartOffset())
                } else {
                    position.setPosition(
                        firstMajorityVisiblePage.getChapterId(),
                        firstMajorityVisiblePage.getStartBuffPos()
                    )
                }
                Logger2.info(TAG, "getCurrPosition(),qTextPosition:$position")
            }
        }
        return pos
    }

    override fun isNextChapterLoaded(curChapter: Long): Boolean {
        // Returns false at once when curChapter has no next chapter.
        if (!hasNextChapter(curChapter)) return false

        val currentChapterId = getCurrentChapterId()
        // The cache is then checked for the chapter after the one getCurrentChapterId reports; a
        // cache miss or an empty page list gives false.
        val nextChapterId = chapterManager.getNextChapterId(currentChapterId)
        val pageEntry = richPageCache.get(nextChapterId)

        return pageEntry?.getPages()?.let {
            it.size > 0
        } ?: false
    }

    override fun isLoadingPage2(): Boolean {
        Logger2.debug(
            TAG,
            "isLoadingPage(),iView?.currentPage?.pageViewType:${iView?.currentPage?.getPageViewType()}"
        )
        // A current page of view type 1 counts as loading; a null view or page gives false.
        return iView?.currentPage?.getPageViewType() == 1
    }

    protected fun checkPageState2() {
        val curPage = iView?.currentPage
        // A missing current page or pager info counts as one page at index 0.
        val pageCount = curPage?.getPagerInfo()?.pagerSize ?: 1
        val curIndex = curPage?.getPagerInfo()?.pageIndex ?: 0
        Logger2.info(
            TAG,
            "checkPageState(),chapterId:${getCurrentChapterId()}, ${getLastVisibleChapterId()} pagerSize:$pageCount,pageIndex:${curIndex}"
        )
        val isPageSpecialPage = iView?.currentPage?.getPageViewType() == 1
        if (pageCount > 0) {
            // View type 1 pages clear both flags.
            if (isPageSpecialPage) {
                setHasPrev(false)
                setHasNext2(false)
            } else {
                // On other pages, hasNext2 is set on the last page index, and hasPrev also needs
                // no chapter after the last visible one. Example: pagerSize 5 and pageIndex 4 set
                // hasNext2.
                setHasPrev(
                    !hasNextChapter(getLastVisibleChapterId()) &&
                            pageCount - 1 == curIndex
                )
                setHasNext2((pageCount - 1) == curIndex)
            }
        } else {
            // Reached only when pagerSize is 0 or negative.
            setHasPrev(
                !hasNextChapter(getLastVisibleChapterId())
            )
            setHasNext2(pageCount == curIndex)
        }
        // setFlag needs index 0 of a non-special page in a chapter with no previous chapter;
        // setFlag2 needs only index 0 of a non-special page.
        setFlag(!isPageSpecialPage && !hasPrevChapter(getCurrentChapterId()) && 0 == curIndex)
        setFlag2(!isPageSpecialPage && 0 == curIndex)

    }

    /**
     * Captures the current reading position, stores it as the jump target and reloads that
     * chapter, so the reloaded pages are placed back at that spot.
     */
    override fun reload() {
        val startLine = iView?.getFirstCompletelyVisibleLine()
        val currentPage = iView?.currentPage
        if (currentPage != null) {
            val pos = QTextPosition().also { saveData ->
                saveData.setAnchor(startLine?.getParagraph()?.getAnchor())
                if (currentPage.getPageViewType() != 3) {
                    // Pages whose view type is not 3 get offset -1, which is replaced below by the
                    // pending jump offset for the same chapter, or else by 0.
                    saveData.setPosition(currentPage.getChapterId(), -1)
                    saveData.setAnchor(
                        currentPage.getPageEx().getAnchorId()
                    )
                } else {
                    if (null != startLine) {
                        saveData.setPosition(
                            startLine.getChapterId(),
                            startLine.getStartOffset()
                        )
                    } else {
                        saveData.setPosition(
                            currentPage.getChapterId(),
                            currentPage.getStartBuffPos(),
                        )
                        saveData.setAnchor(
                            currentPage.getPageEx().getAnchorId()
                        )
                    }
                }
            }
            val cp = pos.getChapterId()
            var ci = pos.getChapterOffset()
            // Example: offset -1 on chapter 12 while jumpPosition points at chapter 12 offset 3000
            // resumes at 3000; with no matching jump, max turns it into 0.
            if (ci < 0 && cp == jumpPosition?.getChapterId()) ci = jumpPosition?.getChapterOffset() ?: 0
            val position = QTextPosition().also {
                it.setPosition(
                    cp,
                    max(ci, 0L),
                )
                it.setAnchor(pos.getAnchor())
            }
            // Set before reloadChapterContent, which keeps it because the chapter ids match.
            jumpPosition = position
            iView?.onReloadStart()
            // When the book is not open, the jump target stays set even though the view has been
            // told a reload started.
            if (isBookOpen()) {
                reloadChapterContent(cp)
            }
        }

    }

    /**
     * Works like getNextBuffState, but for the chapter before firstPage's chapter.
     */
    override fun getPrevBuffState(firstPage: ReadPage<*>?): BuffState? {
        firstPage?.let { targetPage ->
            val chapterId = targetPage.getChapterId()
            if (hasPrevChapter(chapterId)) {
                chapterManager.getPrevChapterId(chapterId).takeIf {
                    it != ChapterManager.INVALID_CHAPTER_ID
                }?.let {
                    contentProvider.loadBuffChapter(
                        it,
                        ChapterCallback(),
                        PageLoadContext(
                            PageFactory.buildConfig(null, drawStateManager)
                        )
                    )
                    return BuffState.ON_LOADING
                }
            }
            return BuffState.NO_MORE
        }
        return null
    }

    override fun onChapterLoadFailed(
        chapterId: Long,
        code: Int,
        msg: String,
        dataArray: List<Any>?
    ) {
        // Turns a load failure into error special pages from the listener, then hands them to
        // onChapterError with a LoadError that carries the same code, message and data.
        val specialPageExs = specialPageExListener.onChapterErrorPageEx(
            chapterId,
            code,
            msg,
            dataArray,
        )
        val result = Vector<ReadPage<*>>().also { list ->
            specialPageExs.forEach {
                val page = SpecialReadPage(
                    it,
                    bookInfo,
                    PageFactory.buildConfig(null, drawStateManager)
                )
                list.add(page)
            }
        }
        // Sync runs before the chapter id, page info and category are set, so pages the listener
        // adds also get them in the loop below.
        syncPagesWithData(chapterId, result)
        scanCallback?.scanPages(chapterId, result)

        result.forEach {
            it.setChapterId(chapterId)
            it.getPageEx().let { p ->
                it.setPageInfo(
                    buildPageInfo(
                        p,
                        drawStateManager?.getCurrentLayoutScheme() ?: 0
                    )
                )
            }
            it.setPageCategory(YwBookType.PageCategory.PAGE_CATEGORY_ONLINE_TXT)
        }
        onChapterError(
            chapterId,
            result,
            LoadError(
                code,
                msg,
                null,
                dataArray
            )
        )
    }

    override fun loadSpecialPage(chapterId: Long) {
        // Builds one special page from onChapterLoadPageEx and gives it to the view at page 0 of
        // the chapter; loadContent posts this ahead of the cached pages.
        val specialPageExInfo = this.specialPageExListener.onChapterLoadPageEx(chapterId)
        val specialPage = SpecialReadPage(
            specialPageExInfo,
            bookInfo,
            PageFactory.buildConfig(null, drawStateManager)
        ).also {
            it.setChapterId(chapterId)
            it.setPageInfo(
                buildPageInfo(
                    specialPageExInfo,
                    drawStateManager?.getCurrentLayoutScheme() ?: 0
                )
            )
            it.setPageCategory(YwBookType.PageCategory.PAGE_CATEGORY_ONLINE_TXT)
        }
        scanCallback.scanPages(
            chapterId,
            listOf(specialPage)
        )
        iView?.onSpecialPageLoaded(
            chapterId,
            specialPage,
            PageLocation(
                chapterId,
                0
            )
        )
    }

    override fun toChapterStartPosition(textPosition: QTextPosition): QTextPosition? {
        // Returns offset 0 of the next chapter, or null when there is none; the offset in the
        // given position is ignored.
        if (hasNextChapter(textPosition.getChapterId())) {
            return QTextPosition().also { position ->
                val nextChapterId = chapterManager.getNextChapterId(textPosition.getChapterId())
                position.setPosition(nextChapterId, 0)
            }
        }
        return null
    }

    override fun isPrevChapterLoaded(curChapter: Long): Boolean {
        // Returns false at once when curChapter has no previous chapter.
        if (!hasPrevChapter(curChapter)) {
            return false
        }

        // The cache is then checked for the chapter before the one getCurrentChapterId reports; a
        // cache miss or an empty page list gives false.
        val currentChapterId = getCurrentChapterId()
        val prevChapterId = chapterManager.getPrevChapterId(currentChapterId)
        val pageEntry = richPageCache.get(prevChapterId)

        return pageEntry?.getPages()?.let {
            it.size > 0
        } ?: false
    }

    override fun compareChapters(curChapterId: Long, nextChapterId: Long): Int {
        // This method and the next two pass chapter ordering straight to the chapter manager.
        return chapterManager.compareChapters(curChapterId, nextChapterId)
    }

    override fun getNextChapterId(curChapterId: Long): Long {
        return chapterManager.getNextChapterId(curChapterId)
    }

    override fun getPrevChapterId(curChapterId: Long): Long {
        return chapterManager.getPrevChapterId(curChapterId)
    }

    override fun isBookOpen(): Boolean {
        return contentProvider.isBookOpen()
    }

    override fun getBookId(): String {
        return bookInfo.getBookId()
    }

    override fun getBreakBuffCache(): BreakBuffCache? {
        // No break-buffer cache is kept, and onChapterFormatted ignores the breakBuff it receives.
        return null
    }

    override fun onChapterFormatted(
        chapterId: Long,
        pages: Vector<ReadPage<*>>?,
        breakBuff: BreakBuff.BreakBuffInfo?
    ) {
        // Formatted pages go through the same jump handling and preload path as cached pages.
        onChapterPagesLoaded(chapterId, pages, jumpPosition)
    }

    override fun onSpecialPagesLoaded(
        payload: Long,
        code: Int,
        msg: String,
        dataArray: List<*>?
    ) {
        // Pages are prepared as in onChapterLoadFailed, but they go straight to the view, and only
        // pendingPosition is cleared for this chapter while jumpPosition is left as it is.
        val targetPages = Vector<ReadPage<*>>().also { pages ->
            specialPageExListener.onChapterErrorPageEx(
                payload,
                code,
                msg,
                dataArray as List<Any>?
            ).forEach {
                pages.add(
                    SpecialReadPage(
                        it,
                        bookInfo,
                        PageFactory.buildConfig(null, drawStateManager)
                    )
                )
            }
        }

        syncPagesWithData(payload, targetPages)

        scanCallback?.scanPages(payload, targetPages)
        targetPages.forEach {
            it.setChapterId(payload)
            val specialPage = it.getPageEx()
            it.setPageInfo(
                buildPageInfo(
                    specialPage,
                    drawStateManager?.getCurrentLayoutScheme() ?: 0
                )
            )
            it.setPageCategory(YwBookType.PageCategory.PAGE_CATEGORY_ONLINE_TXT)
        }
        if (pendingPosition?.getChapterId() == payload) {
            pendingPosition = null
        }
        iView?.onSpecialPagesLoaded(payload, targetPages)
    }

    override fun onBufferPagesLoaded(chapterId: Long, pages: Vector<ReadPage<*>>?) {
        // pendingPosition is matched against the pages argument, but the view receives the
        // chapter's cached page list, which is null on a cache miss.
        val pageEntry = richPageCache.get(chapterId)
        var location: PageLocation? = null
        pendingPosition?.let { position ->
            if (position.getChapterId() == chapterId) {
                location = createJumpLocationWithAnchor(position, pages)
                pendingPosition = null
            }
        }
        iView?.onBufferChapterLoaded(chapterId, pageEntry?.getPages(), location)
    }

    override fun checkPageState() {
        checkPageState2()
    }

    /**
     * Reads metadata from the provider and reports the result to onBookMetadataLoaded before
     * returning it.
     */
    fun loadBookMetadata(): Boolean {
        return contentProvider.readMetadata().also { result ->
            this.onBookMetadataLoaded(result)
        }
    }

    override fun openBookAndJump(openBookListener: OpenBookCallback?, pos: QTextPosition) {
        // Runs in the reader scope, so the view and listener notifications and the metadata read
        // happen inside that coroutine rather than on the caller's stack.
        YWReaderScope.getScope().launch {
            iView?.onOpenBookStart()
            openBookListener?.onOpenBookStart()
            iView?.setBookInfo(
                bookInfo.getBookId(),
                bookInfo.getBookName(),
                bookInfo.getAuthor(),
                bookInfo.getSourceDTO()
            )
            val opened = loadBookMetadata()
            onOpenBookResult(opened)
            // Jumps to pos only after the metadata read succeeds; on failure both the view and the
            // listener get the same LoadError instance.
            if (opened) {
                iView?.onOpenBookSuccess()
                openBookListener?.onOpenBookSuccess()
                jumpToPosition(pos)
            } else {
                val error = LoadError(10002, "read metadata failed")
                iView?.onOpenBookFailed(error)
                openBookListener?.onOpenBookFailed(error)
            }
        }
    }

    override fun refreshParaEndSignatures(chapterId: Long) {
        YWReaderScope.getScope().launch {
            Logger2.info(TAG, "refreshParaEndSignatures(),chapterId:$chapterId,trigger refreshScreen")
            // Redraws the chapter from cached pages inside the reader scope; the page list is null
            // on a cache miss.
            val pageEntry = richPageCache.get(chapterId)
            iView?.refreshScreen(chapterId, pageEntry?.getPages())
        }
    }

    protected fun onChapterError(
        chapterId: Long,
        errorPage: Vector<ReadPage<*>>,
        exception: LoadError?,
    ) {
        val pages = errorPage
        var location: PageLocation? = null
        // When jumpPosition targets this chapter, it is matched against the error pages and then
        // cleared, so a later load of the same chapter does not jump again.
        jumpPosition?.let { jumpPosition ->
            if (chapterId == jumpPosition.getChapterId()) {
                location = createJumpLocationWithAnchor(jumpPosition, pages)
                this.jumpPosition = null
            }
        }
        iView?.onChapterError(chapterId, pages, location, exception)
        // With preloading on, preloadChapter is asked for this chapter, and its result comes back
        // through a new ChapterCallback.
        if (pageItemLifecycleListener.isPreloadEnabled()) {
            contentProvider.preloadChapter(
                chapterId,
                ChapterCallback(),
                PageLoadContext(
                    PageFactory.buildConfig(null, drawStateManager)
                )
            )
        }
    }

    protected fun onChapterPagesLoaded(
        chapterId: Long,
        pages: Vector<ReadPage<*>>?,
        position: QTextPosition?
    ) {
        val pageEntry = richPageCache.get(chapterId)
        var location: PageLocation? = null

        // The jump is matched against the pages argument, but the view is given the page list held
        // in richPageCache for the chapter.
        jumpPosition?.let {
            if (chapterId == it.getChapterId()) {
                location = createJumpLocationWithAnchor(it, pages)
                this.jumpPosition = null
            }
        }
        iView?.onChapterLoaded(chapterId, pageEntry?.getPages(), location)
        if (pageItemLifecycleListener.isPreloadEnabled()) {
            contentProvider.preloadChapter(
                chapterId,
                ChapterCallback(),
                PageLoadContext(
                    PageFactory.buildConfig(null, drawStateManager)
                )
            )
        }
    }

    override fun setParaEndSignatureController(paraEndSignatureController: ParaEndController) {
        super.setParaEndSignatureController(paraEndSignatureController)
        // The controller goes to the provider as well as to the base class, so both hold the same
        // instance.
        contentProvider.setParaEndSignatureController(paraEndSignatureController)
    }

    override fun openChapterAtPosition(pos: QTextPosition) {
        // Starts a jump: clears the loading and jumping flags and stores pos as jumpPosition, so
        // the load callback can place the view, then loads the chapter.
        iView?.onStartJump()
        isLoading = false
        isJumping = false
        jumpPosition = pos
        loadContent(pos.getChapterId())
    }

    /**
     * Returns true when cached pages were reused, and false when a provider load was requested or
     * the book is not open.
     */
    protected fun loadContent(chapterId: Long): Boolean {
        if (!isBookOpen()) {
            Logger2.warn(TAG, "loadContent, isBookOpen = false")
            return false
        }
        // Neighbour special pages are added before the current chapter's cache is checked.
        preloadNeighborChapters(chapterId)
        var chapterLoaded = contentProvider.isChapterAvailable(chapterId)
        if (chapterLoaded) {
            val pageEntry = richPageCache.get(chapterId)
            if (pageEntry != null) {
                val pages = pageEntry.getPages()
                val currentVersion = drawStateManager?.getPageConfig()?.getLayoutVersion()
                // buildConfig is given the cached pages here, and the layout version of the
                // resulting config is compared with the current page config's version.
                val cachedScheme = PageFactory.buildConfig(pages, drawStateManager)
                // cached pages were laid out with another layout, drop them
                if (currentVersion != cachedScheme?.getLayoutVersion()) {
                    richPageCache.remove(chapterId)
                    chapterLoaded = false
                }
            } else {
                chapterLoaded = false
            }
        }
        if (!chapterLoaded) {
            // Results come back through this presenter as the callback, starting with
            // onChapterFormatted or onChapterLoadFailed.
            contentProvider.loadChapter(
                chapterId,
                false,
                this,
                PageLoadContext(
                    PageFactory.buildConfig(null, drawStateManager)
                )
            )

        } else {
            // With cached content, the tracker goes through start, loaded, parsed and formatted in
            // one step, since no provider work is needed.
            chapterLoadTracker.onLoadStart(chapterId, false)
            // Both blocks are queued to the main thread runner, the special page before the cached
            // pages.
            MainThreadRunner.post {
                loadSpecialPage(chapterId)
            }
            chapterLoadTracker.onContentLoaded(chapterId, false)
            chapterLoadTracker.onContentParsed(chapterId, false)
            chapterLoadTracker.onContentFormatted(chapterId, false)
            MainThreadRunner.post {
                val entry = richPageCache.get(chapterId)
                // The cache is read again inside the posted block, so it reflects any change made
                // between posting and running.
                onChapterPagesLoaded(chapterId, entry?.getPages(), jumpPosition)
            }
        }
        return chapterLoaded
    }

    /**
     * Pairs a page with its index in the chapter's page list.
     */
    data class FindPage(val page: ReadPage<*>, val pageIndex: Int)

    companion object {
        private const val TAG = "OnlineTxtPresenter"
    }
}

/**
 * Holds the ParaContent list given to onPagesGenerated and declares no members of its own.
 */
class PageDataCallback(val list: ArrayList<ParaContent>) : PageModifyInfo {

}
