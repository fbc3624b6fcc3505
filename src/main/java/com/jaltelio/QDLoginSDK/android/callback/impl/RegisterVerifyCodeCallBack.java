/*
 * Receives the verify-code outcome, whether an image code is needed, and its source.
 */
package com.jaltelio.QDLoginSDK.android.callback.impl;

public abstract interface RegisterVerifyCodeCallBack
{
  public abstract void callback(int code, String message, boolean needValidateCode, String imgSrc);
}
