/*
 * Forwards every PwdLoginCallBack method unchanged to a single delegate. The constructor unwraps a
 * wrapper argument and keeps that wrapper's delegate, so wrapping a wrapper adds no extra
 * forwarding layer.
 */
package com.jaltelio.QDLoginSDK.android.callback.wrapper;

import com.jaltelio.QDLoginSDK.android.callback.impl.PwdLoginCallBack;

public class PwdLoginCallBackWrapper
  implements PwdLoginCallBack
{
  private PwdLoginCallBack delegate;

  public PwdLoginCallBackWrapper(PwdLoginCallBack callBack)
  {
    // A null callBack is stored as is, and every forwarding call then throws NullPointerException.
    if ((callBack instanceof PwdLoginCallBackWrapper))
      this.delegate = ((PwdLoginCallBackWrapper)callBack).delegate;
    else
      this.delegate = callBack;
  }

  public void callback(int code, String ticket, String message,String qeuid, String spto)
  {
    this.delegate.callback(code, ticket, message,qeuid, spto);
  }

  public void eCardCallBack(int code, String message, String username, String[] cardIndexs)
  {
    this.delegate.eCardCallBack(code, message, username, cardIndexs);
  }

  public void eKeyCallBack(int code, String message, String username, String keyInfo)
  {
    this.delegate.eKeyCallBack(code, message, username, keyInfo);
  }

  public void imageVerifyCodeCallBack(int code, String message, String username, String imgSrc)
  {
    this.delegate.imageVerifyCodeCallBack(code, message, username, imgSrc);
  }

  public void phoneVerifyCodeCallBack(int code, String message)
  {
    this.delegate.phoneVerifyCodeCallBack(code, message);
  }
}
