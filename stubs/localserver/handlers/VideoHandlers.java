/*
 * Part of the local server stand-in (see LocalServer): the video upload service's paths, which
 * answer in its own envelope ({"code":0,"message":"","results":...}). applySignature hands out
 * a signature and a new video id; saveVideo keeps the video's information under its id.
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

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/video/applySignature", this::applySignature);
        routes.on("/video/saveVideo", this::saveVideo);
    }

    private Object applySignature(Request request) {
        signatureRequests.add(new LinkedHashMap<>(request.form));
        Map<String, Object> signature = new LinkedHashMap<>();
        signature.put("signature", UUID.randomUUID().toString().replace("-", ""));
        signature.put("videoId", String.valueOf(signatureRequests.size()));
        signature.put("customKey", "localserver");
        signature.put("appId", 1);
        return answer(0, "", signature);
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
