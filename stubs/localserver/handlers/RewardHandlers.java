/*
 * Part of the local server stand-in (see LocalServer): an author's thank-you cards to the readers
 * who rewarded their works. It gives the limits of a card's text and voice and keeps each card
 * that the app sends (a multipart form: thankType, thankContent, thankMsgIdxs, and the voice file).
 */
package localserver.handlers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class RewardHandlers implements Handlers {

    /** The shortest and longest text of a card, and the longest voice in seconds. */
    static final int[] TEXT_LENGTH = {5, 100};
    static final int VOICE_SECONDS = 60;

    /** The cards sent, oldest first: their form fields, with the author's ywGuid under "author". */
    public final List<Map<String, String>> thanks = Collections.synchronizedList(new ArrayList<>());

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/reward/getThankWord", request -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("textLengthLimit", Arrays.asList(TEXT_LENGTH[0], TEXT_LENGTH[1]));
            config.put("wordStr", "感谢你的打赏，我会继续努力更新！");
            config.put("voiceTimeLimit", VOICE_SECONDS);
            return LocalServer.ok(config);
        });
        routes.on("/ccauthorapp/reward/sendThanks", request -> {
            Map<String, String> card = formParts(request);
            String type = card.get("thankType");
            String content = card.get("thankContent");
            if (card.get("thankMsgIdxs") == null) return LocalServer.refuse(3002, "请选择要感谢的打赏");
            if ("1".equals(type) && (content == null || content.length() < TEXT_LENGTH[0] || content.length() > TEXT_LENGTH[1])) {
                return LocalServer.refuse(3002, "感谢语为" + TEXT_LENGTH[0] + "-" + TEXT_LENGTH[1] + "字");
            }
            if (!"1".equals(type) && !"2".equals(type)) return LocalServer.refuse(3002, "不支持的感谢方式");
            card.put("author", LocalServer.get().area(MeHandlers.class).key(request));
            thanks.add(card);
            return LocalServer.ok(null);
        });
    }

    /** The text parts of a multipart/form-data body by name (a file part keeps its size). */
    static Map<String, String> formParts(Request request) {
        Map<String, String> parts = new LinkedHashMap<>();
        String type = request.headers.get("Content-type") == null ? null : request.headers.get("Content-type").get(0);
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) return parts;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headEnd < 0 || nameAt < 0 || nameAt > headEnd) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            boolean file = part.substring(0, headEnd).contains("filename=");
            parts.put(name, file ? String.valueOf(value.length()) : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return parts;
    }
}
