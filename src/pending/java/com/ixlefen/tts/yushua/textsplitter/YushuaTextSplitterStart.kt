/*
 * Runs one split pass over a SplitContent for YushuaTextSplitter, and each exit calls
 * callback.onSplit with true: stopped, skipped when no usable segment remains, or finished after a
 * failure.
 */
package com.ixlefen.tts.yushua.textsplitter

import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.util.ThrowableUtil
import errors.TtsError
import split.SplitContentHolder.SplitContent
import app.reporter.log.Logger2

/**
 * 开始执行分句
 */
private suspend fun YushuaTextSplitter.start(splitContent: SplitContent) {
    try {
        // Checked first, so a stopped splitter returns before it reads, skips, consumes or
        // advances the content.
        if (isStopped()) {
            callback?.onSplit(true, "stopped")
            return
        }
        val text = splitContent.text
        val segments = splitContent.segments
        //如果目标文本数据没有有效句段，则直接结束
        if (segments.isEmpty() || splitContent.offset >= text.length || splitContent.offset > segments.last().end()) {
            // Reached with no segments, an offset at or past the text length, or an offset past
            // the last segment's end; for example, offset 5 on "hello" is skipped.
            Logger2.i(logTag(), "split content invalid : $splitContent")
            skipSegment(splitContent, "split skip segment")
            callback?.onSplit(true, "skip")
            return
        }
        prepare()
        splitContent.consume()
        splitContent.advance()
        splitContent.text
        splitContent.currentSegment.id
        // 此调用不会正常返回
        finishSegment()
    } catch (e: Exception) {
        // Any Exception here is logged, then passed to failSplit as error -3001 with the message
        // text, and the callback still reports finished.
        val stackString = ThrowableUtil.getStackTraceString(e)
        Logger2.i(logTag(), stackString)
        failSplit(splitContent, TtsError(ErrorType.ERROR, -3001, e.message.toString(), e))
        callback?.onSplit(true, "finished")
    }
}
