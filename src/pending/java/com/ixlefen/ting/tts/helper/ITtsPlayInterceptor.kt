/*
 * Declares the hooks a TTS playback interceptor implements: a name, notice of the chapter list,
 * and chapter-ready, chapter-error and interrupted-play events that may each return an
 * InterceptResult or null, plus a content-review call whose completion and cancel callbacks
 * default to no-ops.
 */
package com.ixlefen.ting.tts.helper

import com.ixlefen.reader.engine.QTextPosition
import com.ixlefen.reader.framework.entity.ChapterItem
import errors.TtsError

interface ITtsPlayInterceptor {
    fun getInterceptorName(): String

    fun onChapterListChanged(chapterList: List<ChapterItem>)

    fun onChapterReady(chapterId: Long): InterceptResult?

    fun onChapterError(chapterId: Long, exception: TtsError): InterceptResult?

    fun onPlayInterrupted(): InterceptResult?

    // 纠错回调
    fun onReviewOriginContent(
        content: String,
        forceReviewContent: String,
        localStartPosition: QTextPosition,
        localEndPosition: QTextPosition,
        needRefreshChapter: Boolean,
        callback: () -> Unit = {},
        onCancel: () -> Unit = {}
    )
}
