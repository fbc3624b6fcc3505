/*
 * Loads a local plain-text book as a sequence of break buffers and turns each into laid-out pages
 * for the reader. loadLocalContent reads the file once on an IO coroutine, detects its charset and
 * obtains a BreakBuffCache that splits the text into buffers. Every later load, preload or jump
 * goes through the synchronized loadTxtContent, which asks ChapterLoader for pages and reports
 * results to both the generation listener and an optional callback on the main thread. Each
 * successful callback load records a (start, end) pair in buffPosPositions, which findNextBuffId
 * and findPreBuffId walk to move between neighbouring buffers.
 */
package com.ixlefen.reader.framework.provider

import android.os.SystemClock
import android.text.TextUtils
import androidx.annotation.WorkerThread
import ce.ChapterLoader
import com.ixlefen.reader.framework.controller.EngineContext
import com.ixlefen.reader.framework.coroutines.YWReaderScope
import com.ixlefen.reader.framework.entity.YWReadBookInfo
import chapter.ChapterManager
import chapter.DrawStateManager
import cache.RichPageCache
import ld.ChapterLoadCallback
import listener.PageFormatInterceptor
import listener.PageGenerationEventListener
import listener.SpecialPageExListener
import page.ReadPage
import cd.BreakBuffCache
import loadcontext.PageLoadContext
import ke.ChapterStats
import wd.ChapterInfo
import zd.LoadError
import re.MainThreadRunner
import ri.CharsetDetectUtil
import app.reporter.log.Logger2
import java.io.File
import java.nio.charset.Charset
import java.util.Vector
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocalTxtContentProvider(
    private val bookInfo: YWReadBookInfo,
    private val chapterManager: ChapterManager,
    pageFormatInterceptor: PageFormatInterceptor,
    pageGenerationEventListener: PageGenerationEventListener,
    richPageCache: RichPageCache,
    drawStateManager: DrawStateManager?,
    engineContext: EngineContext,
    private val specialPageExListener: SpecialPageExListener?
) :
    BaseContentProvider(
        richPageCache,
        pageGenerationEventListener,
        drawStateManager,
        engineContext
    ) {
    private var bufferLength = 0 //整本缓存大小总长
    /**
     * Break-buffer index produced by charset detection; it stays null until loadLocalContent has
     * read the file or setCache is called, and while it is null loadLocalContent takes the
     * file-reading path and loadTxtContent reports error -1000.
     */
    private var cache: BreakBuffCache? = null

    private val chapterLoader: ChapterLoader =
        ChapterLoader(bookInfo, chapterManager, drawStateManager, engineContext, specialPageExListener)

    /**
     * The provider and its ChapterLoader are given the same interceptor, so pages formatted
     * through either path follow the same rules.
     */
    init {
        setPageFormatInterceptor(pageFormatInterceptor)
        chapterLoader.setPageFormatInterceptor(pageFormatInterceptor)
    }

    /**
     * Chain of loaded buffers as (buffer start, end position of its last page). It is written from
     * IO coroutines and read by the find methods, so a copy-on-write list lets readers iterate
     * without locking.
     */
    private val buffPosPositions = CopyOnWriteArrayList<Pair<Long, Long>>()

    /**
     * Synchronized so that loads, preloads and jumps launched on separate IO coroutines lay out
     * one buffer at a time. The buffer range depends on direction: if findBreakBuff returns start
     * 4000 and end 9000 for startPos 5000, a forward load covers 5000 to 9000 and a backward load
     * covers 4000 to 5000. In both cases the chapter length is 5000 and ChapterLoader starts from
     * 4000.
     */
    @Synchronized
    private fun loadTxtContent(
        startPos: Long,
        isNext: Boolean,
        preload: Boolean,
        iChapterLoadCallback: ChapterLoadCallback?,
        pageLoadContext: PageLoadContext
    ) {
        Logger2.i("LocalTxt", "loadTxtContent" + startPos + " " + isNext)
        val startTime = SystemClock.currentThreadTimeMillis()
        val breakBuffInfo = cache?.findBreakBuff(startPos, isNext)  //根据buffId 寻找分章信息
        if (breakBuffInfo != null) {
            ChapterStats.record(breakBuffInfo.chapterId, startTime, "0")

            val chapterId = breakBuffInfo.chapterId
            val chapterInfo = ChapterInfo()
            chapterInfo.bookId = bookInfo.getBookId()
            //加载方向标记：向后或向前
            chapterInfo.direction = if (isNext) 4611686018427387904L else Long.MIN_VALUE
            chapterInfo.chapterId = chapterId
            val length = (breakBuffInfo.end - breakBuffInfo.start)
            chapterInfo.length = length

            val chapterStart = if (isNext) startPos else breakBuffInfo.start
            val chapterEnd = if (isNext) breakBuffInfo.end else startPos
            pageGenerationEventListener.onLoadStart(chapterStart, preload)
            iChapterLoadCallback?.let {
                MainThreadRunner.runOnMainThread({ it.onStart(chapterStart) }, true)
            }
            pageGenerationEventListener.onLoadChapterBegin(chapterStart, preload)

            pageGenerationEventListener.onLoadPrepare(chapterStart, preload)
            val contentPages = chapterLoader.loadChapter(
                chapterInfo,
                breakBuffInfo.start,
                preload,
                pageLoadContext
            )

            // A null page list means layout failed and is reported as -2000. A missing break
            // buffer, including when the cache is still null, is reported as -1000 in the outer
            // else.
            if (contentPages != null) {
                //当前buff的起始id
                var buffId = chapterStart
                pageGenerationEventListener.onLoadFinish(buffId, preload)
                // Page boundaries are rewritten and the buffer chain is updated only when a
                // callback is present. A load without a callback leaves both untouched.
                iChapterLoadCallback?.let {
                    if (contentPages.richPageItems.isNotEmpty()) {
                        //第一页的起始位置设为当前buff的起始id
                        contentPages.richPageItems.firstElement().apply {
                            this.chapterStart = buffId
                            buffStart = buffId
                            startLocation?.buffStart = buffId
                            startLocation?.offset = buffId
                        }
                        //最后一页的结束位置设为章节结束位置
                        if (!isNext || chapterEnd >= bookInfo.getFileLength()) {
                            contentPages.richPageItems.lastElement().apply {
                                this.chapterEnd = chapterEnd
                                endLocation?.buffEnd = chapterEnd
                                buffEnd = chapterEnd
                                endLocation?.offset = chapterEnd
                            }
                        }

                        // Records this buffer's start against its last page's end, so
                        // findNextBuffId(buffId) can later return where the following buffer
                        // begins.
                        updateBuffPosPosition(
                            Pair(
                                buffId, contentPages.richPageItems.lastElement().endPos
                            )
                        )
                    }

                    MainThreadRunner.runOnMainThread({
                        iChapterLoadCallback.onLoaded(
                            buffId,
                            contentPages.richPageItems, breakBuffInfo
                        )
                    }, true)
                }
            } else {
                pageGenerationEventListener.onLoadError(
                    chapterStart,
                    preload,
                    LoadError(-2000, "排本本地内容出现错误", null)
                )
                iChapterLoadCallback?.let {
                    MainThreadRunner.runOnMainThread({
                        iChapterLoadCallback.onError(
                            startPos,
                            -2000,
                            "排本本地内容出现错误",
                            null
                        )
                    }, true)
                }
            }
        } else {
            // With no break buffer, the listener is told startPos for a forward load but 0 for a
            // backward one, while the callback always receives startPos.
            val location = if (isNext) startPos else 0L
            pageGenerationEventListener.onLoadPrepare(location, preload)
            pageGenerationEventListener.onLoadError(
                location,
                preload,
                LoadError(-1000, "加载TXT内容出错", null)
            )
            iChapterLoadCallback?.let {
                MainThreadRunner.runOnMainThread({
                    iChapterLoadCallback.onError(
                        startPos,
                        -1000,
                        "加载TXT内容出错",
                        null
                    )
                }, true)
            }
        }
    }

    /**
     * Keeps one entry per buffer. An existing pair that shares either the start or the end is
     * replaced in place, and otherwise the new pair is appended. For example, with (0, 4000)
     * stored, adding (0, 3900) replaces it, while (4000, 8000) is appended. If replacing the
     * element throws an index error, the pair is appended instead.
     */
    private fun updateBuffPosPosition(buffPosPair: Pair<Long, Long>) {
        val pair = buffPosPositions.firstOrNull { pair ->
            pair.first == buffPosPair.first || pair.second == buffPosPair.second
        }

        try {
            val any = pair?.let {
                val index = buffPosPositions.indexOf(it)
                if (index >= 0) {
                    buffPosPositions.set(index, buffPosPair)
                } else {
                    buffPosPositions.add(buffPosPair)
                }
            }
            if (any == null) {
                buffPosPositions.add(buffPosPair)
            }
        } catch (e: ArrayIndexOutOfBoundsException) {
            Logger2.e("LocalTxtContentProvider", "updateBuffPosPosition error : $e")
            buffPosPositions.add(buffPosPair)
        }
        Logger2.i("LocalTxtContentProvider", "after updateBuffPosPosition,buffPosPosition:$buffPosPositions")
    }

    /**
     * 加载本地buff内容
     */
    fun loadLocalContent(
        startPos: Long,
        isNext: Boolean,
        reset: Boolean,
        iChapterLoadCallback: ChapterLoadCallback?,
        pageLoadContext: PageLoadContext
    ) {
        Logger2.d("LocalTxt", "loadLocalContent" + startPos + " " + isNext)
        // An out-of-range start only logs a warning; loading still continues.
        if (startPos >= bufferLength || startPos < 0) {
            Logger2.w("LocalTxt", "load error content startPos=$startPos buffLen=$bufferLength will go on loading ")
        }
        // The first call reads the file and builds the cache before loading forward from startPos.
        // Later calls reuse the cache and either restart the chain or load in the requested
        // direction.
        if (cache == null) {
            YWReaderScope.getScope().launch(Dispatchers.IO) {
                val desURl = bookInfo.getFilePath()
                val bookFile =
                    if (!desURl.isNullOrBlank()) {
                        File(bookInfo.getFilePath())
                    } else {
                        null
                    }
                if (bookFile != null && bookFile.exists()) {
                    // bufferLength is set only here, so until this branch has run it stays 0 and
                    // preLoadBuffContent starts no forward preload.
                    bufferLength = bookFile.length().toInt()
                    // With a book id, detection is keyed by that id through detectWithEncoding;
                    // without one, plain detect is used. If charsetDetector is null, the result is
                    // null, the platform default charset is stored and the cache stays null.
                    val detectResult = if (!TextUtils.isEmpty(bookInfo.getBookId())) {
                        richPageCache.charsetDetector?.detectWithEncoding(
                            bookFile.absolutePath,
                            1.toByte(),
                            bookInfo.getBookId(),
                            null
                        )
                    } else {
                        richPageCache.charsetDetector?.detect(
                            bookFile.absolutePath,
                            1.toByte(),
                            null
                        )
                    }
                    val charset = detectResult?.charset ?: Charset.defaultCharset().name()
                    bookInfo.setCharsetName(charset)

                    val breakBuffCache = detectResult?.breakBuffCache as BreakBuffCache?
                    setCache(breakBuffCache)
                    loadNextChapterContent(startPos, iChapterLoadCallback, pageLoadContext)
                } else {
                    // A missing file is reported on the main thread with code 1003, and the
                    // callback receives position 0 rather than startPos.
                    withContext(Dispatchers.Main) {
                        pageGenerationEventListener.onLoadError(
                            startPos, false,
                            LoadError(1003, "书籍不存在", null)
                        )
                        iChapterLoadCallback?.onError(
                            0L, 1003, "书籍不存在",
                            null
                        )
                    }
                }
            }
        } else {
            // reset discards the recorded chain and reloads forward through the proxy callback.
            // Without reset, loading follows isNext as a normal, non-preload request.
            if (reset) {
                buffPosPositions.clear()
                YWReaderScope.getScope().launch(Dispatchers.IO) {
                    loadNextChapterContent(startPos, iChapterLoadCallback, pageLoadContext)
                }
            } else {
                YWReaderScope.getScope().launch(Dispatchers.IO) {
                    loadTxtContent(startPos, isNext, false, iChapterLoadCallback, pageLoadContext)
                }
            }
        }

    }

    /**
     * 预加载上一个buff和下一个buff
     */
    fun preLoadBuffContent(
        startBuffPos: Long,
        endBuffPos: Long,
        iChapterLoadCallback: ChapterLoadCallback?,
        pageLoadContext: PageLoadContext
    ) {
        // Loads the buffer before startBuffPos only when it is past the file start, and the one at
        // endBuffPos only when it is below bufferLength. Both run as preloads on separate
        // coroutines.
        if (startBuffPos > 0) {
            preLoadLocalBuffContent(startBuffPos, false, iChapterLoadCallback, pageLoadContext)
        }
        if (endBuffPos < bufferLength) {
            preLoadLocalBuffContent(endBuffPos, true, iChapterLoadCallback, pageLoadContext)
        }
    }

    /**
     * 预加载本地buff内容
     */
    fun preLoadLocalBuffContent(
        startPos: Long,
        isNext: Boolean,
        iChapterLoadCallback: ChapterLoadCallback?,
        pageLoadContext: PageLoadContext
    ) {
        // Preloads share loadTxtContent's lock, so they wait behind any load already running.
        YWReaderScope.getScope().launch(Dispatchers.IO) {
            loadTxtContent(startPos, isNext, true, iChapterLoadCallback, pageLoadContext)
        }
    }

    /**
     * 加载不连续的内容
     */
    fun reLoadOtherContent(
        startPos: Long,
        iChapterLoadCallback: ChapterLoadCallback?,
        pageLoadContext: PageLoadContext
    ) {
        // A jump breaks the continuity of the chain, so recorded pairs are dropped before a
        // forward, non-preload load from the new position.
        buffPosPositions.clear()
        YWReaderScope.getScope().launch(Dispatchers.IO) {
            loadTxtContent(startPos, true, false, iChapterLoadCallback, pageLoadContext)
        }

    }

    /**
     * Returns the recorded end for the buffer starting at curChapterId, or null if that start was
     * never recorded. The first matching pair wins.
     */
    fun findNextBuffId(curChapterId: Long): Long? {
        var nextBuffId: Long? = null
        for (buffPosPair in buffPosPositions) {
            if (buffPosPair.first == curChapterId) {
                nextBuffId = buffPosPair.second
                Logger2.d("TAG", "find next buffId ")
                break
            }
        }
        if (nextBuffId == null) {
            Logger2.d("TAG", "not find next buffId ")
        }
        return nextBuffId
    }

    /**
     * Finds the pair whose end equals curChapterId and returns its start. When none matches, any
     * positive position falls back to 0, the file start, while 0 or a negative position returns
     * null.
     */
    fun findPreBuffId(curChapterId: Long): Long? {
        var preBuffId: Long? = null
        for (buffPosPair in buffPosPositions) {
            if (buffPosPair.second == curChapterId) {
                preBuffId = buffPosPair.first
                Logger2.d("TAG", "find pre buffId ")
                break
            }
        }
        if (preBuffId == null) {
            Logger2.d("TAG", "not find pre buffId ")
            if (curChapterId > 0) {
                preBuffId = 0L
            }
        }
        return preBuffId
    }

    /**
     * 打开本地文件，初始化和准备数据
     */
    @WorkerThread
    override fun openBook(): Boolean {
        return try {
            val filePath = bookInfo.getFilePath()
            val bookFile = File(filePath)
            bookInfo.setFileLength(bookFile.length())
            val fileEncode = CharsetDetectUtil.charsetDetect(bookFile)
            bookInfo.setCharsetName(fileEncode)
            bookFile.exists()
        } catch (e: Exception) {
            Logger2.e("LocalTxtContentProvider", "openBook exception : $e")
            false
        }
    }

    /**
     * Wraps the caller's callback so that its results are reposted to the main thread and onStart
     * reports the position this load was requested at.
     */
    private fun loadNextChapterContent(
        startPos: Long,
        iChapterLoadCallback: ChapterLoadCallback?,
        pageLoadContext: PageLoadContext
    ) {
        val callback: ChapterLoadCallback = ChapterLoadCallbackProxy(iChapterLoadCallback, startPos)
        loadTxtContent(startPos, true, false, callback, pageLoadContext)
    }

    /**
     * Forwards each event through MainThreadRunner.postToMainThread, and drops it when no callback
     * was given.
     */
    private class ChapterLoadCallbackProxy(
        private val callback: ChapterLoadCallback?,
        private val startPos: Long
    ) : ChapterLoadCallback {
        override fun onLoaded(
            chapterId: Long,
            payload: Vector<ReadPage<*>>?,
            breakBuffInfo: BreakBuffCache.BreakBuffInfo?
        ) {
            if (callback != null) {
                MainThreadRunner.postToMainThread { callback.onLoaded(chapterId, payload, breakBuffInfo) }
            }
        }

        override fun onStart(startPos: Long) {
            if (callback != null) {
                // Uses the proxy's own startPos, not the argument, so the caller sees the position
                // it asked for rather than the computed chapter start.
                MainThreadRunner.postToMainThread { callback.onStart(this.startPos) }
            }
        }

        override fun onError(chapterId: Long, errorCode: Int, errMsg: String, dataArray: List<Any>?) {
            if (callback != null) {
                MainThreadRunner.postToMainThread { callback.onError(chapterId, errorCode, errMsg, dataArray) }
            }
        }
    }

    fun getBufferLength(): Int {
        return bufferLength
    }

    fun getCache(): BreakBuffCache? {
        return cache
    }

    /**
     * Releases the cache's contents but keeps the reference, so getCache still returns the same
     * object afterwards.
     */
    fun releaseCache() {
        cache?.release()
    }

    /**
     * Replaces the break-buffer index used by loadTxtContent. A non-null value makes
     * loadLocalContent skip file reading, leaving bufferLength unchanged.
     */
    fun setCache(cache: BreakBuffCache?) {
        this.cache = cache
    }

    fun getBookInfo(): YWReadBookInfo {
        return bookInfo
    }

    companion object
}
