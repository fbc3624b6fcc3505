/*
 * Turns an EPUB book's chapters into page lists for a reader view and puts a requested jump
 * position on the right page and line. openBookAndJump opens the book on the IO dispatcher and
 * starts a jump. jumpToPosition and onChapterChanged call loadChapterIfNeeded, which either
 * replays cached pages on the main thread or asks the content provider to load the chapter with
 * this presenter as the callback. The success, failure and special-page callbacks build pages,
 * resolve the jump with createJumpLocationWithAnchor2, hand the result to the view and may preload
 * nearby chapters. The shared state is mJumpingPos, pendingPosition, mTargetPos and
 * mRichPageCache, and each jump position is cleared once the chapter it points at arrives.
 */
package com.ixlefen.reader.framework.controller

import android.text.TextUtils
import appcontext.AppContext
import buffer.BuffLoader
import cache.PageCacheEntry
import cache.RichPageCache
import com.ixlefen.reader.engine.QTextPosition
import com.ixlefen.reader.framework.controller.buff.BuffState
import com.ixlefen.reader.framework.coroutines.YWReaderScope
import com.ixlefen.reader.framework.entity.ChapterItem
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import com.ixlefen.reader.framework.entity.YwBookType
import com.ixlefen.reader.framework.entity.reader.page.SpecialPage
import com.ixlefen.reader.framework.provider.ReaderContentProvider
import com.ixlefen.reader.framework.view.pageflip.JumpLocation
import content.PageContent
import epubbook.EPubBook
import epubbook.EPubBookModel
import epubmodel.HtmlParagraphModel
import exception.ReaderException
import fileprovider.BookContainer
import fileprovider.OnlineFileProvider
import format.epub.common.utils.EpubCacheUtils
import format.epub.common.utils.ParseCacheManager
import format.epub.common.utils.PositionUtils
import java.util.ArrayList
import java.util.Vector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ContentFormatListener
import listener.ContentLoadCallback
import listener.PageGenerationEventListener
import listener.SpecialPageExListener
import listener.SpecialPageSyncCallback
import app.reporter.log.Logger2
import chapter.ChapterManager
import chapter.DrawStateManager
import manager.OpenBookListener
import settings.PageInfo
import page.PageParamsHelper
import pagebase.PageBaseInfo
import params.LoadContext
import readerview.ReaderView
import signature.ParaEndSignatureController
import specialpage.SpecialPageInfo
import textline.Line
import threading.MainThread

/**
 * The class implements ContentLoadCallback so that loadChapterIfNeeded can pass itself to
 * loadChapterContent. All constructor arguments except the content provider are forwarded to
 * BasePresenter.
 */
abstract class BaseEPubPresenter(
    bookInfo: YWReadBookInfo,
    chapterManager: ChapterManager,
    onlineFileProvider: OnlineFileProvider?,
    iView: ReaderView?,
    contentFormatListener: ContentFormatListener?,
    mContentProvider: ReaderContentProvider,
    drawStateManager: DrawStateManager?,
    iSpecialPageExListener: SpecialPageExListener,
    pageGenerationEventListener: PageGenerationEventListener,
    richPageCache: RichPageCache,
    engineContext: EngineContext
) :
    BasePresenter(
        bookInfo,
        chapterManager,
        onlineFileProvider,
        iView,
        contentFormatListener,
        drawStateManager,
        iSpecialPageExListener,
        pageGenerationEventListener,
        richPageCache,
        engineContext
    ), ContentLoadCallback {

    /**
     * Wraps the same list that syncSpecialPages hands to onSyncSpecialPages. It declares no
     * members of its own here.
     */
    private class ChapterListCallback(private val specialItems: ArrayList<PageContent>) : SpecialPageSyncCallback

    private val bookInfo: YWReadBookInfo = bookInfo
    /**
     * Every book operation in this class goes through this provider: opening, chapter loading,
     * preloading, the chapter list, the container and release.
     */
    private val contentProvider: ReaderContentProvider = mContentProvider
    private val contentFormatListener = contentFormatListener

    /**
     * Set by openBookAndJump only after a successful open. It is moved into mJumpingPos at the
     * start of the next loadContentSucceed2, so the first completed load after opening targets the
     * requested position even if mJumpingPos was cleared in between.
     */
    private var pendingPosition: QTextPosition? = null

    init {
        // Runs after BasePresenter's constructor, so the inherited mContentFormatListener is
        // already assigned when the provider receives it.
        contentProvider.setContentFormatListener(mContentFormatListener)
    }

    companion object

    /**
     * Lets the format listener change the list of special page contents, then rebuilds specialPage
     * in the listener's order. Existing wrappers are reused and new contents get fresh
     * SpecialPageInfo wrappers. For example, pages [A, B] that the listener turns into [B, C]
     * become [old wrapper B, new wrapper C].
     */
    private fun syncSpecialPages(
        chapterId: Long,
        specialPage: Vector<PageInfo<*>>
    ) {
        val specialItemLists = ArrayList<PageContent>()
        specialPage.forEach { specialPage ->
            specialItemLists.add(specialPage.getPageContent())
        }

        // The rebuild below reads specialItemLists again, so changes the listener makes to that
        // list in place decide the result. If the listener is null, every wrapper is kept in its
        // original order.
        mContentFormatListener?.onSyncSpecialPages(
            specialItemLists,
            mBookId,
            chapterId,
            ChapterListCallback(specialItemLists)
        )

        // 同步到新的列表中
        val newSpecialPages = ArrayList<PageInfo<*>>()
        newSpecialPages.addAll(specialPage)
        specialPage.clear()
        specialItemLists.forEach { sl ->
            // 先匹配新的列表是否还有这个对象
            newSpecialPages.find { it.getPageContent() == sl }.let {
                // Any entry the listener adds must be a SpecialPage, because new contents are cast
                // before they are wrapped.
                if (it == null) {
                    // 没有就重建
                    specialPage.add(
                        SpecialPageInfo(
                            PageBaseInfo(),
                            sl as SpecialPage,
                            mBookInfo,
                            PageParamsHelper.createDrawParams(null, mDrawStateManager)
                        )
                    )
                } else {
                    // 存在就复用
                    specialPage.add(it)
                }
            }
        }
    }

    /**
     * Resolves an anchor-only position that points at paragraph 0, element 0 and carries an anchor
     * name into a concrete paragraph and element, rewriting pos in place. It also rewrites the
     * positions of chapters in the same html file. Any other position, a book that is not an
     * EPubBook, or an invalid paragraph model leaves everything untouched.
     */
    private fun tryParseJumpPosAnchor2(pos: QTextPosition) {
        if (pos.getParaIndex() != 0 || pos.getElementIndex() != 0 || pos.getSpecialAnchor().isNullOrEmpty()) {
            return
        }

        val contentCache = contentProvider.getBookContainer()
        val contentSource = contentCache?.getBook()

        if (contentSource is EPubBook) {
            val uhContentSource = contentSource
            val xmlLevelConfig = uhContentSource.getHtmlIndexTable()

            // The html index is always decoded from the absolute offset, even when pos is a
            // relative position.
            val htmlIndex = PositionUtils.getHtmlIndex(pos.getAbsoluteOffset())
            val paragraphModel = HtmlParagraphModel(
                AppContext.getInstance().getContext(),
                contentSource as EPubBookModel,
                xmlLevelConfig.getParagraphStart(htmlIndex),
                xmlLevelConfig.getParagraphEnd(htmlIndex),
                htmlIndex,
                null
            )
            // When the model is invalid, neither pos nor the chapter list is changed.
            if (!paragraphModel.isValid()) {
                return
            }

            // 给跳转的位置设置段落下标
            paragraphModel.getLabel(pos.getSpecialAnchor())?.let {
                // The absolute offset becomes html index, label paragraph, label element, char 0.
                // The relative offset becomes the table's char offset at paragraphIndex - 1, and
                // the chapter index of pos is kept.
                pos.setAbsoluteOffset(PositionUtils.encodePosition(htmlIndex, it.paragraphIndex, it.elementIndex, 0))
                pos.setRelativePosition(pos.getChapterIndex(), paragraphModel.paragraphTable.getCharOffset(it.paragraphIndex - 1).toLong())
                Logger2.i("BaseEPubPresenter", "tryParseJumpPosAnchor() mJumpingPos:$pos")
            }

            // 给章节信息设置段落下标
            for (chapter in uhContentSource.getChaptersList()) {
                if (chapter.getHtmlIndex() == htmlIndex) {
                    paragraphModel.getLabel(chapter.qtextPosition.getSpecialAnchor())?.let {
                        val paraIdx = it.paragraphIndex
                        val paraCharStartIdx = paragraphModel.paragraphTable.getCharOffset(paraIdx - 1)
                        chapter.curParagraphIndex = paraIdx
                        chapter.qtextPosition.apply {
                            setAbsoluteOffset(PositionUtils.encodePosition(htmlIndex, paraIdx, 0, 0))
                            setRelativePosition(htmlIndex.toLong(), paraCharStartIdx.toLong())
                        }
                    }
                }
            }
        }
    }

    /**
     * 前后章节未加载时先添加加载中的特殊页
     */
    private fun reloadPageFromCache(chapterId: Long) {
        // Does nothing when preloading is disabled. Otherwise the previous and next chapters each
        // get a loading placeholder page, unless they are INVALID_CHAPTER_ID at a book edge or the
        // provider reports them as already loaded.
        if (!mContentFormatListener.isPreloadEnabled()) {
            return
        }
        var loadPage = mChapterManager.getPrevChapterId(chapterId).takeIf {
            it != ChapterManager.INVALID_CHAPTER_ID && !contentProvider.isChapterLoaded(
                it
            )
        }
        if (loadPage != null) {
            addSpecialPage(loadPage)
        }

        loadPage = mChapterManager.getNextChapterId(chapterId).takeIf {
            it != ChapterManager.INVALID_CHAPTER_ID && !contentProvider.isChapterLoaded(
                it
            )
        }
        if (loadPage != null) {
            addSpecialPage(loadPage)
        }
    }

    /**
     * Chooses the page index and line Y for pos, checking in this order. An empty list gives page
     * 0. A special page with the same anchor wins. Next come the pages whose range contains pos:
     * none clamps to the first or last page, one is used directly, and several are narrowed by
     * anchor. Anything else gives page 0. For example, pages with absolute ranges [0,100) and
     * [100,200) and pos 150 give index 1.
     */
    private fun createJumpLocationWithAnchor2(
        pos: QTextPosition,
        pagerInfoVector: Vector<PageInfo<*>>?
    ): JumpLocation {
        // The html index of the location comes from the decoded absolute offset, or from the
        // chapter index for relative positions.
        val jumpHtmlIndex = if (QTextPosition.isAbsoluteType(pos.getPosType())) {
            PositionUtils.getHtmlIndex(pos.getAbsoluteOffset()).toLong()
        } else {
            pos.getChapterIndex()
        }
        if (pagerInfoVector.isNullOrEmpty()) {
            return JumpLocation(jumpHtmlIndex, 0)
        }

        if (containsSpecialPage(pagerInfoVector)) {
            pagerInfoVector.forEachIndexed { index, page ->
                if (page !is SpecialPageInfo) {
                    // Acts as a continue, so non-special pages are skipped during the anchor scan.
                    return@forEachIndexed
                }
                // anchor 一样 直接返回
                if (pos.getSpecialAnchor() == page.getSpecialData().getAnchor()) {
                    return JumpLocation(jumpHtmlIndex, index)
                }
            }
        }

        // Each page is paired with its index in the vector, so the original position survives the
        // filtering below.
        val pageIndexs = ArrayList<OnlineTxtPresenter.IndexedPage>().apply {
            pagerInfoVector.forEachIndexed { index, infoPage ->
                this.add(OnlineTxtPresenter.IndexedPage(infoPage, index))
            }
        }

        val parserExList = ArrayList<OnlineTxtPresenter.IndexedPage>()
        pageIndexs.forEach { pageIndex ->
            val isMatch = if (QTextPosition.isAbsoluteType(pos.getPosType())) {
                // A page matches when pos lies in its half-open range, or when the page has zero
                // length and pos equals its start. Placeholder pages built with equal start and
                // end can only match through the second clause. In the relative branch, the
                // zero-length clause does not compare chapter ids.
                pageIndex.getPage().getAbsStart() <= pos.getAbsoluteOffset() && pos.getAbsoluteOffset() < pageIndex.getPage().getAbsEnd() ||
                        (pageIndex.getPage().getAbsStart() == pageIndex.getPage().getAbsEnd() && pos.getAbsoluteOffset() == pageIndex.getPage().getAbsStart())
            } else {
                (pos.getChapterIndex() == pageIndex.getPage().getChapterId() && (pageIndex.getPage().getRelStart() <= pos.getRelativeOffset() && pos.getRelativeOffset() < pageIndex.getPage().getRelEnd())) ||
                        (pageIndex.getPage().getRelStart() == pageIndex.getPage().getRelEnd() && pos.getRelativeOffset() == pageIndex.getPage().getRelStart())
            }
            if (isMatch) {
                parserExList.add(pageIndex)
            }
        }

        // No page contains pos. Only a pos before the first page or at or after the end of the
        // last page is clamped here. A pos that falls in a gap between pages drops through to the
        // default return of page 0.
        if (parserExList.isEmpty()) {
            val firstPage = pagerInfoVector.firstOrNull()
            if (firstPage != null) {
                if (QTextPosition.isAbsoluteType(pos.getPosType()) && pos.getAbsoluteOffset() < firstPage.getAbsStart()) {
                    Logger2.i(
                        "BaseEPubPresenter",
                        "createJumpLocationWithAnchor() 进度比第一页还小 " +
                                "mJumpingPos:${pos} || " +
                                "page: absStart:${firstPage.getAbsStart()} absEnd:${firstPage.getAbsEnd()}"
                    )
                    return JumpLocation(jumpHtmlIndex, 0).apply {
                        // When no line contains pos, getJumpLinePointY gives 0, so a clamped jump
                        // usually lands at the top of the page.
                        setOffsetY(getJumpLinePointY(firstPage, pos))
                    }
                } else if (QTextPosition.isRelativeType(pos.getPosType()) && pos.getRelativeOffset() < firstPage.getRelStart()) {
                    Logger2.i(
                        "BaseEPubPresenter",
                        "createJumpLocationWithAnchor() 进度比第一页还小 " +
                                "mJumpingPos:${pos} || " +
                                "page relStart:${firstPage.getRelStart()} relEnd:${firstPage.getRelEnd()}"
                    )
                    return JumpLocation(jumpHtmlIndex, 0).apply {
                        setOffsetY(getJumpLinePointY(firstPage, pos))
                    }
                }
            }
            val lastPage = pagerInfoVector.lastOrNull()
            if (lastPage != null) {
                if (QTextPosition.isAbsoluteType(pos.getPosType()) && pos.getAbsoluteOffset() >= lastPage.getAbsEnd()) {
                    Logger2.i(
                        "BaseEPubPresenter",
                        "createJumpLocationWithAnchor() 进度比最后一页还大 " +
                                "mJumpingPos:${pos} || " +
                                "page: absStart:${lastPage.getAbsStart()} absEnd:${lastPage.getAbsEnd()} " +
                                "pages.size:${pagerInfoVector.size}"
                    )
                    // The list is non-empty here, so size - 1 is at least 0 and this is the last
                    // page.
                    return JumpLocation(jumpHtmlIndex, Math.max(0, pagerInfoVector.size - 1))
                        .apply {
                            setOffsetY(getJumpLinePointY(lastPage, pos))
                        }
                } else if (QTextPosition.isRelativeType(pos.getPosType()) && pos.getRelativeOffset() >= lastPage.getRelEnd()) {
                    Logger2.i(
                        "BaseEPubPresenter",
                        "createJumpLocationWithAnchor() 进度比最后一页还大 " +
                                "mJumpingPos:${pos} || " +
                                "page relStart:${lastPage.getRelStart()} relEnd:${lastPage.getRelEnd()} " +
                                "pages.size:${pagerInfoVector.size}"
                    )
                    return JumpLocation(jumpHtmlIndex, Math.max(0, pagerInfoVector.size - 1))
                        .apply {
                            setOffsetY(getJumpLinePointY(lastPage, pos))
                        }
                }
            }
        } else if (parserExList.size == 1) {
            parserExList.firstOrNull()?.let {
                Logger2.i(
                    "BaseEPubPresenter",
                    "createJumpLocationWithAnchor() 找到对应的页 " +
                            "mJumpingPos:${pos} pages:${pagerInfoVector.size} || " +
                            "page: absStart:${it.getPage().getAbsStart()} absEnd:${it.getPage().getAbsEnd()} " +
                            "relStart:${it.getPage().getRelStart()} relEnd:${it.getPage().getRelEnd()}"
                )
                return JumpLocation(
                    jumpHtmlIndex,
                    Math.max(0, it.getIndex())
                ).apply {
                    setOffsetY(getJumpLinePointY(it.getPage(), pos))
                }
            }
        } else if (parserExList.size > 1) {
            val anchorName = pos.getSpecialAnchor()
            if (!anchorName.isNullOrEmpty()) {
                // 多个 直接查找 anchor
                val anchorPages = ArrayList<OnlineTxtPresenter.IndexedPage>().apply {
                    // Keeps only the pages whose content holds an anchor with exactly this name.
                    // TextUtils.equals also accepts null names.
                    parserExList.filter {
                        (it.getPage().getPageContent()?.getAnchors()?.count { anchor ->
                            TextUtils.equals(anchor.getName(), anchorName)
                        } ?: 0) > 0
                    }.forEach {
                        this.add(it)
                    }
                }
                if (anchorPages.isEmpty()) {
                    // 没有匹配到anchor, 默认取第一个
                    Logger2.i(
                        "BaseEPubPresenter",
                        "createJumpLocationWithAnchor() 没匹配到anchor，默认使用findPages的第一个数据"
                    )
                    // No page carries the anchor, so the earliest of the matching pages in list
                    // order is used.
                    return JumpLocation(jumpHtmlIndex, parserExList.first().getIndex()).apply {
                        setOffsetY(getJumpLinePointY(parserExList.first().getPage(), pos))
                    }
                } else {
                    if (anchorPages.size == 1) {
                        Logger2.i(
                            "BaseEPubPresenter",
                            "createJumpLocationWithAnchor() 找到了 page:${anchorPages.firstOrNull()}"
                        )
                        return JumpLocation(
                            jumpHtmlIndex,
                            anchorPages.first().getIndex()
                        ).apply {
                            setOffsetY(getJumpLinePointY(anchorPages.first().getPage(), pos))
                        }
                    } else if (anchorPages.size > 1) {
                        Logger2.i(
                            "BaseEPubPresenter",
                            "createJumpLocationWithAnchor() 找到了多个，基本不太可能 " +
                                    "最后一个page:${anchorPages.lastOrNull()}"
                        )
                        // When several pages carry the anchor, the last one in list order wins.
                        anchorPages.lastOrNull()?.let {
                            return JumpLocation(jumpHtmlIndex, it.getIndex())
                                .apply {
                                    setOffsetY(getJumpLinePointY(it.getPage(), pos))
                                }
                        }
                    }
                }
            }
        }
        // Reached when nothing matched and pos lies inside the covered span, or when several pages
        // matched but pos has no anchor name.
        Logger2.i("BaseEPubPresenter", "createJumpLocationWithAnchor() 默认返回")
        return JumpLocation(jumpHtmlIndex, 0)
    }

    override fun getBookId(): String = mBookId

    fun getContentProvider() = contentProvider

    /**
     * 初始化电子书
     * @return 初始化结果，true表示成功，false表示失败
     */
    open fun initBookSucceed(): Boolean {
        // 每次initBook先清理一次cache
        EpubCacheUtils.clear()
        val initDeferred = contentProvider.openBook()
        setBookInitResult(initDeferred)
        return initDeferred
    }

    /**
     * Clearing the whole rich page cache means loadChapterIfNeeded finds no cache entry for
     * htmlFileIndex, so it always asks the provider to load the chapter again.
     */
    override fun onChapterChanged(htmlFileIndex: Long) {
        super.onChapterChanged(htmlFileIndex)
        mRichPageCache.clear()
        loadChapterIfNeeded(htmlFileIndex)
    }

    /**
     * 跳转章节位置
     * @param pos 位置坐标
     */
    override fun jumpToPosition(pos: QTextPosition) {
        // Resetting the view and both loading flags drops any scroll-triggered load state before
        // the jump. mJumpingPos is then consumed by loadContentSucceed2 or onLoadChapterFailed
        // once the target chapter arrives.
        mPageView?.resetState()
        mIsLoadingPrev = false
        mIsLoadingNext = false

        mJumpingPos = pos

        // The target chapter comes from the absolute offset's html index for absolute positions,
        // and from the chapter index otherwise.
        val htmlIndex = if (QTextPosition.isAbsoluteType(pos.getPosType())) {
            PositionUtils.getHtmlIndex(pos.getAbsoluteOffset()).toLong()
        } else {
            pos.getChapterIndex()
        }
        loadChapterIfNeeded(htmlIndex)
    }

    /**
     * Picks the visible page that holds the first completely visible line and falls back to the
     * first visible page. It returns 0 when no page is visible.
     */
    override fun getCurrChapterId(): Long {
        // 取当前可视的第一个行的信息
        val curPageVisibleFirstLine: Line? =
            mPageView?.getFirstCompletelyVisibleLine()
        val visiblePages = mPageView?.getVisiblePages(true)
        // 尝试获取当前页的chapterId
        var curPage: PageInfo<*>? = visiblePages?.firstOrNull { page ->
            page.getLines().any { line -> curPageVisibleFirstLine == line }
        }
        // 没找到时默认取第一页的数据
        if (curPage == null) {
            curPage = visiblePages?.firstOrNull()
        }

        return curPage?.getChapterId() ?: 0
    }

    override fun getNextChapterId(curChapterId: Long): Long {
        return mChapterManager.getNextChapterId(curChapterId)
    }

    /**
     * True only when a previous chapter exists and its cached page list is non-empty.
     */
    override fun isPrevChapterLoaded(chapterId: Long): Boolean {
        if (!hasPrevChapter(
                chapterId
            )) {
            return false
        }
        return mRichPageCache.get(
            mChapterManager.getPrevChapterId(
                chapterId
            )
        )?.getPages()?.size?.let { it > 0 } ?: false
    }

    /**
     * Builds a loading placeholder for a chapter and inserts it into the view without jumping. Its
     * start and end are both encodePosition(chapter, 0, 0, 0), its relative range is 0 to 0 and
     * its page type is 3. The height comes from calcSpecialPageHeight, which gets 0 as the view
     * height when there is no draw state manager.
     */
    override fun addSpecialPage(chapterId: Long) {
        val sl =
            mSpecialPageExListener.onChapterLoadPageEx(chapterId)

        val emptyLoadingPage = SpecialPageInfo(
            sl,
            mBookInfo,
            PageParamsHelper.createDrawParams(null, mDrawStateManager)
        ).apply {
            this.setPageHeight(calcSpecialPageHeight(
                sl,
                mDrawStateManager?.getViewHeight() ?: 0
            ))
            setChapterId(chapterId)
            setPageCategory(YwBookType.PageCategory.PAGE_CATEGORY_EPUB)
            setAbsStart(
                PositionUtils.encodePosition(
                    chapterId.toInt(),
                    0,
                    0,
                    0
                )
            )
            setAbsEnd(
                PositionUtils.encodePosition(
                    chapterId.toInt(),
                    0,
                    0,
                    0
                )
            )
            setRelStart(0)
            setRelEnd(0)
            setStartOffset(0)
            setEndOffset(0)
            setPageType(3)
        }

        mPageDecorator.process(chapterId, listOf(emptyLoadingPage))
        mPageView?.onSpecialPageAdded(chapterId, emptyLoadingPage)

    }

    /**
     * Builds the same placeholder as addSpecialPage, but shows it through onLoadingPageShown with
     * a jump to page 0 of that chapter. loadChapterIfNeeded posts this on its cached path.
     */
    override fun loadSpecialPage(chapterId: Long) {
        val sl =
            mSpecialPageExListener.onChapterLoadPageEx(chapterId)

        val emptyLoadingPage = SpecialPageInfo(
            sl,
            mBookInfo,
            PageParamsHelper.createDrawParams(null, mDrawStateManager)
        ).apply {
            this.setPageHeight(calcSpecialPageHeight(
                sl,
                mDrawStateManager?.getViewHeight() ?: 0
            ))
            setChapterId(chapterId)
            setPageCategory(YwBookType.PageCategory.PAGE_CATEGORY_EPUB)
            setAbsStart(
                PositionUtils.encodePosition(
                    chapterId.toInt(),
                    0,
                    0,
                    0
                )
            )
            setAbsEnd(
                PositionUtils.encodePosition(
                    chapterId.toInt(),
                    0,
                    0,
                    0
                )
            )
            setRelStart(0)
            setRelEnd(0)
            setStartOffset(0)
            setEndOffset(0)
            setPageType(3)
        }

        mPageDecorator.process(chapterId, mutableListOf(emptyLoadingPage))
        mPageView?.onLoadingPageShown(
            chapterId,
            emptyLoadingPage,
            JumpLocation(chapterId, 0)
        )
    }

    /**
     * Resolves the pending jump against the error pages only when the failed chapter is the jump
     * target, then clears mJumpingPos so later loads do not jump. Neighbouring chapters are
     * preloaded even after a failure when preloading is enabled.
     */
    protected open fun onLoadChapterFailed(
        htmlFileIndex: Long,
        errorPage: Vector<PageInfo<*>>?,
        exception: ReaderException?
    ) {
        var jumpLocation: JumpLocation? = null
        if (mJumpingPos != null) {
            // 优先判断当前页是否匹配跳转页
            val jumpHtmlIndex = if (QTextPosition.isAbsoluteType(
                    mJumpingPos!!.getPosType())) {
                PositionUtils.getHtmlIndex(mJumpingPos!!.getAbsoluteOffset()).toLong()
            } else {
                mJumpingPos!!.getChapterIndex()
            }
            if (htmlFileIndex == jumpHtmlIndex) {
                jumpLocation = createJumpLocationWithAnchor2(mJumpingPos!!, errorPage)
                mJumpingPos = null
            }
        }

        // jumpLocation stays null when no jump was pending or the jump targets another chapter.
        mPageView?.onChapterLoadFailed(
            htmlFileIndex,
            errorPage,
            jumpLocation,
            exception
        )
        if (mContentFormatListener.isPreloadEnabled()) {
            val baseInfoContext = LoadContext(
                PageParamsHelper.createDrawParams(null, mDrawStateManager)
            )
            contentProvider.preloadNearChapters(
                htmlFileIndex,
                BasePresenter.DefaultLoadCallback(),
                baseInfoContext
            )
        }
    }

    /**
     * Turns the listener's error contents into placeholder pages at the start of the chapter and
     * passes them to onLoadChapterFailed together with a ReaderException carrying the same code,
     * message and data.
     */
    override fun onLoadContentFailed(
        chapterId: Long,
        code: Int,
        msg: String,
        dataArray: List<Any>?
    ) {
        val sl = mSpecialPageExListener.onChapterErrorPageEx(
            chapterId, code, msg, dataArray
        )

        val emptyPages = Vector<PageInfo<*>>()
        sl.forEach {
            emptyPages.add(
                SpecialPageInfo(
                    it,
                    mBookInfo,
                    PageParamsHelper.createDrawParams(null, mDrawStateManager)
                )
            )
        }

        // Syncing runs before decoration and before the setup loop, so wrappers the listener adds
        // are also decorated and positioned.
        syncSpecialPages(chapterId, emptyPages)
        mPageDecorator?.process(chapterId, emptyPages)
        // Positions, heights and page type are set after the decorator has already run.
        emptyPages.forEach {
            it.setChapterId(chapterId)
            it.setAbsStart(
                PositionUtils.encodePosition(
                    chapterId.toInt(),
                    0,
                    0,
                    0
                )
            )
            it.setAbsEnd(
                PositionUtils.encodePosition(
                    chapterId.toInt(),
                    0,
                    0,
                    0
                )
            )
            it.setRelStart(0)
            it.setRelEnd(0)
            it.setPageHeight(calcSpecialPageHeight(
                it.getSpecialData(),
                mDrawStateManager?.getViewHeight() ?: 0
            ))
            it.setPageCategory(YwBookType.PageCategory.PAGE_CATEGORY_EPUB)
            it.setStartOffset(0)
            it.setEndOffset(0)
            it.setPageType(3)
        }

        onLoadChapterFailed(
            chapterId,
            emptyPages,
            ReaderException(
                code,
                msg,
                null,
                dataArray
            )
        )
    }

    /**
     * Applies pendingPosition first, so a position stored by openBookAndJump replaces mJumpingPos.
     * It then resolves the jump only if this chapter is the target, shows the pages and may
     * preload neighbouring chapters.
     */
    protected open fun loadContentSucceed2(
        htmlFileIndex: Long,
        pages: Vector<PageInfo<*>>?,
        position: QTextPosition?
    ) {
        if (pendingPosition != null) {
            mJumpingPos = pendingPosition
            pendingPosition = null
        }

        var jumpLocation: JumpLocation? = null

        // jumpingPos is the same object as mJumpingPos, so the in-place anchor rewrite below also
        // updates the stored position.
        val jumpingPos = mJumpingPos
        if (jumpingPos != null) {
            Logger2.i(
                "BaseEPubPresenter",
                "loadContentSucceed() mJumpingPos:$jumpingPos"
            )
            // Runs before the chapter check, so an anchor position is rewritten even when another
            // chapter finished loading.
            tryParseJumpPosAnchor2(jumpingPos)
            // A position of neither type matches no branch and keeps mJumpingPos set for a later
            // load.
            when {
                QTextPosition.isAbsoluteType(jumpingPos.getPosType()) -> {
                    if (htmlFileIndex == PositionUtils.getHtmlIndex(jumpingPos.getAbsoluteOffset()).toLong()) {
                        jumpLocation = createJumpLocationWithAnchor2(jumpingPos, pages)
                        mJumpingPos = null
                    }
                }
                QTextPosition.isRelativeType(jumpingPos.getPosType()) -> {
                    if (htmlFileIndex == jumpingPos.getChapterIndex()) {
                        jumpLocation = createJumpLocationWithAnchor2(jumpingPos, pages)
                        mJumpingPos = null
                    }
                }
            }
            Logger2.i(
                "BaseEPubPresenter",
                "loadContentSucceed() mJumpingPos:$jumpingPos jumpLocation:$jumpLocation"
            )
        }

        // The pages are shown with a null jumpLocation when this chapter is not the jump target.
        mPageView?.onChapterLoaded(htmlFileIndex, pages, jumpLocation)

        if (mContentFormatListener.isPreloadEnabled()) {
            val baseInfoContext = LoadContext(
                PageParamsHelper.createDrawParams(null, mDrawStateManager)
            )
            contentProvider.preloadNearChapters(
                htmlFileIndex,
                BasePresenter.DefaultLoadCallback(),
                baseInfoContext
            )
        }
    }

    override fun loadContentSucceed(
        chapterId: Long,
        pages: Vector<PageInfo<*>>?,
        breakBuff: BuffLoader.BreakBuff?
    ) {
        loadContentSucceed2(chapterId, pages, mJumpingPos)
    }

    /**
     * Builds placeholder pages from the listener, like onLoadContentFailed, but shows them through
     * onSpecialPagesLoaded without any jump.
     */
    override fun onSpecialPageLoaded(
        chapterId: Long,
        code: Int,
        msg: String,
        data: List<*>?
    ) {
        val emptyPages = Vector<PageInfo<*>>()
        val sl = mSpecialPageExListener.onChapterErrorPageEx(
            chapterId,
            code,
            msg,
            data
        )

        sl.forEach {
            emptyPages.add(
                SpecialPageInfo(
                    it,
                    mBookInfo,
                    PageParamsHelper.createDrawParams(null, mDrawStateManager)
                )
            )
        }

        syncSpecialPages(chapterId, emptyPages)
        mPageDecorator?.process(chapterId, emptyPages)
        emptyPages.forEach {
            it.setChapterId(chapterId)
            it.setPageHeight(calcSpecialPageHeight(
                it.getSpecialData(),
                mDrawStateManager?.getViewHeight() ?: 0
            ))
            it.setPageCategory(YwBookType.PageCategory.PAGE_CATEGORY_EPUB)
            it.setAbsStart(
                PositionUtils.encodePosition(
                    chapterId.toInt(),
                    0,
                    0,
                    0
                )
            )
            it.setAbsEnd(
                PositionUtils.encodePosition(
                    chapterId.toInt(),
                    0,
                    0,
                    0
                )
            )
            it.setRelStart(0)
            it.setRelEnd(0)
            it.setStartOffset(0)
            it.setEndOffset(0)
            it.setPageType(3)
        }

        // 清空位置信息
        if (mTargetPos != null && mTargetPos!!.getChapterIndex() == chapterId) {
            // Clearing it here keeps a later onChapterPagesReady for this chapter from jumping to
            // it.
            mTargetPos = null
        }

        mPageView?.onSpecialPagesLoaded(chapterId, emptyPages)
    }

    /**
     * The jump index is computed from the pages argument but applied to the page list in the
     * cache, so both must hold the same pages in the same order.
     */
    override fun onChapterPagesReady(chapterId: Long, pages: Vector<PageInfo<*>>?) {
        val pageCache: PageCacheEntry? = mRichPageCache.get(chapterId)
        var jumpLocation: JumpLocation? = null
        val targetPos = mTargetPos
        if (targetPos != null && targetPos.getChapterIndex() == chapterId) {
            jumpLocation = createJumpLocationWithAnchor2(targetPos, pages)
            mTargetPos = null
        }
        mPageView?.showChapterPages(chapterId, pageCache?.getPages(), jumpLocation)
    }

    /**
     * Runs in the reader scope. Start callbacks and book info go to the view and listener first,
     * then the book is opened on the IO dispatcher and the flow resumes with the result. If
     * opening fails, the view and listener get a ReaderException with code 0 and the page cache is
     * cleared.
     */
    override fun openBookAndJump(openBookListener: OpenBookListener?, pos: QTextPosition) {
        YWReaderScope.getScope().launch {
            mPageView?.onOpenBookStart()
            openBookListener?.onOpenBookStart()
            mPageView?.setBookInfo(
                mBookInfo.getBookId(),
                mBookInfo.getBookName(),
                mBookInfo.getBookPath(),
                mBookInfo.getBookType()
            )
            val isSuccess = withContext(Dispatchers.IO) {
                initBookSucceed()
            }
            Logger2.i("BaseEPubPresenter", "openBook, isSuccess : $isSuccess")
            setOpenResult(isSuccess)
            if (isSuccess) {
                mPageView?.onOpenBookSuccess()
                openBookListener?.onOpenBookSuccess()
                // Set before jumpTo, so the first loadContentSucceed2 after opening restores this
                // position into mJumpingPos.
                pendingPosition = pos
                jumpTo(pos)
            } else {
                val exception = ReaderException(0, "", null)
                mPageView?.onOpenBookFailed(exception)
                openBookListener?.onOpenBookFailed(exception)
                mRichPageCache.clear()
            }
        }
    }

    /**
     * Redraws the chapter from its cached pages inside the reader scope. The view receives null
     * pages when the chapter is not cached.
     */
    fun refreshParaEndSignatures(chapterId: Long) {
        YWReaderScope.getScope().launch {
            Logger2.i(
                "BaseEPubPresenter",
                "refreshParaEndSignatures(),chapterId:$chapterId,trigger refreshScreen"
            )
            val pageCache = mRichPageCache.get(chapterId)
            mPageView?.refreshChapter(chapterId, pageCache?.getPages())
        }
    }

    /**
     * Keeps the base presenter and the content provider using the same controller.
     */
    override fun setParaEndSignatureController(paraEndSignatureController: ParaEndSignatureController?) {
        super.setParaEndSignatureController(paraEndSignatureController)
        contentProvider.setParaEndSignatureController(paraEndSignatureController)
    }

    /**
     * Derives the start and end flags from the current page's index and page count. With no
     * current page, the count defaults to 1 and the index to 0. A page of type 1 never counts as a
     * chapter or book end or start. For example, count 5 and index 4 mark the chapter end, and
     * also the book end if the last visible chapter has no next chapter.
     */
    protected open fun updatePageNavigation() {
        val cc1 = mPageView?.getCurrentPage()?.getPageIndex()?.pageCount ?: 1
        val pi1 = mPageView?.getCurrentPage()?.getPageIndex()?.index ?: 0
        val ct = mPageView?.getCurrentPage()?.getPageType() == 1

        // 根据页码判断是否在章节/书籍首尾
        if (cc1 > 0) {
            if (ct) {
                setBookEnd(false)
                setChapterEnd(false)
            } else {
                val isLastPage = pi1 == cc1 - 1
                setBookEnd(!hasNextChapter(getLastVisibleChapterId()) && isLastPage)
                setChapterEnd(isLastPage
                )
            }
        } else {
            setBookEnd(!hasNextChapter(getLastVisibleChapterId()) &&
                pi1 == cc1
            )
            setChapterEnd(pi1 == cc1)
        }

        // Book start is checked against the first visible chapter, while book end above uses the
        // last visible chapter.
        setBookStart(!ct && !hasPrevChapter(
            getCurrChapterId()
        ) && pi1 == 0)
        setChapterStart(!ct && pi1 == 0)
    }

    override fun compareChapterIds(id1: Long, id2: Long): Int {
        return mChapterManager.compare(
            id1, id2
        )
    }

    override fun getPrevChapterId(curChapterId: Long): Long {
        return mChapterManager.getPrevChapterId(curChapterId)
    }

    /**
     * 获取章节目录列表
     */
    override fun getChapterList(): List<ChapterItem> {
        return contentProvider.getChapterList()
    }

    override fun getBookContainer(): BookContainer? {
        return contentProvider.getBookContainer()
    }

    /**
     * 判断指定chapterId是章节否已缓存
     * 目前判断逻辑： 下一章在缓存中并且缓存的章节页数不为0
     */
    override fun isChapterCached(chapterId: Long): Boolean {
        // Returns false for the last chapter, because there is no next chapter to look up.
        if (!hasNextChapter(
                chapterId
            )) {
            return false
        }
        val nextChapterIdPagerCache: PageCacheEntry? = mRichPageCache.get(
            mChapterManager.getNextChapterId(
                chapterId
            )
        )
        // True only when the next chapter's cached page list is non-empty.
        return nextChapterIdPagerCache?.getPages()?.let { it.size ?: 0 > 0 } ?: false
    }

    override fun isBookOpened(): Boolean {
        return contentProvider.isBookOpened()
    }

    /**
     * 是否书封页面
     * @return 是否封面
     */
    override fun isCurrentPageCover(): Boolean {
        val currPageInfo = mPageView?.getCurrentPage()
        // Pages of type 1 are treated as the book cover.
        return currPageInfo?.getPageType() == 1
    }

    /**
     * Maps a position to the start of the following chapter. For example, a relative position in
     * chapter 3 with next chapter 4 gives relative position (4, 0) and absolute offset
     * encodePosition(4, 0, 0, 0). It returns null for positions of neither type and when there is
     * no next chapter.
     */
    override fun convertPosition(textPosition: QTextPosition): QTextPosition? {
        val newPosition = QTextPosition()
        val htmlFileIndex = if (QTextPosition.isAbsoluteType(
                textPosition.getPosType())) {
            textPosition.getHtmlIndex()
        } else if (QTextPosition.isRelativeType(
                textPosition.getPosType())) {
            textPosition.getChapterIndex().toInt()
        } else {
            return null
        }
        if (hasNextChapter(
                htmlFileIndex.toLong()
            )) {
            val targetHtmlFileIndex = mChapterManager.getNextChapterId(
                htmlFileIndex.toLong()
            )
            newPosition.setRelativePosition(targetHtmlFileIndex, 0.toLong())
            newPosition.setAbsoluteOffset(
                PositionUtils.encodePosition(
                    targetHtmlFileIndex.toInt(),
                    0,
                    0,
                    0
                )
            )
            return newPosition
        }
        return null
    }

    /**
     * Builds the reading position from the first visible page. It returns null when no page is
     * visible.
     */
    override fun getCurrPosition2(): QTextPosition? {
        var qTextPosition: QTextPosition? = null
        val curPageInfo = mPageView?.getVisiblePages(true)?.firstOrNull()
        curPageInfo?.let { curPage ->
            qTextPosition = QTextPosition()
            val lineFirst = mPageView?.getFirstCompletelyVisibleLine()
            val specialPageType = curPage.getPageType()

            // The anchor of the first completely visible line is used by default, and a special
            // page's own anchor overrides it below.
            qTextPosition?.setSpecialAnchor(
                lineFirst?.getAnchor()?.getName()
            )

            // Only pages of type 4 get a line-precise position. Every other type, including
            // special pages, is reported as the start of its chapter.
            if (specialPageType != 4) {
                qTextPosition?.setAbsoluteOffset(
                    PositionUtils.encodePosition(
                        curPage.getChapterId().toInt(),
                        0,
                        0,
                        0
                    )
                )
                qTextPosition?.setRelativePosition(
                    curPage.getChapterId(),
                    0L
                )

                if (curPage is SpecialPageInfo) {
                    qTextPosition?.setSpecialAnchor(
                        curPage.getSpecialData().getAnchor()
                    )
                }
            } else {
                // The first completely visible line gives the position. Without one, the page's
                // own start is used.
                if (lineFirst != null) {
                    qTextPosition?.setAbsoluteOffset(lineFirst.getAbsStart())
                    qTextPosition?.setRelativePosition(
                        lineFirst.getChapterIndex(),
                        lineFirst.getRelStart()
                    )
                } else {
                    qTextPosition?.setAbsoluteOffset(curPage.getAbsStart())
                    qTextPosition?.setRelativePosition(curPage.getChapterId(), curPage.getRelStart())
                }
            }
            Logger2.i(
                "BaseEPubPresenter",
                "getCurrPosition(),qTextPosition:$qTextPosition"
            )
        }
        return qTextPosition
    }

    /**
     * Returns null without a first page and NO_MORE when there is no valid previous chapter.
     * Otherwise it starts an async load of the previous chapter and reports ON_LOADING. The
     * results go to a new BasePresenter.DefaultLoadCallback, not to this presenter's callbacks.
     */
    override fun getLoadingPage(firstPage: PageInfo<*>?): BuffState? {
        if (firstPage == null) {
            return null
        }
        val currHtmlFileIndex = firstPage.getChapterId()
        var ret: BuffState? = null
        // 判断当前所处的位置
        if (hasPrevChapter(
                currHtmlFileIndex
            )) {
            val prevChapterId = mChapterManager.getPrevChapterId(
                currHtmlFileIndex
            )
            if (prevChapterId != ChapterManager.INVALID_CHAPTER_ID) {
                ret = BuffState.ON_LOADING
                contentProvider.loadChapterAsync(
                    prevChapterId,
                    BasePresenter.DefaultLoadCallback(),
                    LoadContext(
                        PageParamsHelper.createDrawParams(null, mDrawStateManager)
                    )
                )
                return ret
            }
        }
        return BuffState.NO_MORE
    }

    /**
     * Mirrors getLoadingPage for the chapter after the last page.
     */
    override fun getNextLoadingPage(lastPage: PageInfo<*>?): BuffState? {
        if( lastPage == null){
            return null
        }
        val currHtmlFileIndex =   lastPage.getChapterId()
        var ret: BuffState? = null
        // 判断当前所处的位置
        if (hasNextChapter(
                currHtmlFileIndex
            )) {
            val nextChapterId = mChapterManager.getNextChapterId(
                currHtmlFileIndex
            )
            if (nextChapterId != ChapterManager.INVALID_CHAPTER_ID) {
                ret = BuffState.ON_LOADING
                contentProvider.loadChapterAsync(
                    nextChapterId,
                    BasePresenter.DefaultLoadCallback(),
                    LoadContext(
                        PageParamsHelper.createDrawParams(null, mDrawStateManager)
                    )
                )
                return ret
            }
        }
        return BuffState.NO_MORE
    }

    /**
     * The navigation flags are recomputed after every page change.
     */
    override fun onPageChanged() {
        updatePageNavigation()
    }

    /**
     * Returns true when the chapter is served from the cache. disableSync is true only when the
     * provider reports the chapter as loaded and the cache holds its pages built with the current
     * draw-params version. A stale entry is removed, and any other case falls through to a
     * provider load with this presenter as the callback. The method does nothing and returns false
     * until the book is open.
     */
    protected open fun loadChapterIfNeeded(htmlFileIndex: Long): Boolean {
        if (!isBookOpened()) {
            return false
        }
        // Placeholders for unloaded neighbouring chapters are added before the chapter itself is
        // handled.
        reloadPageFromCache(htmlFileIndex)
        var disableSync = contentProvider.isChapterLoaded(
            htmlFileIndex
        )
        if (disableSync) {
            val pagerCache: PageCacheEntry? =
                mRichPageCache.get(htmlFileIndex)
            if (pagerCache != null) {
                val pagerList = pagerCache.getPages()
                // The current version is compared with the version of draw params rebuilt from the
                // cached pages. If the draw state manager is null, both sides can be null and the
                // entry is treated as current.
                val currentVersion = mDrawStateManager?.getDrawParams()?.getVersion()
                val cachedParams = PageParamsHelper.createDrawParams(pagerList, mDrawStateManager)
                // 还不是最新的，就销毁
                if (currentVersion != cachedParams?.getVersion()) {
                    // 销毁
                    mRichPageCache.remove(htmlFileIndex)
                    disableSync = false
                }
            } else {
                disableSync = false
            }
        }
        if (disableSync) {
            // On the cached path, the notifier still receives the full sequence of start, parse,
            // format and load events with no real parsing done.
            mPageGenerationNotifier.onLoadStart(htmlFileIndex, false)
            MainThread.post {
                loadSpecialPage(htmlFileIndex)
            }
            mPageGenerationNotifier.onParseEnd(htmlFileIndex, false)
            mPageGenerationNotifier.onFormatEnd(htmlFileIndex, false)
            mPageGenerationNotifier.onLoadEnd(htmlFileIndex, false)
            MainThread.post {
                // The cache and mJumpingPos are read when the posted block runs. If the cache is
                // cleared before then, the view receives null pages.
                loadContentSucceed2(
                    htmlFileIndex,
                    mRichPageCache.get(htmlFileIndex)?.getPages(),
                    mJumpingPos
                )
            }
        } else {
            contentProvider.loadChapterContent(
                htmlFileIndex,
                false,
                this,
                LoadContext(
                    PageParamsHelper.createDrawParams(null, mDrawStateManager)
                )
            )
        }
        return disableSync
    }

    /**
     * Clears the jump state and the page cache, releases the provider, closes the book container
     * if one is returned, and then empties the layout, EPUB and parse caches.
     */
    override fun release() {
        super.release()
        mJumpingPos = null
        mRichPageCache.clear()
        contentProvider.release()
        getBookContainer()?.let {
            it.close()
        }
        mEngineContext.layoutCache.clear()
        EpubCacheUtils.clear()
        ParseCacheManager.instance.clear()
    }

    /**
     * Returns the Y of the first line whose half-open range contains pos, truncated to an Int. It
     * returns 0 when no line matches or the page has no lines. For example, with lines [0,40) at y
     * 10 and [40,80) at y 32.5, pos 50 gives 32.
     */
    fun getJumpLinePointY(pagerInfo: PageInfo<*>, pos: QTextPosition): Int {
        var unhandle: Line? = null
        // 寻找当前需要命中的行
        pagerInfo.getLines()?.let {
            for (info: Line in it) {
                if (QTextPosition.isAbsoluteType(pos.getPosType()) && info.getAbsStart() <= pos.getAbsoluteOffset() && info.getAbsEnd() > pos.getAbsoluteOffset()
                    || QTextPosition.isRelativeType(pos.getPosType()) && info.getRelStart() <= pos.getRelativeOffset() && info.getRelEnd() > pos.getRelativeOffset()
                ) {
                    unhandle = info
                    break
                }
            }
        }
        var jumpLinePointY = 0F
        unhandle?.let {
            jumpLinePointY = it.getY()
        }
        return jumpLinePointY.toInt()
    }

    /**
     * Picks the visible page that holds the last completely visible line and falls back to the
     * last visible page, unlike getCurrChapterId, which falls back to the first. It returns 0 when
     * no page is visible.
     */
    open fun getLastVisibleChapterId(): Long {
        // 取当前可视的最后一行的信息
        val curPageVisibleLastLine: Line? =
            mPageView?.getLastCompletelyVisibleLine()
        val visiblePages = mPageView?.getVisiblePages(true)
        // 尝试获取当前页的chapterId
        var curPage: PageInfo<*>? = visiblePages?.firstOrNull { page ->
            page.getLines().any { line -> curPageVisibleLastLine == line }
        }
        if (curPage == null) {
            curPage = visiblePages?.lastOrNull()
        }

        return curPage?.getChapterId() ?: 0
    }
}
