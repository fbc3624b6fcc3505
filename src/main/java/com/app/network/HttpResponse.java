package com.app.network;

/**
 * The envelope of every answer of the app's server: {"code":2000,"info":"...","results":...}.
 * 2000 is success; any other code carries the server's message in info, which callers turn into
 * a ServerException.
 */
public class HttpResponse<T> {

    private int code;

    private String info;

    private T results;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getResults() {
        return results;
    }
}
