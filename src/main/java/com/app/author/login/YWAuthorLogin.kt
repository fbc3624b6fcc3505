package com.app.author.login

import android.app.Activity
import android.content.ContentValues
import androidx.annotation.Keep
import com.ixlefen.allavo.AllaVo
import com.ixlefen.allavo.callbacks.DefaultYWCallback
import com.ixlefen.allavo.ui.helper.LoginHelper

/**
 * A thin wrapper. Each method passes its arguments unchanged to AllaVo or LoginHelper, and the
 * given callback receives the result.
 */
@Keep
object YWAuthorLogin {

    /**
     * 服务器验证token是否绑定了手机号
     */
    fun phoneIsBind(ywguid: String, ywkey: String, callBack: DefaultYWCallback) {
        AllaVo.phoneIsBind(ywguid, ywkey, callBack)
    }

    /**
     * 自动登录
     */
    fun phoneAutoLogin(activity: Activity, params: ContentValues, callBack: DefaultYWCallback) {
        // Goes through LoginHelper rather than AllaVo, like phoneAutoBind.
        LoginHelper.phoneAutoLogin(activity, params, callBack)
    }

    /**
     * 绑定手机号
     */
    fun phoneBind(ywguid: String, ywkey: String, phone: String, phoneCode: String,
                  sessionKey: String, callBack: DefaultYWCallback) {
        AllaVo.phoneBind(ywguid, ywkey, phone, phoneCode, sessionKey, callBack)
    }

    /**
     * 该接口主要用来查询APP是否可以自动登录
     */
    fun phoneCanAutoLogin(activity: Activity, callBack: DefaultYWCallback) {
        AllaVo.phoneCanAutoLogin(activity, callBack)
    }

    fun phoneAutoBind(activity: Activity, loginData: ContentValues, callBack: DefaultYWCallback) {
        LoginHelper.phoneAutoBind(activity, loginData, callBack);
    }

    fun phoneAutoBindWithOutUI(activity: Activity, ywguid: String, ywkey: String, callBack: DefaultYWCallback) {
        AllaVo.phoneAutoBindWithoutUI(activity, ywguid, ywkey, callBack);
    }

}
