package com.app.network;

/**
 * The server answered, but with a code other than 2000; the message is the server's info.
 */
public class ServerException extends RuntimeException {

    private final int code;

    public ServerException(int code, String info) {
        super(info);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
