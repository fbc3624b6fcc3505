/*
 * Receives the registration outcome: code, message, username and server ticket.
 */
package com.jaltelio.QDLoginSDK.android.callback.impl;

public abstract interface RegisterCallBack
{
  public abstract void callback(int code, String message, String username, String ticket);
}
