/*
 * Part of the local server stand-in (see LocalServer): the dictation settings of the chapter
 * editor (VoiceConfig: the speech engine's appid, projectId and sid). The app keeps the answer as
 * it is and reads it back (MiscUtils.loadVoiceConfig): the settings' JSON followed by the author's
 * id, in Base64, with its first five characters moved to the end. The speech engine's requests
 * are signed here (get_ai_sign) with the secret key that goes with the sid, which the app never
 * holds: HMAC-SHA1 of the source text, in Base64.
 */
package localserver.handlers;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class VoiceInputHandlers implements Handlers {

    /** The speech engine's settings that an author dictates with. */
    public final Map<String, Object> config = new LinkedHashMap<>(Map.of("appid", "1300000001", "projectId", "0", "sid", "localserver"));
    /** The secret key of the sid. */
    public volatile String secretKey = "localserver-secret";

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorweb/app/chaptersay/getVoiceUseTk", this::voiceConfig);
        routes.on("/authorapp/get_ai_sign", this::sign);
    }

    private Object sign(Request request) throws Exception {
        if (request.cookies.get("ywGuid") == null) return LocalServer.refuse(5000, "登录已失效，请重新登录");
        String source = request.param("source");
        if (source == null) return LocalServer.refuse(3000, "缺少签名原文");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return LocalServer.result(Base64.getEncoder().encodeToString(mac.doFinal(source.getBytes(StandardCharsets.UTF_8))));
    }

    private Object voiceConfig(Request request) {
        Map<String, Object> account = LocalServer.get().area(StartHandlers.class).accounts.get(String.valueOf(request.cookies.get("ywGuid")));
        if (account == null) return LocalServer.refuse(5000, "登录已失效，请重新登录");
        String plain = new Gson().toJson(config) + account.get("authorid");
        String coded = Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
        return LocalServer.ok(coded.substring(5) + coded.substring(0, 5));
    }
}
