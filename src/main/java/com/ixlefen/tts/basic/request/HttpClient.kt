/*
 * Supplies one shared DefaultHttpClient, typed as HttpClientBase, to every getClient caller.
 */
package com.ixlefen.tts.basic.request

object HttpClient {

    private val clientLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DefaultHttpClient() }

    /**
     * Initializing here forces the lazy value as soon as this object loads.
     */
    private var client: HttpClientBase = getFinalHttpClient()

    private fun getFinalHttpClient(): DefaultHttpClient {
        return clientLazy.value
    }

    @JvmStatic
    fun getClient(): HttpClientBase = client
}
