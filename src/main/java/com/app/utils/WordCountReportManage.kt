package com.app.utils

import com.app.application.App
import com.app.beans.UserInfo
import com.app.beans.write.LocalWordCount
import com.app.network.RetrofitClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Uploads the word counts that the editor stored in LocalWordCount for the signed-in author; the
 * records sent are deleted once the server has them, and kept for the next start otherwise.
 */
object WordCountReportManage {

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
