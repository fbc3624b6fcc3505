/*
 * Immutable topic record; @Keep stops shrinkers from removing or renaming it.
 */
package com.app.beans.discover

import androidx.annotation.Keep

@Keep
data class Topic(
        val caid: String,
        val tagIcon: String,
        val title: String,
        val url: String,
        val articleType: Int,
        val icon: String
)
