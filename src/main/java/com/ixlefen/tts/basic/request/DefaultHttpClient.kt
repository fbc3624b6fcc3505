/*
 * Sends asynchronous POST requests through one OkHttp client held by the instance, and hands the
 * reply or failure to the caller's OkHttp callback.
 */
package com.ixlefen.tts.basic.request

import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Posts through OkHttp; the body takes its media type from the Content-Type header.
 */
class DefaultHttpClient : HttpClientBase {

    private val client = OkHttpClient()

    override fun post(url: String, headers: Map<String, String>, body: String, callback: Callback) {
        // Without a Content-Type header the body goes as application/json; the headers given are
        // also set on the request below.
        val mediaType = MediaType.parse(headers["Content-Type"] ?: "application/json")
        val builder = Request.Builder().url(url).post(RequestBody.create(mediaType, body))
        headers.forEach { (name, value) -> builder.header(name, value) }
        client.newCall(builder.build()).enqueue(callback)
    }
}
