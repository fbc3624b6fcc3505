/*
 * Lazily creates one shared OkHttpClient whose network interceptor wraps every response body in
 * ProgressResponseBody. Reads of that body then report byte counts to a new ProgressDispatcher,
 * keyed by the request URL.
 */
package com.ixlefen.component.imageloader.progress

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * 全局 Glide 网络客户端
 */

class HttpClientHolder {

    companion object HttpClientFactory {

        private var client: OkHttpClient? = null

        /**
         * The first call builds the client. Later calls return the same instance, so every request
         * shares the one interceptor.
         */
        fun getOrCreateClient(): OkHttpClient? {
            if (client == null) {
                // 拦截器中监听进度变化
                client = OkHttpClient.Builder()
                    .addNetworkInterceptor(ProgressInterceptor)
                    .build()
            }
            return client
        }

        private object ProgressInterceptor : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                val originalResponse = chain.proceed(request)
                // Only the body is replaced; status and headers come from the original response.
                return originalResponse.newBuilder()
                    .body(
                        ProgressResponseBody(
                            request.url().toString(),
                            originalResponse.body()!!,
                            ProgressDispatcher()
                        )
                    )
                    .build()
            }
        }
    }
}
