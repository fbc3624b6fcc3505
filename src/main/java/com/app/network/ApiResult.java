/*
 * Holds a server reply's status code, message and raw data string, as filled in by Gson or by its
 * constructors.
 */
package com.app.network;

public class ApiResult {

    /**
     * Gson reads the code from either "code" or "returnCode".
     */
    @com.google.gson.annotations.SerializedName(value="code" , alternate = {"returnCode"})
    private int code;

    /**
     * The message may arrive as "info", "returnMsg" or "message".
     */
    @com.google.gson.annotations.SerializedName(value="info", alternate = {"returnMsg", "message"})
    private String message;

    /**
     * With no annotation, Gson maps only the "data" key here; the two-argument constructor leaves
     * it null.
     */
    private String data;

    public ApiResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode(){
        return code;
    }
    public String getMessage(){
        return message;
    }

    public String getData(){
        return data;
    }

    public ApiResult(int code, String message, String data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }
}
