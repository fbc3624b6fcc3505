package com.jaltelio.QDLoginSDK.util.httpclient;

/**
 * Outcome of one call to the login server: 0 with the body on success, else a negative code with
 * a message.
 */
public class HttpResult {
    private final int code;
    private final String resp;

    public HttpResult(int code) {
        this(code, null);
    }

    public HttpResult(int code, String resp) {
        this.code = code;
        this.resp = resp;
    }

    public int getCode() {
        return code;
    }

    public String getResp() {
        return resp;
    }

    public boolean checkSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "code=" + code + ",resp=" + resp;
    }
}
