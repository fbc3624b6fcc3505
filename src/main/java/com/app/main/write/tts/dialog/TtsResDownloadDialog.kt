package com.app.main.write.tts.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks before the voice resources of [resSize] are loaded over a mobile network, or, with
 * [isRetry], offers to try again after the engine failed to start. The defaults are only for the
 * system, which re-creates a showing dialog after a rotation or a restore without its listener.
 */
class TtsResDownloadDialog(private val resSize: String = "", private val isRetry: Boolean = false) : DialogFragment() {

    interface OnDownloadListener {
        fun onDownload()
    }

    private var listener: OnDownloadListener? = null

    fun setOnDownloadListener(listener: OnDownloadListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created dialog could not download or retry: it closes, and tapping listen asks again.
        if (listener == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val message = if (isRetry) "语音引擎启动失败，是否重试？" else "听书需要下载语音包（$resSize），当前不是WiFi网络，是否下载？"
        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(if (isRetry) "重试" else "下载") { _, _ -> listener?.onDownload() }
            .setNegativeButton("取消", null)
            .create()
    }
}
