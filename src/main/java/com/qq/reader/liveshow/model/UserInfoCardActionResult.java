/*
 * Gson model of a user info card action reply that holds only the integer "code".
 */
package com.qq.reader.liveshow.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoCardActionResult {
    @SerializedName("code")
    public int code;
}
