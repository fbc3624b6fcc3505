/*
 * Sends the whole paragraph text of one split to the long-audio service and turns the reply into a
 * single ChapterAudioData for splitCallback. A success gives a segment that spans the entire split
 * text, with per-paragraph start and end times and, if asked for, the raw audio. Error,
 * network-error and server-error replies each give an error segment with code -2000 instead. Every
 * branch calls onSegmentReady before onSplitFinished. The request and merge steps are timed with
 * logTime.
 */
package com.ixlefen.tts.multispeaker.textsplitter

import android.util.TimingLogger
import com.ixlefen.tts.basic.exception.ErrorType
import com.ixlefen.tts.basic.util.ThrowableUtil
import errors.TtsError
import model.ParagraphInfo
import splitter.SplitContentHolder
import app.reporter.log.Logger2
import audiodata.ChapterAudioData
import audiodata.CommonRequestParams
import longaudio.LongAudioErrorResponse
import longaudio.LongAudioNetError
import longaudio.LongAudioServerError
import longaudio.LongAudioSuccessResponse
import report.ReportKeys

internal fun MultiSpeakerTextSplitter.startSplitInternal(
    splitContent: SplitContentHolder.SplitContent,
    paragraphsContent: String,
    multiCommonReqPara: CommonRequestParams,
    logTime: TimingLogger,
    paragraphInputList: List<MultiSpeakerTextSplitter.ParagraphInput>
) {
    // Runs synchronously, so the caller's thread waits for the service reply before any callback
    // fires.
    val longAudioResponse = longAudioService().requestLongAudio(
        splitContent.bookId, splitContent.chapterId, paragraphsContent,
        splitContent.speaker.id, multiCommonReqPara
    )
    logTime.addSplit("query end")
    when (longAudioResponse) {
        is LongAudioSuccessResponse -> {
            val logid = longAudioResponse.logId

            // A groupId of zero or less, such as -1, is stored as 0.
            val groupId =
                if (splitContent.groupId > 0) splitContent.groupId else 0

            // Takes a fresh id from the shared generator for each segment. The range 0 to
            // text.length covers the whole split text, because one audio file serves all the
            // paragraphs.
            val segmentData = ChapterAudioData(
                MultiSpeakerTextSplitter.idGenerator().getAndIncrement(),
                0, splitContent.text.length,
                splitContent.bookId, splitContent.chapterId, splitContent.text,
                longAudioResponse.audioUrl, longAudioResponse.audioInfo, groupId
            )
            segmentData.speaker = splitContent.speaker
            segmentData.extraInfo = longAudioResponse.extraInfo

            val paraList = ArrayList<ParagraphInfo>()
            // Stops at the first paragraph the response has no timing for
            for (index in paragraphInputList.indices) {
                val paragraphInput = paragraphInputList[index]
                val item = longAudioResponse.paragraphs[index] ?: break
                // The index is the position in paragraphInputList, which is also the position used
                // to look up the timing. A paragraph with null text gets length 0.
                paraList.add(ParagraphInfo(
                    index = index,
                    paragraphStartTime = item.startTime,
                    paragraphEndTime = item.endTime
                ).apply {
                    paragraphId = paragraphInput.paragraphId
                    textLength = paragraphInput.text?.length ?: 0
                })
            }
            segmentData.paragraphs = paraList

            // Audio bytes are attached and enabled only when the split asked for them; otherwise
            // the segment carries just the URL and info.
            if (splitContent.needAudioData) {
                val audioData = longAudioResponse.audioData
                segmentData.audioDataHolder.apply {
                    enabled = true
                    data = audioData
                }
            }

            logTime.addSplit("merge data end ")
            logTime.dumpToLog()

            // If splitCallback() returns null, nothing is reported, but the log id is still saved
            // below.
            splitCallback()?.onSegmentReady(segmentData)
            splitCallback()?.onSplitFinished(true, null)

            saveToken(logid)
        }
        is LongAudioErrorResponse -> {
            val segmentData = createSegmentData(splitContent)
            // A generic failure reply carries the stack trace of its throwable as detail and the
            // throwable's message.
            segmentData.error = TtsError(
                ErrorType.ERROR,
                -2000,
                longAudioResponse.error.let {
                    ThrowableUtil.getStackTraceString(it)
                },
                longAudioResponse.error.message
            )
            splitCallback()?.onSegmentReady(segmentData)
            splitCallback()?.onSplitFinished(false, "request failed")

        }
        is LongAudioNetError -> {
            val segmentData = createSegmentData(splitContent)
            // Built the same way as the error branch, but typed as CLIENT_NET_ERROR and also
            // counted under the NET_ERROR report key.
            segmentData.error = TtsError(
                ErrorType.CLIENT_NET_ERROR,
                -2000,
                longAudioResponse.error.let {
                    ThrowableUtil.getStackTraceString(it)
                },
                longAudioResponse.error.message
            )
            splitCallback()?.onSegmentReady(segmentData)
            splitCallback()?.onSplitFinished(false, "request failed")
            reportKey(ReportKeys.NET_ERROR)
        }
        is LongAudioServerError -> {
            Logger2.info(
                "MultiSpeakerTextSplitter",
                "get long audio url failed : $longAudioResponse"
            )
            val segmentData = createSegmentData(splitContent)
            // A server error carries no throwable, so only the response code, as text, is kept. It
            // is counted under SERVER_ERROR and finishes with an empty message.
            segmentData.error = TtsError(
                ErrorType.SERVER_ERROR,
                -2000,
                longAudioResponse.code.toString()
            )
            splitCallback()?.onSegmentReady(segmentData)
            splitCallback()?.onSplitFinished(false, "")
            reportKey(ReportKeys.SERVER_ERROR)
        }
    }
}
