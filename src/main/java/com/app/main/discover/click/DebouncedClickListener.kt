package com.app.main.discover.click

import android.view.View

/**
 * Invokes [onDebouncedClick] only when at least a second has passed since the previous click.
 */
abstract class DebouncedClickListener : View.OnClickListener {
    /**
     * Shared by every instance, so a click on one view counts against clicks on any other.
     */
    companion object {
        private var lastClickTime: Long = 0
    }

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= 1000L) {
            onDebouncedClick(v)
        }
        // Updated on every click, whether or not it was forwarded.
        lastClickTime = now
    }

    abstract fun onDebouncedClick(v: View)
}
