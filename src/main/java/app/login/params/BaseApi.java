package app.login.params;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import org.json.JSONObject;

/**
 * The older request path: form requests through Volley, file uploads and downloads through
 * OkHttp, each sent with the session's common parameters as cookies (RequestParams).
 */
public class BaseApi {

    /** The shared request queue; logging out drops it, so a new session starts a new queue. */
    public static RequestQueue instance;

    private static final OkHttpClient fileClient = new OkHttpClient();

    protected Context context;

    public BaseApi(Context context) {
        // An activity's field initializers hand in a context that is not attached yet, so its
        // application is asked for only when the queue is made. A fragment builds its API in its
        // constructor, before it has an activity: the app's context serves then.
        this.context = context != null ? context : com.app.application.App.getInstance();
    }

    /** The session's common parameters, sent as cookies with every request. */
    public static Map<String, String> getCookies() {
        return RequestParams.buildCommonHeaders();
    }

    private static String cookieHeader() {
        StringBuilder cookies = new StringBuilder();
        for (Map.Entry<String, String> cookie : getCookies().entrySet()) {
            cookies.append(cookie.getKey()).append('=').append(cookie.getValue()).append("; ");
        }
        return cookies.toString();
    }

    /**
     * Sends a form request: GET puts params in the query, POST in the body. The listener gets
     * the answer's text on the main thread.
     */
    protected void sendRequest(int method, String url, final HashMap<String, String> params,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        sendRequest(method, url, params, null, listener, errorListener);
    }

    /**
     * Sends a form request and waits for its answer as JSON, with the extra headers if any.
     * Returns null when the request fails or the answer is not JSON. Not for the main thread.
     */
    public JSONObject requestJson(int method, String url, HashMap<String, String> params,
                                  Map<String, String> extraHeaders) {
        RequestFuture<String> future = RequestFuture.newFuture();
        sendRequest(method, url, params, extraHeaders, future, future);
        try {
            return new JSONObject(future.get(30, TimeUnit.SECONDS));
        } catch (Exception e) {
            return null;
        }
    }

    private void sendRequest(int method, String url, final HashMap<String, String> params,
                             final Map<String, String> extraHeaders,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        String target = url;
        if (method == com.android.volley.Request.Method.GET && params != null && !params.isEmpty()) {
            StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(encode(param.getKey())).append('=').append(encode(param.getValue())).append('&');
            }
            target = query.substring(0, query.length() - 1);
        }
        StringRequest request = new StringRequest(method, target, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookieHeader());
                if (extraHeaders != null) {
                    headers.putAll(extraHeaders);
                }
                return headers;
            }
        };
        synchronized (BaseApi.class) {
            if (instance == null) {
                // Volley.newRequestQueue also links the Apache client of Android's oldest
                // versions, which newer ones no longer carry; the queue is the same one it makes.
                Context app = context.getApplicationContext();
                instance = new RequestQueue(new DiskBasedCache(new File(app.getCacheDir(), "volley")), new BasicNetwork(new HurlStack()));
                instance.start();
            }
            instance.add(request);
        }
    }

    private static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Uploads a file as the multipart field fieldName beside the params. The callback hears the
     * percentage sent, then the answer (or the failure), on OkHttp's thread.
     */
    protected void uploadFile(String url, File file, String fieldName, HashMap<String, String> params,
                              final ProgressCallback<okhttp3.Response> callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        body.addFormDataPart(fieldName, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        final RequestBody whole = body.build();
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return whole.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return whole.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long sent;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        sent += byteCount;
                        callback.onProgress(total > 0 ? (int) (sent * 100 / total) : 0);
                    }
                });
                whole.writeTo(counting);
                counting.flush();
            }
        };
        okhttp3.Request request = new okhttp3.Request.Builder().url(url)
                .headers(Headers.of("Cookie", cookieHeader())).post(counted).build();
        fileClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                callback.onSuccess(response);
            }
        });
    }

    /** Downloads url into the folder savePath, under the last segment of the url's path. */
    protected void sendStringRequest(String url, final String savePath, final RequestCallback callback) {
        okhttp3.Request request = new okhttp3.Request.Builder().url(url)
                .headers(Headers.of("Cookie", cookieHeader())).build();
        fileClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                if (!response.isSuccessful()) {
                    callback.onFailure("HTTP " + response.code());
                    response.close();
                    return;
                }
                File folder = new File(savePath);
                folder.mkdirs();
                String name = call.request().url().pathSegments().get(call.request().url().pathSize() - 1);
                File target = new File(folder, name.isEmpty() ? "download" : name);
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                } catch (IOException e) {
                    callback.onFailure(e.getMessage());
                    return;
                }
                callback.onSuccess(target.getAbsolutePath());
            }
        });
    }

    /** The end of a request: its result, or the failure. */
    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T result);

        public void onFail(Exception e) {
        }
    }

    /** A ResultCallback that also hears an upload's progress in percent. */
    public abstract static class ProgressCallback<T> extends ResultCallback<T> {

        public void onProgress(int progress) {
        }
    }
}
