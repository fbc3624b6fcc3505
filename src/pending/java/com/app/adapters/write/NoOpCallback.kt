package com.app.adapters.write

import com.app.network.base.ApiCallback
import com.app.application.App

/**
 * Success handler that ignores the result on purpose.
 */
class NoOpCallback(app: App) : ApiCallback<String>(app) {

    override fun onSuccess(s: String?) {
    }
}
