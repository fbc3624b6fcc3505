package com.qq.reader.liveshow.presenters;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The live room's one HTTP client: GET requests answered on the given callback. */
public class OKhttpHelper {

    private static final OKhttpHelper INSTANCE = new OKhttpHelper();

    private final OkHttpClient client = new OkHttpClient();

    public static OKhttpHelper getInstance() {
        return INSTANCE;
    }

    /** Sends a GET to url with the given headers (none when null); the answer goes to callback. */
    public void getAsync(String url, Callback callback, Map<String, String> header) throws IOException {
        Request.Builder request = new Request.Builder().url(url).get();
        if (header != null) {
            for (Map.Entry<String, String> entry : header.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(request.build()).enqueue(callback);
    }
}
