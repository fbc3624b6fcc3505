package com.app.adapters.write

import com.app.network.base.ApiCallback
import com.app.application.App
import com.app.view.ToastHelper

/**
 * Success handler that shows the returned string as a toast.
 */
class ToastCallback(app: App) : ApiCallback<String>(app) {

    override fun onSuccess(s: String?) {
        ToastHelper.showToast(s)
    }
}
