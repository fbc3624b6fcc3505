package com.app.beans.discover

import androidx.annotation.Keep

//推荐用户
@Keep
data class Follow(
    val authorIdentityIcon: String,
    val authorid: String,
    val avatar: String,
    val portraitDecoration: String,
    val expertIn: String,
    val guid: String,
    val nickname: String,
    var isFollowed: Int,
    val qdCollegeIsVip: Boolean
)
