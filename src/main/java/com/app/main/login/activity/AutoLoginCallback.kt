/*
 * Passes the result of the one-key login availability check to LoginNewActivity. Both outcomes
 * hide the loading indicator, then post to the UI thread: success hands over the pre-login data,
 * and an error hands over null.
 */
package com.app.main.login.activity

import com.ixlefen.allavo.callbacks.DefaultYWCallback
import com.ixlefen.allavo.model.IOperatorPreLogin

class AutoLoginCallback(
        private val activity: LoginNewActivity,
) : DefaultYWCallback() {

    override fun onPhoneCanAutoLogin(preLogin: IOperatorPreLogin) {
        try {
            activity.hideLoading()
            activity.runOnUiThread {
                handlePreLogin(activity, preLogin)
            }
        } catch (e: RuntimeException) {
        }
    }

    /**
     * A null pre-login makes the activity fall back to the phone-and-code form. Runtime exceptions
     * from either step are swallowed.
     */
    override fun onError(statusCode: Int, message: String?) {
        try {
            activity.hideLoading()
            activity.runOnUiThread {
                handlePreLogin(activity, null)
            }
        } catch (e: RuntimeException) {
        }
    }

    companion object {
        private fun handlePreLogin(loginNewActivity: LoginNewActivity, preLogin: IOperatorPreLogin?) {
            LoginNewActivity.handlePreLogin(loginNewActivity, preLogin)
        }
    }
}
