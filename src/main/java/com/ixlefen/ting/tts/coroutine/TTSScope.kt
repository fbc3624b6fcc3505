/*
 * Hands out one process-wide MainScope, created on first request under a lock and reused
 * afterwards.
 */
package com.ixlefen.ting.tts.coroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

class TTSScope {

    companion object {
        private val mainScope = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MainScope()
        }

        fun getMainScope(): CoroutineScope = mainScope.value
    }

}
