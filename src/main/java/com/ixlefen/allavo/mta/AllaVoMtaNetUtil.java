/*
 * Sends analytics JSON over HTTP through one shared OkHttpClient whose connect, read and write
 * timeouts are each 20 000 ms (20 * 1000). Two endpoint URLs are kept as constants. request,
 * doFailure and doResponse are native; the last two take a List<String> of messages alongside the
 * failure or the Response.
 */
package com.ixlefen.allavo.mta;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import shellsuperv.vmppro;

public class AllaVoMtaNetUtil {
    static {
        vmppro.init(178);
        vmppro.init(177);
        vmppro.init(176);
        vmppro.init(175);
        vmppro.init(174);
    }

    public static final String URL_RELEASE = "https://logreport.example/report/login/sdk/access";
    public static final String URL_DEBUG = "https://test.logreport.example/report/login/sdk/access";

    /**
     * Built once at class load and shared, so all requests reuse one connection pool and
     * dispatcher.
     */
    public static OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS)
            .build();

    public static native void _access$000(List msg);

    public static native void _access$100(Response response, List msg);

    public static native void request(String json);


    public static native void doFailure(List<String> msg);

    public static native void doResponse(Response response, List<String> msg);


}
