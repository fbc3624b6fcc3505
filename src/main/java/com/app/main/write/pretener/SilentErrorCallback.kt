/*
 * Overrides ErrorCallback's server-error hook with an empty body, so server errors get no handling
 * from this callback.
 */
package com.app.main.write.pretener

import com.app.network.ServerException
import com.app.network.exception.ErrorCallback

class SilentErrorCallback : ErrorCallback() {

    // 忽略服务端错误
    override fun onServerError(serverException: ServerException) {
    }
}
