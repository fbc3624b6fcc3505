/*
 * Error callback for the novel list load; all three overrides have empty bodies, so failed loads
 * leave the list and count unchanged, with no message.
 */
package com.app.main.write.fragment

import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler

/**
 * Service 错误捕获
 */
class NovelRequestErrorHandler : ErrorCallback() {
    override fun onError(e: Throwable) {
    }

    override fun onNetError(netException: ExceptionHandler.NetException) {
    }

    override fun onServerError(serverException: ServerException) {

    }
}
