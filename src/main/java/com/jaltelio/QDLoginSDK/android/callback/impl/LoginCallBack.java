package com.jaltelio.QDLoginSDK.android.callback.impl;

/**
 * 登录相关回调
 */
public abstract interface LoginCallBack
{
    /**
     * 登录回调
     */
    public abstract void callback(int code, String ticket, String message ,String qeuid ,String spto);
}
