package com.jaltelio.QDLoginSDK.android.callback.impl;

/**
 * Password login callbacks. Besides the final login result from LoginCallBack, these report
 * intermediate steps: image verification code, e-key state, card selection and phone code sending.
 */
public abstract interface PwdLoginCallBack extends LoginCallBack
{
    /**
     * 用户登录密码输错后，要求输入验证码的时候的回调
     * @param code
     *            返回码
     * @param message
     *            返回消息
     * @param username
     *            用户名
     * @param imgSrc
     *            要输入验证码的时候的验证码链接地址
     */
    public abstract void imageVerifyCodeCallBack(int code, String message,
                                                 String username, String imgSrc);

    /**
     * e键的当前状态
     *
     * @param code
     *            返回码
     * @param message
     *            返回消息
     * @param username
     *            用户名
     * @param keyInfo
     *            用户下一步操作时的传入参数
     */
    public abstract void eKeyCallBack(int code, String message,
                                      String username, String keyInfo);

    /**
     * 选择卡的验证
     *
     * @param code
     *            返回码
     * @param message
     *            返回消息
     * @param username
     *            用户名
     * @param cardIndexs
     *            卡的索引
     */
    public abstract void eCardCallBack(int code, String message, String username, String[] cardIndexs);

    /**
     * 手机验证码登录时，验证码发送结果回调
     *
     * @param code
     *            返回码
     * @param message
     *            返回消息
     */
    public abstract void phoneVerifyCodeCallBack(int code, String message);
}
