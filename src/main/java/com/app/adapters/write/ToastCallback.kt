/*
 * A String value handler that shows each received value as a toast.
 */
package com.app.adapters.write

import com.app.commponent.ValueHandler
import com.app.application.App
import com.app.view.ToastHelper

class ToastCallback(app: App) : ValueHandler<String>(app) {

    override fun onValue(s: String?) {
        ToastHelper.showToast(s)
    }
}
