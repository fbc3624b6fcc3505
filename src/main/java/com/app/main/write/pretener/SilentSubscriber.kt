/*
 * Error callback that drops server errors, network errors and every other error, so a failed
 * request gives no feedback at all.
 */
package com.app.main.write.pretener

import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler

class SilentSubscriber : ErrorCallback() {
    override fun onServerError(serverException: ServerException) {
    }

    override fun onError(e: Throwable) {
    }

    override fun onNetError(e: ExceptionHandler.NetException) {
    }
}
