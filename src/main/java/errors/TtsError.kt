package errors

/**
 * An error of the read-aloud engine: a code (the callers treat -2 as "already running") and a
 * message.
 */
class TtsError(private val code: Int = -1, val msg: String = "") {

    fun getCode(): Int = code

    override fun toString(): String = "TtsError(code=$code, msg=$msg)"
}
