package com.app.adapters.write

import callback.ApiCallback
import com.app.application.App

/**
 * Success handler that ignores the result on purpose.
 */
class NoOpCallback(app: App) : ApiCallback<String>(app) {

    override fun onSuccess(s: String?) {
    }
}
