package com.app.main.discover.callback

/**
 * Single hook a caller uses to ask the implementer to reload.
 */
interface DiscoverCallback {
    fun onRefresh()
}
