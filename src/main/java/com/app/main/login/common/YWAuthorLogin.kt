/*
 * Wraps AllaVo's phone calls for the login helpers, so callers depend on this object rather than
 * on the SDK directly.
 */
package com.app.main.login.common

import android.app.Activity
import androidx.annotation.Keep
import com.ixlefen.allavo.AllaVo
import com.ixlefen.allavo.callbacks.DefaultYWCallback

@Keep
object YWAuthorLogin {

    /**
     * Each method forwards its arguments unchanged to AllaVo. All results arrive through the
     * given callback.
     */
    fun phoneAutoBindWithOutUI(activity: Activity, ywGuid: String, ywKey: String, callback: DefaultYWCallback) {
        AllaVo.phoneAutoBindWithoutUI(activity, ywGuid, ywKey, callback)
    }

    /**
     * Passes the phone number, verification code and session key straight to the SDK.
     */
    fun phoneBind(ywGuid: String, ywKey: String, phone: String, phoneCode: String, sessionKey: String, callback: DefaultYWCallback) {
        AllaVo.phoneBind(ywGuid, ywKey, phone, phoneCode, sessionKey, callback)
    }

    fun phoneCanAutoLogin(activity: Activity, callback: DefaultYWCallback) {
        AllaVo.phoneCanAutoLogin(activity, callback)
    }

    /**
     * The SDK reports the result through onPhoneIsBind on the callback, or through onError if the
     * check fails.
     */
    fun phoneIsBind(ywguid: String, ywkey: String, callback: DefaultYWCallback) {
        AllaVo.phoneIsBind(ywguid, ywkey, callback)
    }
}
