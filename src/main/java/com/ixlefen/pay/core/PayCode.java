/*
 * Holds the int result codes for pay calls. Zero and the positive codes mark success or a next
 * step (open a web view, order placed, SMS sent, quick pay done); negative codes mark failures.
 */
package com.ixlefen.pay.core;

import shellsuperv.vmppro;

public class PayCode {

    /**
     * 支付成功
     */
    public static final int PAY_RESULT_SUCCESS = 0;

    /**
     * 返回的信息需要打开WebView
     */
    public static final int PAY_RESULT_WEB = 1;

    /**
     * 下单成功
     */
    public static final int PAY_RESULT_PAY_ORDER_SUCCESS = 2;

    /**
     * 发送短信成功
     */
    public static final int PAY_RESUTL_SEND_SMS = 3;

    public static final int PAY_RESULT_QUICK_PAY_SUCCESS = 4;

    /**
     * 默认支付失败
     */
    public static final int ERROR_SDK_PAY_FAIL = -1;

    /**
     * 用户取消
     */
    public static final int ERROR_SDK_PAY_CANCEL = -2;

    /**
     * 下单失败
     */
    public static final int ERROR_SDK_PAY_ORDER_ERROR = -3;

    /**
     * 支付SDK未安装
     */
    public static final int ERROR_SDK_NOT_INSTALLED = -4;

    /**
     * 支付SDK版本不支持
     */
    public static final int ERROR_SDK_NOT_VER_SUPPORTED = -5;

    /**
     * 支付异常
     */
    public static final int ERROR_SDK_EXCEPTION = -6;

    static {
        // Runs once at class initialization, before getErrorMsg can first be called.
        vmppro.init(2284);
    }

    /**
     * Throws so that even reflective construction fails; the class only holds constants and a
     * static method.
     */
    private PayCode() {
        throw new RuntimeException("Not Supported");
    }

    /**
     * Native and package-private; takes an int host value and an error code string and returns a
     * String.
     */
    static native String getErrorMsg(int host, String errorCode);

}
