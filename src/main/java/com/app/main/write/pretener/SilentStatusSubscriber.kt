/*
 * Error callback that ignores server and network errors and leaves onError to the base
 * ErrorCallback behaviour, so only other failures reach the user.
 */
package com.app.main.write.pretener

import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler

class SilentStatusSubscriber : ErrorCallback() {
    override fun onServerError(serverException: ServerException) {
    }

    override fun onNetError(e: ExceptionHandler.NetException) {
    }
}
