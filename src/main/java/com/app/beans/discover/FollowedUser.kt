package com.app.beans.discover

//关注列表
data class FollowedUser(
    val authorIdentity: String,
    val authorIdentityIcon: String,
    val cauthorId: String,
    val guid: String,
    val userCover: String,
    val userName:String,
    val portraitDecoration: String
)
