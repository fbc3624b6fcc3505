/*
 * Receives an automatic phone login's user model, or its error status and message.
 */
package com.app.author.login

import com.ixlefen.allavo.model.AllaVoUserModel

interface AutoLoginResultCallback {

    fun onLoginSuccess(loginUserModel: AllaVoUserModel?)

    fun onError(status: Int, msg: String?)

}
