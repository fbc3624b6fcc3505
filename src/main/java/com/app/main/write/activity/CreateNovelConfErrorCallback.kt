package com.app.main.write.activity

import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.view.ToastHelper
import com.ixlefen.authorapp.R

/**
 * Network failures keep the base handling and show the network message, and server failures
 * show the server's message as a toast.
 */
class CreateNovelConfErrorCallback : ErrorCallback() {
    override fun onNetError(netException: ExceptionHandler.NetException) {
        super.onNetError(netException)
        ToastHelper.showResToast(R.string.error_net)
    }

    override fun onServerError(serverException: ServerException) {
        //展示吐司
        ToastHelper.showToast(serverException.message)
    }
}
