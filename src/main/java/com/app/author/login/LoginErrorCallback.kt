/*
 * Receives a login step's error status and message, which may be null.
 */
package com.app.author.login

interface LoginErrorCallback {
    fun onError(status: Int, msg: String?)
}
