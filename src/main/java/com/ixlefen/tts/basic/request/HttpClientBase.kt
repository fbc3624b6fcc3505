package com.ixlefen.tts.basic.request

import okhttp3.Callback

/**
 * The HTTP client that the speech resources fetch their configs with.
 */
interface HttpClientBase {
    fun post(url: String, headers: Map<String, String>, body: String, callback: Callback)
}
