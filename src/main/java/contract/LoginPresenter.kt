package contract

import android.app.Activity
import android.content.Intent
import com.app.view.customview.view.CustomInputTelView
import com.app.base.BasePresenter

/**
 * The login actions of LoginNewActivity: phone and code, one-key with the local number, account,
 * WeChat and QQ. Every path ends in the app's own login with the SDK's ywGuid and ywKey.
 */
interface LoginPresenter : BasePresenter {
    fun bindInputView(inputView: CustomInputTelView)

    fun phoneLogin()

    fun oneKeyLogin()

    fun accountLogin()

    fun wechatLogin()

    fun qqLogin(activity: Activity)

    fun wxLoadUserData(params: HashMap<String, String>)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
