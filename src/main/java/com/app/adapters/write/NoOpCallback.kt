/*
 * A String value handler whose onValue ignores the received value.
 */
package com.app.adapters.write

import com.app.commponent.ValueHandler
import com.app.application.App

class NoOpCallback(app: App) : ValueHandler<String>(app) {

    override fun onValue(s: String?) {
    }
}
