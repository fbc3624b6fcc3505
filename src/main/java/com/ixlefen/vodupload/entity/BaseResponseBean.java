package com.ixlefen.vodupload.entity;

/**
 * The upload service's envelope: code 0 is success, any other code comes with a message.
 */
public class BaseResponseBean {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
