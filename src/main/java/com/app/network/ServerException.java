package com.app.network;

/**
 * The server answered, but with a code other than 2000; the message is the server's info.
 */
public class ServerException extends RuntimeException {

    private final int code;
    /**
     * The raw body of the refused response, when the thrower has it; null otherwise.
     */
    private String result;

    public ServerException(int code, String info) {
        super(info);
        this.code = code;
    }

    public ServerException(int code, String info, String result) {
        this(code, info);
        this.result = result;
    }

    public String getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }
}
