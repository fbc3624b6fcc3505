/*
 * Runs a one-packet system ping against the given host on an IO coroutine and reports the outcome
 * through PingCallback. startPing sends onPingStart, clears the per-instance result buffer and
 * launches the work. The worker reads every output line up to the first one with a positive
 * "time=" value, then calls onPingResult once with either the collected text and a time in
 * milliseconds, or a failure with time -1.
 */
package com.ixlefen.tts.basic.util.network.check

import android.os.SystemClock
import android.text.TextUtils
import com.ixlefen.tts.basic.coroutine.CoroutineDispatchers
import com.ixlefen.tts.basic.coroutine.YwTtsScope
import com.ixlefen.tts.basic.util.ThrowableUtil
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import app.reporter.log.Logger2
import kotlinx.coroutines.launch

class PingUtil(private val url: String = "www.qq.com",private val callBack: PingCallback) {
    companion object {
        private var lastResult = ""
    }
    private val resultBuffer = StringBuffer()

    /**
     * Returns -1 when no time can be read. For example, "64 bytes from h: icmp_seq=1 ttl=52
     * time=12.3 ms" gives the text after "time=", which is "12.3 ms". Cutting that at the first
     * space gives 12.3f. A line without "time=" leaves the text empty, so toFloat throws and -1 is
     * returned. A time with no trailing space makes indexOf return -1, substring throws, and -1 is
     * returned as well.
     */
    private fun parsePingTime(ping: String): Float {
        var timeout = -1f
        try {
            var time = ""
            if (ping.contains("time=")) {
                val timeStartIndex = ping.indexOf("time=") + "time=".length
                time = ping.substring(timeStartIndex).let { s -> s.substring(0, s.indexOf(" ")) }
            }
            timeout = time.toFloat()
        } catch (e: Exception) {
        }
        return timeout
    }

    fun startPing() {
        callBack.onPingStart("PING " + url + "\n")
        // Clears text from an earlier run so that a reused instance does not report old output.
        resultBuffer.setLength(0)
        pingUrl(url)
    }

    private fun pingUrl(url: String) {
        YwTtsScope.getScope().launch(CoroutineDispatchers.ioDispatcher()) {
            try {
                val startTime = SystemClock.uptimeMillis()
                var exitCode = -1
                var timeout = 0f
                var inputStream: InputStream? = null
                var inputStreamReader: InputStreamReader? = null
                var bufferedReader: BufferedReader? = null
                var process: Process? = null
                try {
                    // The host is passed as a single argument so it cannot add further ping options
                    val p = Runtime.getRuntime()
                        .exec(arrayOf("ping", "-c", "1", url))
                    process = p
                    // Blocks until ping exits, and only then reads its output, so the exit code is
                    // known before the text is checked.
                    exitCode = p.waitFor()
                    inputStream = p.inputStream
                    inputStreamReader = InputStreamReader(inputStream)
                    bufferedReader = BufferedReader(inputStreamReader)
                    var isPing = false
                    for (line in bufferedReader.readLines()) {
                        val pingResult = line.trim()
                        Logger2.debug("PINGUtil", "ping result = $pingResult")
                        timeout = parsePingTime(pingResult)
                        // The line that carries the time ends the loop before it is appended, so
                        // the buffer holds only the header lines that come before it.
                        if (timeout > 0) {
                            isPing = true
                            break
                        }
                        resultBuffer.append(pingResult)
                    }
                    // When no line has a positive time, the last parse may have left -1, so the
                    // value is reset to 0 and the duration fallback below takes over.
                    if (!isPing) timeout = 0f
                } catch (e: Exception) {
                    e.printStackTrace()
                    timeout = 0f
                } finally {
                    // Each reader and stream is closed separately, and each is null-checked,
                    // because an exception may stop the setup at any step.
                    inputStream?.let {
                        ThrowableUtil.closeQuietly(it)
                    }
                    inputStreamReader?.let {
                        ThrowableUtil.closeQuietly(it)
                    }
                    bufferedReader?.let {
                        ThrowableUtil.closeQuietly(it)
                    }
                    // Closes the process's remaining streams, ignoring any failure, and then kills
                    // the process so no child ping is left running.
                    process?.let {
                        try {
                            it.errorStream.close()
                        } catch (ignored: Exception) {
                        }
                        try {
                            it.outputStream.close()
                        } catch (ignored: Exception) {
                        }
                        it.destroy()
                    }
                }
                // No time in the output: fall back to the measured duration
                if (timeout == -1f || timeout == 0f) {
                    timeout = (SystemClock.uptimeMillis() - startTime).toFloat()
                }
                // Success needs exit code 0 and at least one line collected before the timed line;
                // anything else is reported as a failure.
                if (exitCode == 0 && !TextUtils.isEmpty(resultBuffer.toString())) {
                    Logger2.debug("PINGUtil", "PING success timeout=$timeout")
                    callBack.onPingResult(exitCode, resultBuffer.toString(), timeout)
                } else {
                    Logger2.error("PINGUtil", "PING fail")
                    callBack.onPingResult(exitCode, "失败\n", -1f)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
