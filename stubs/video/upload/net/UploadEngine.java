// Stand-in for the cloud video-on-demand upload client that UploadTask drives (its SDK is served by
// no registry, and its cloud cannot be had). It sends the file, and then the cover if there is one,
// to the upload service's /video/upload path with the signature that the service handed out,
// reports progress as the bytes go out, and returns the service's video id and cover address.
package video.upload.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadEngine {
    public static final int ERR_FILE_NOT_FOUND = 1;
    public static final int ERR_BUSY = 2;
    public static final int ERR_UPLOAD_FAILED = 3;
    public static final int ERR_CANCELED = 4;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String customKey;
    private int appId;
    private UploadCallback callback;
    private volatile boolean canceled;
    private volatile HttpURLConnection connection;
    private Thread worker;

    public UploadEngine(Context context, String customKey) {
        this.customKey = customKey;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /** Starts the upload; 0 when it started, else why not. */
    public synchronized int upload(UploadParams params) {
        if (params.filePath == null || !new File(params.filePath).isFile()) {
            return ERR_FILE_NOT_FOUND;
        }
        if (worker != null && worker.isAlive()) {
            return ERR_BUSY;
        }
        canceled = false;
        worker = new Thread(() -> run(params), "video-upload");
        worker.start();
        return 0;
    }

    private void run(UploadParams params) {
        UploadResult result = new UploadResult();
        try {
            File video = new File(params.filePath);
            File cover = params.coverPath == null ? null : new File(params.coverPath);
            long total = video.length() + (cover != null ? cover.length() : 0);
            JSONObject sent = send(params, "video", video, 0, total);
            result.videoId = sent.optString("videoId");
            if (cover != null) {
                result.coverUrl = send(params, "cover", cover, video.length(), total).optString("url");
            }
            result.code = 0;
            result.message = "";
        } catch (Exception e) {
            result.code = canceled ? ERR_CANCELED : ERR_UPLOAD_FAILED;
            result.message = String.valueOf(e.getMessage());
        }
        if (!canceled) {
            mainHandler.post(() -> {
                if (callback != null) {
                    callback.onResult(result);
                }
            });
        }
    }

    private JSONObject send(UploadParams params, String kind, File file, long done, long total) throws Exception {
        String address = (AppConfig.getInstance().isTestServer() ? "http://test-server.example" : "https://release-server.example")
                + "/video/upload?kind=" + kind
                + "&signature=" + URLEncoder.encode(String.valueOf(params.signature), "UTF-8")
                + "&customKey=" + URLEncoder.encode(String.valueOf(customKey), "UTF-8")
                + "&appId=" + appId
                + "&autoPublish=" + params.isAutoPublish
                + "&name=" + URLEncoder.encode(file.getName(), "UTF-8");
        HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
        connection = http;
        try {
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setFixedLengthStreamingMode(file.length());
            http.setRequestProperty("Content-Type", "application/octet-stream");
            try (InputStream in = new FileInputStream(file); OutputStream out = http.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                long sent = done;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (canceled) {
                        throw new IOException("canceled");
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    long uploaded = sent;
                    mainHandler.post(() -> {
                        if (callback != null && !canceled) {
                            callback.onProgress(uploaded, total);
                        }
                    });
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject answer = new JSONObject(body.toString("UTF-8"));
            if (answer.optInt("code", -1) != 0) {
                throw new IOException(answer.optString("message"));
            }
            return answer.getJSONObject("results");
        } finally {
            http.disconnect();
            connection = null;
        }
    }

    public void cancel() {
        canceled = true;
        HttpURLConnection http = connection;
        if (http != null) {
            http.disconnect();
        }
    }

    public void release() {
        cancel();
        callback = null;
    }
}
