/*
 * Part of the local server stand-in (see LocalServer): the video upload service's paths, which
 * answer in its own envelope ({"code":0,"message":"","results":...}). applySignature hands out
 * a signature and a new video id; upload takes the file (or its cover) sent with a signature and
 * keeps it under that signature's video id; saveVideo keeps the video's information under its id.
 */
package localserver.handlers;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class VideoHandlers implements Handlers {

    /** Every signature request's form, in order. */
    public final List<Map<String, String>> signatureRequests = new CopyOnWriteArrayList<>();
    /** Saved videos' forms by their video id. */
    public final Map<String, Map<String, String>> videos = new ConcurrentHashMap<>();
    /** The video id of each signature handed out. */
    private final Map<String, String> signatures = new ConcurrentHashMap<>();
    /** Uploaded files by video id and kind ("video" or "cover"). */
    public final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/video/applySignature", this::applySignature);
        routes.on("/video/saveVideo", this::saveVideo);
        routes.on("/video/upload", this::upload);
    }

    private Object applySignature(Request request) {
        signatureRequests.add(new LinkedHashMap<>(request.form));
        Map<String, Object> signature = new LinkedHashMap<>();
        String key = UUID.randomUUID().toString().replace("-", "");
        String videoId = String.valueOf(signatureRequests.size());
        signatures.put(key, videoId);
        signature.put("signature", key);
        signature.put("videoId", videoId);
        signature.put("customKey", "localserver");
        signature.put("appId", 1);
        return answer(0, "", signature);
    }

    private Object upload(Request request) {
        String videoId = signatures.get(String.valueOf(request.param("signature")));
        if (videoId == null) {
            return answer(1002, "signature is unknown", null);
        }
        String kind = "cover".equals(request.param("kind")) ? "cover" : "video";
        uploads.put(videoId + "/" + kind, request.body);
        Map<String, Object> uploaded = new LinkedHashMap<>();
        uploaded.put("videoId", videoId);
        uploaded.put("url", "https://release-server.example/video/" + videoId + "/" + kind);
        return answer(0, "", uploaded);
    }

    private Object saveVideo(Request request) {
        String videoId = request.param("videoId");
        if (videoId == null || videoId.isEmpty()) {
            return answer(1001, "videoId is missing", null);
        }
        videos.put(videoId, new LinkedHashMap<>(request.form));
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("videoId", videoId);
        return answer(0, "", saved);
    }

    private static Map<String, Object> answer(int code, String message, Object results) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("results", results);
        return body;
    }
}
