/*
 * Part of the local server stand-in (see LocalServer): the paths of the app's start. Sessions
 * (login by the account SDK's ticket, ywGuid + ywKey), the heartbeat, logout, the splash
 * banners, the pop-up banner, the feature configuration list, the guide videos, the update check,
 * the read-aloud check and the log files that the app uploads at its start (their token is the MD5
 * of the time stamp followed by the salt that the app and the server share).
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class StartHandlers implements Handlers {

    /** Author accounts by ywGuid, made at their first login. */
    public final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    /** Open sessions: PHPSESSID to ywGuid. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();
    public final List<Map<String, String>> heartbeats = new ArrayList<>();
    /** What the splash screen shows (ScreenBanner fields) and the pop-up banner (MessageBanner). */
    public final List<Map<String, Object>> screenBanners = new ArrayList<>();
    public Map<String, Object> popBanner;
    /**
     * The feature configuration (ConfigListBean and ConfigNewListBean fields): the entries that the
     * app opens whatever the switches say, such as the Write tab's spelling page (pinzi).
     */
    public final Map<String, Object> configList = new LinkedHashMap<>(Map.of("pinzi", Map.of("url", "https://m.author.example/pinzi")));
    /** The feature switches (e.g. share) and the new user's guide tips (RegisterGuideBean). */
    public final Map<String, Object> switches = new LinkedHashMap<>();
    public Map<String, Object> guideTips;
    /** Guide videos (VideoInfoBean fields) by their label; ChapterHandlers' getVideoInfo answers them first. */
    public final Map<String, Map<String, Object>> videos = new ConcurrentHashMap<>();
    /** The newest release (Version, forceUpvers when it is forced, Path of the download); null while none is out. */
    public Map<String, Object> release;

    /** The uploaded log files: their name and size in bytes. */
    public final List<Map<String, String>> logFiles = new java.util.concurrent.CopyOnWriteArrayList<>();
    public volatile String logTokenSalt = "YOUR_TOKEN_SALT";

    /** The read-aloud check's answer (VoiceCheckBean fields: exchange, exchangeUrl, expireTimeStamp). */
    public final Map<String, Object> voiceCheck = new LinkedHashMap<>(Map.of("exchange", true, "exchangeUrl", "", "expireTimeStamp", 0L));

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/public/loginGuid", this::login);
        routes.on("/report/androidrept", this::heartbeat);
        routes.on("/public/logout", request -> {
            sessions.remove(String.valueOf(request.cookies.get("PHPSESSID")));
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorapp/adv/getScreenAD", request -> LocalServer.ok(screenBanners));
        // With no activity running the app reads a refusal as "none" and goes on with its start-up
        // pop-ups: an empty object would show as a blank activity dialog, and no result or a list
        // stops the chain.
        routes.on("/ccauthorapp/appservice/getActivityPopAdv", request -> popBanner == null
                ? LocalServer.refuse(3000, "暂无活动") : LocalServer.ok(popBanner));
        // The check before reading aloud (VoiceCheckBean): the server lets every author use it.
        routes.on("/ccauthorapp/appservice/checkInkToVoiceApp", request -> LocalServer.ok(voiceCheck));
        routes.on("/ccauthorapp/appservice/getConfList", request -> LocalServer.ok(configList));
        routes.on("/portal/m/authorappsite?service=switchservice&action=all", request -> LocalServer.ok(switches));
        routes.on("/portal/m/authorappsite?service=messageservice&action=getGuideTips", request -> LocalServer.ok(guideTips));
        routes.on("/authorapp/checknewversion", request -> LocalServer.result(release));
        routes.on("/authorapp/report_log_file", this::logFile);
    }

    /** The ywGuid of the session that the request's cookies name, or null. */
    public String author(Request request) {
        String session = request.cookies.get("PHPSESSID");
        return session == null ? null : sessions.get(session);
    }

    private Object login(Request request) {
        String guid = request.param("ywGuid");
        String key = request.param("ywKey");
        if (guid == null || guid.isEmpty() || key == null || key.isEmpty()) {
            return LocalServer.refuse(5000, "登录已失效，请重新登录");
        }
        Map<String, Object> account = accounts.computeIfAbsent(guid, g -> {
            Map<String, Object> made = new LinkedHashMap<>();
            made.put("isAuthor", true);
            made.put("authorid", String.valueOf(10000 + accounts.size() + 1));
            made.put("ywGuid", g);
            made.put("isAutoRegister", true);
            made.put("locateTab", 1);
            return made;
        });
        boolean returning = account.containsKey("lgtoken");
        account.put("isAutoRegister", !returning);
        account.put("lgtoken", UUID.randomUUID().toString().replace("-", ""));
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, guid);
        request.replyHeaders.put("Set-Cookie", "AppAuthToken=" + session + "; Path=/");
        Map<String, Object> body = LocalServer.result(new LinkedHashMap<>(account));
        body.put("results", body.get("result"));
        body.put("PHPSESSID", session);
        return body;
    }

    private Object logFile(Request request) throws Exception {
        Map<String, String> parts = RewardHandlers.formParts(request);
        String token = ChapterHandlers.md5(parts.get("tst") + logTokenSalt);
        if (!token.equals(parts.get("token"))) return LocalServer.refuse(3001, "token错误");
        if (!parts.containsKey("optfiles")) return LocalServer.refuse(3000, "没有日志文件");
        String header = new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"optfiles\"; filename=\"([^\"]*)\"").matcher(header);
        logFiles.add(Map.of("name", name.find() ? name.group(1) : "", "size", parts.get("optfiles")));
        return LocalServer.ok(null);
    }

    private Object heartbeat(Request request) {
        Map<String, String> beat = new LinkedHashMap<>(request.form);
        beat.put("ywGuid", author(request));
        synchronized (heartbeats) {
            heartbeats.add(beat);
        }
        return LocalServer.ok(null);
    }
}
