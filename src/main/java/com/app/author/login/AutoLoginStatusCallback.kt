/*
 * Receives success, or an error status and message, from a phone check or bind.
 */
package com.app.author.login

interface AutoLoginStatusCallback {

    fun onError(status: Int, msg: String?)

    fun success()

}
