/*
 * Declares what the login screen offers its presenter: loading and validation-button control, the
 * login type, finishing state, and read access to the host activity, context, URL, typed phone
 * number, country code and verification code.
 */
package com.app.activity.login

import android.app.Activity
import android.content.Context

import com.app.base.BaseView
import com.app.view.customview.view.CustomInputTelView

interface LoginView : BaseView<LoginPresenter2> {
    fun setValidCode(text: String)

    fun hideLoading()
    fun showLoading()
    fun setLoginType(loginType: String)

    fun isActivityFinishing(): Boolean


    val loginType: String

    val activity: Activity

    val context: Context

    val url: String

    val inputText: String

    val countryCode: String

    fun getValidCodeInput(): String

    fun setValidationButtonState(validationButtonState: CustomInputTelView.ValidationButtonState)
}
