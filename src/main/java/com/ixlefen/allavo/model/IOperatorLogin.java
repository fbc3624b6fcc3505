package com.ixlefen.allavo.model;

/**
 * The carrier's answer to a one-key login (YWCallBack.onOperatorLogin).
 */
public interface IOperatorLogin {
    int getOperatorType();

    String getToken();

    String getAccessCode();

    String getAuthCode();
}
