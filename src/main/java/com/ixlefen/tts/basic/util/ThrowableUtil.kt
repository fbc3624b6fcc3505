package com.ixlefen.tts.basic.util

import android.util.Log
import java.io.Closeable

/**
 * Turns errors and long texts into short log lines for the speech engines, and closes streams
 * without letting a failed close escape.
 */
object ThrowableUtil {

    private const val ABBREVIATE_LENGTH = 20

    @JvmStatic
    fun getStackTraceString(throwable: Throwable?): String = Log.getStackTraceString(throwable)

    @JvmStatic
    fun describe(throwable: Throwable?): String =
        if (throwable == null) "null" else "${throwable.javaClass.simpleName}: ${throwable.message}"

    @JvmStatic
    fun abbreviate(text: CharSequence?): String {
        if (text == null) return "null"
        if (text.length <= ABBREVIATE_LENGTH) return text.toString()
        return "${text.subSequence(0, ABBREVIATE_LENGTH)}...(${text.length})"
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            Log.w("ThrowableUtil", "close failed", e)
        }
    }
}
