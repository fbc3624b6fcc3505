package com.app.utils

import com.app.application.App
import com.app.beans.UserInfo
import com.app.beans.write.LocalWordCount
import com.app.network.RetrofitClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Records what the chapter editor reports (words added and seconds typed in a work) into the day's
 * LocalWordCount of that work, and uploads the word counts stored for the signed-in author; the
 * records sent are deleted once the server has them, and kept for the next start otherwise.
 */
object WordCountReportManage {

    /** While typing goes on, what was written is recorded at least this often. */
    private const val RECORD_INTERVAL_MS = 60_000L

    private var novelId: String? = null
    private var source: VolumeApi? = null
    private var lastRecordTime = 0L

    /** Starts counting the writing that source reports in the work novelId. */
    fun start(novelId: String, source: VolumeApi) {
        this.novelId = novelId
        this.source = source
        lastRecordTime = System.currentTimeMillis()
    }

    fun onTyping() {
        if (System.currentTimeMillis() - lastRecordTime >= RECORD_INTERVAL_MS) record()
    }

    fun pause() = record()

    fun stopCounting() = record()

    fun report() = reportWordCount()

    fun reportCount() = reportWordCount()

    /** Forgets the work and the editor without recording. */
    fun reset() {
        novelId = null
        source = null
    }

    fun release() {
        record()
        reset()
    }

    /**
     * Adds the words and seconds written since the last record to today's record of the work
     * (created with the session's first change as its first update time), then clears them in the
     * editor. Nothing is written when neither grew.
     */
    private fun record() {
        lastRecordTime = System.currentTimeMillis()
        val source = source ?: return
        val novelId = novelId ?: return
        val words = source.sessionWordCount
        val seconds = source.cursorPos
        if (!source.hasPendingWordCount() || (words == 0 && seconds == 0)) return
        val day = SimpleDateFormat("yyyy/MM/dd").format(Date())
        val time = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val id = day + novelId
        val record = LocalWordCount.queryByCreateDataAndNovelId(id)?.firstOrNull() ?: LocalWordCount().apply {
            createTimeAndNovelId = id
            authorId = UserInfo.getAuthorid(App.getInstance())
            this.novelId = novelId
            createTime = day
            dayFirstUpdateTime = time.format(Date(if (source.lastSaveTime > 0) source.lastSaveTime else lastRecordTime))
            wordCounts = 0L
            dayUpdateSecond = 0L
        }
        record.wordCounts = (record.wordCounts ?: 0L) + words
        record.dayUpdateSecond = (record.dayUpdateSecond ?: 0L) + seconds
        record.dayLastUpdateTime = time.format(Date(if (source.lastAutoSaveTime > 0) source.lastAutoSaveTime else lastRecordTime))
        record.saveOrUpdate(record)
        source.clear()
    }

    fun reportWordCount() {
        val records = LocalWordCount.queryAllByAuthorId(UserInfo.getAuthorid(App.getInstance())) ?: return
        // getRequestBody also drops the empty records of earlier days.
        val body = LocalWordCount.getRequestBody(records) ?: return
        RetrofitClient.getInstance().authorConfigApi.reportWordCount(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.code == 2000) {
                    LocalWordCount.deleteAll(records.filter { (it.wordCounts ?: 0L) > 0L })
                }
            }, { e -> Logger.log("WordCountReportManage", "reportWordCount: " + e.message) })
    }
}
