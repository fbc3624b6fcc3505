/*
 * The contract the login presenter works through: it reads the typed number, code, country code,
 * target url and login type, and drives tips, loading, the code button, the login button and the
 * final result.
 */
package contract

import android.app.Activity
import android.content.Context
import com.app.view.customview.view.CustomInputTelView

/**
 * What the login presenter reads from and drives on the login screen (LoginNewActivity).
 */
interface LoginView {
    fun showTips(tips: String?)

    fun isActivityFinishing(): Boolean

    fun setValidCodeText(text: String)

    fun setLoginClickable(clickable: Boolean)

    fun hideLoading()

    fun showLoading()

    fun getContext(): Context

    fun getActivity(): Activity

    fun getUrl(): String

    fun getInputText(): String

    fun getValidCodeInputText(): String

    fun getCountryCode(): String

    fun onLoginResult(flag: Boolean)

    /**
     * The type set here is read back through getLoginType once the SDK answers.
     */
    fun setLoginType(type: String)

    fun getLoginType(): String

    fun setValidationButtonState(validationButtonState: CustomInputTelView.ValidationButtonState)
}
