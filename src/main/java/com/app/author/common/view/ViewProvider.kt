/*
 * Implementers return a View and a String through getTitle2.
 */
package com.app.author.common.view

import android.view.View

interface ViewProvider {
    fun getView(): View;

    fun getTitle2(): String
}
