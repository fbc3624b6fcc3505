package com.app.network;

/**
 * The envelope of every answer of the app's server: {"code":2000,"info":"...","results":...}.
 * 2000 is success; any other code carries the server's message in info, which callers turn into
 * a ServerException. The login answer carries its account under "result" and the session id
 * under "PHPSESSID"; they are kept so that the login's parser reads them back from this object.
 */
public class HttpResponse<T> {

    private int code;

    private String info;

    private T results;

    private Object result;

    @com.google.gson.annotations.SerializedName("PHPSESSID")
    private String sessionId;

    public HttpResponse() {
    }

    /**
     * An answer built by the app itself, e.g. an empty page that stands for "nothing to load".
     */
    public HttpResponse(int code, String info, T results) {
        this.code = code;
        this.info = info;
        this.results = results;
    }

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
