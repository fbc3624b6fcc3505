/*
 * Carries edit-permission settings as Int flags that default to -1 and day limits that default to
 * 60 and 365; the three tip strings have no default, so callers must pass them.
 */
package com.app.beans.common

import androidx.annotation.Keep

@Keep
data class EditInfoCtrBean constructor(

    var authorNameTips: String,

    var isCanModifyAvatar: Int = -1,

    var isCanModifyName: Int = -1,

    var limitDays: Int = 60,

    var words: String = "系统维护中，暂时限制修改",

    var isCanModifyNickName: Int = -1,

    var isCanModifyNickNameTips: String,

    var isCanModifyNickNameAvatar: Int = -1,

    var isCanModifyNickNameAvatarTips: String,


    //用户昵称 头像更新周期
    var nickNamelimitDays: Int = 365,
)
