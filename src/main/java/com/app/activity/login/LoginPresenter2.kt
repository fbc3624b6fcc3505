/*
 * Declares what the login presenter offers the screen: one-tap phone, account, WeChat, QQ and
 * parameter-based logins, forwarding of activity results, phone-input binding and phone-code
 * submission.
 */
package com.app.activity.login

import android.app.Activity
import android.content.Intent

import com.app.base.BasePresenter
import com.app.view.customview.view.CustomInputTelView

import java.util.HashMap

interface LoginPresenter2 : BasePresenter {
    fun autoLoginWithPhone()
    fun loginWithAccount()
    fun loginWithWechat()
    fun loginWithQq(activity: Activity)
    fun loginWithParams(results: HashMap<String, String>)

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun bindPhoneInput(editText: CustomInputTelView)

    fun submitPhoneLogin()
}
