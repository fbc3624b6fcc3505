/*
 * Part of the local server stand-in (see LocalServer): the paths of the Messages tab. The
 * messages that reached the author are kept by type; the message home lists each type
 * (MessageItem fields) with its newest message as intro and its count of unread ones; a type's
 * list is read newest first, a page at a time, and reading it marks its messages read. Each type
 * keeps its push switch, its pin to the top and its sub-types' switches. Caring cards (a growth
 * milestone's greeting) wait for the author until opened. The author signs in on the message
 * home once a day; the days signed are kept. Each type's list offers its menu links (MENUS).
 * A type in the new mode opens its own list, headed by its guidance links; a message may carry
 * the link that its row opens.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.Handlers;
import localserver.LocalServer;

public class MessageHandlers implements Handlers {

    /** The message types: type, name, the order their list reads in. */
    static final String[][] TYPES = {{"1", "系统通知", "desc"}, {"2", "编辑消息", "asc"}, {"3", "读者互动", "desc"},
            {"10", "站内消息", "desc"}};

    /** A list's bottom-bar entry whose pop-up holds the given links: name, menuid, action each. */
    static Map<String, Object> menu(String name, String menuid, String[]... links) {
        List<Map<String, Object>> children = new ArrayList<>();
        for (String[] link : links) children.add(Map.of("name", link[0], "menuid", link[1], "action", link[2]));
        return Map.of("name", name, "menuid", menuid, "childrenMenu", children);
    }

    /** Each type's menu links (map://a/b opens the screen that answers the action a.b), by type. */
    static final Map<String, List<Map<String, Object>>> MENUS = Map.of(
            "1", List.of(menu("作家直播", "live", new String[]{"进入直播间", "liveRoom", "map://message/live"}),
                    menu("中间页", "middlePage", new String[]{"我的中间页", "middlePageList", "map://message/middlePageList"})),
            "2", List.of(menu("作家咨询", "consult", new String[]{"我要咨询", "consultAsk", "map://consult/ask"},
                    new String[]{"我的咨询", "myConsult", "map://consult/myconsult"})),
            "3", List.of(menu("作者说", "authorLiveMsg", new String[]{"我的作者说", "authorLiveMsgList", "map://authorLiveMsg/list"}),
                    menu("大神说", "geniusTalk", new String[]{"我的大神说", "geniusTalkList", "map://geniusTalk/list"}),
                    menu("书评", "review", new String[]{"发表书评", "reviewCreate", "map://review/create"}),
                    menu("红包", "hongbao", new String[]{"发红包", "sendHB", "map://hongbao/sendHB"})));

    /** The types listed in the new mode, with their list header's links (GuidanceBean fields). */
    public final Map<String, List<Map<String, Object>>> newMode = new ConcurrentHashMap<>();

    /** Messages by type, oldest first: title, content, read, and the row's "action" link and "temptype" (else 4) if any. */
    public final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();

    static final int PAGE_SIZE = 20;

    /** Per type: "pushIsopen" (1 on, -1 off), "top" (Boolean), "subs" (MessageNewConfigBean fields). */
    public final Map<String, Map<String, Object>> settings = new ConcurrentHashMap<>();

    /** A type's settings: push on, not pinned, two sub-types switched on. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> settings(String type) {
        return settings.computeIfAbsent(type == null ? "" : type, t -> {
            Map<String, Object> conf = new ConcurrentHashMap<>();
            conf.put("pushIsopen", 1);
            conf.put("top", false);
            List<Map<String, Object>> subs = new CopyOnWriteArrayList<>();
            String[] names = {"审核通知", "签约通知"};
            for (int i = 0; i < names.length; i++) {
                Map<String, Object> sub = new ConcurrentHashMap<>();
                sub.put("subMessageType", i + 1);
                sub.put("subMessageTypeKey", "sub" + (i + 1));
                sub.put("subMessageTypeDesc", names[i]);
                sub.put("switchStatus", 1);
                subs.add(sub);
            }
            conf.put("subs", subs);
            return conf;
        });
    }

    /** Caring cards, oldest first: cardid, growthid, content, bookname, growthTime, opened. */
    public final List<Map<String, Object>> cards = new CopyOnWriteArrayList<>();

    /** The days (yyyy-MM-dd) the author signed in on, oldest first. */
    public final List<String> signIns = new CopyOnWriteArrayList<>();

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
    }

    /** A new, unread message of the given type reaches the author. */
    public void send(String type, String title, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("title", title);
        message.put("content", content);
        message.put("read", false);
        message.put("IDX", messages.values().stream().mapToInt(List::size).sum() + 1);
        messages.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(message);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/message/getMenuMess", request -> {
            List<Map<String, Object>> menu = new ArrayList<>();
            for (String[] type : TYPES) {
                List<Map<String, Object>> ofType = messages.getOrDefault(type[0], new ArrayList<>());
                int unread = 0;
                for (Map<String, Object> message : ofType) {
                    if (!(Boolean) message.get("read")) unread++;
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", type[0]);
                item.put("name", type[1]);
                item.put("msgOrder", type[2]);
                // a new-mode type opens by its list's link, the others by their order
                item.put("newMode", newMode.containsKey(type[0]));
                item.put("action", newMode.containsKey(type[0]) ? "authorapp://message/list?type=" + type[0] : "");
                item.put("guidance", newMode.get(type[0]));
                item.put("intro", ofType.isEmpty() ? "" : ofType.get(ofType.size() - 1).get("title"));
                item.put("unreadCount", unread);
                item.put("pushIsopen", settings(type[0]).get("pushIsopen"));
                item.put("top", settings(type[0]).get("top"));
                item.put("childrenMenu", MENUS.get(type[0]));
                menu.add(item);
            }
            return LocalServer.ok(menu);
        });
        // A page of a type's messages, newest first, older than the cursor IDX (0: from the newest).
        routes.on("/ccauthorapp/messagelistservice/getMessageList", request -> {
            List<Map<String, Object>> ofType = messages.getOrDefault(request.param("type"), new ArrayList<>());
            long cursor = request.param("IDX") == null ? 0 : Long.parseLong(request.param("IDX"));
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = ofType.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
                Map<String, Object> message = ofType.get(i);
                if (cursor != 0 && ((Number) message.get("IDX")).longValue() >= cursor) continue;
                message.put("read", true);
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("IDX", String.valueOf(message.get("IDX")));
                record.put("temptype", message.getOrDefault("temptype", "4"));
                record.put("title", message.get("title"));
                record.put("content", message.get("content"));
                record.put("action", message.getOrDefault("action", ""));
                record.put("createtime", message.getOrDefault("createtime", ""));
                // a god-talk message names its question
                if (message.containsKey("questionId")) record.put("questionId", message.get("questionId"));
                page.add(record);
            }
            boolean end = page.isEmpty() || page.get(page.size() - 1).get("IDX").equals(String.valueOf(ofType.get(0).get("IDX")));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("records", page);
            result.put("end", end);
            result.put("nextStartIndex", page.isEmpty() ? 0 : Long.parseLong((String) page.get(page.size() - 1).get("IDX")));
            return LocalServer.ok(result);
        });
        routes.on("/pushconf/updateMessConf", request -> {
            // status is the negated new value: "-1" turns the push on, "1" turns it off.
            settings(request.param("messtype")).put("pushIsopen", -Integer.parseInt(request.param("status")));
            return LocalServer.ok(null);
        });
        // Pins the type to the top of the message home, or unpins it.
        routes.on("/ccauthorapp/messagelistservice/setIsPulled", request -> {
            Map<String, Object> conf = settings(request.param("type"));
            conf.put("top", !(Boolean) conf.get("top"));
            return LocalServer.ok(null);
        });
        // The newest card not opened yet, with the author who gets it.
        routes.on("/growth/getCard", request -> {
            for (int i = cards.size() - 1; i >= 0; i--) {
                if ((Boolean) cards.get(i).get("opened")) continue;
                Map<String, Object> card = new LinkedHashMap<>(cards.get(i));
                card.remove("opened");
                Map<String, Object> result = new LinkedHashMap<>();
                result.put("card", card);
                result.put("avatar", "");
                result.put("authorname", "作者");
                return LocalServer.ok(result);
            }
            return LocalServer.ok(null);
        });
        routes.on("/growth/openCard", request -> {
            for (Map<String, Object> card : cards) {
                if (card.get("cardid").equals(request.param("cardid")) && card.get("growthid").equals(request.param("growthid"))) {
                    card.put("opened", true);
                    return LocalServer.ok(null);
                }
            }
            return LocalServer.refuse(3002, "没有这张卡片");
        });
        routes.on("/pushconf/getSubMessConf", request -> LocalServer.ok(settings(request.param("messtype")).get("subs")));
        routes.on("/pushconf/updateSubMessConf", request -> {
            Map<String, Object> body = request.json();
            for (Map<String, Object> sub : (List<Map<String, Object>>) settings(String.valueOf(body.get("messageType"))).get("subs")) {
                if (((Number) sub.get("subMessageType")).intValue() == ((Number) body.get("subMessageType")).intValue()) {
                    sub.put("switchStatus", ((Number) body.get("switchStatus")).intValue());
                    return LocalServer.ok(null);
                }
            }
            return LocalServer.refuse(3002, "没有这个子类型");
        });
        // The sign-in entry: type 1 offers today's sign-in, type 2 (signed today) opens its rules.
        routes.on("/ccauthorapp/message/getSignInConf", request -> {
            Map<String, Object> conf = new LinkedHashMap<>();
            boolean signed = signIns.contains(today());
            conf.put("type", signed ? 2 : 1);
            conf.put("text", signed ? "" : "签到");
            conf.put("url", "");
            return LocalServer.ok(conf);
        });
        routes.on("/ccauthorapp/message/signIn", request -> {
            if (signIns.contains(today())) return LocalServer.refuse(3002, "今天已经签到过了");
            signIns.add(today());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("rewardType", 1);
            return LocalServer.ok(result);
        });
        // Pins the chosen types (comma-separated) to the top of the message home.
        routes.on("/ccauthorapp/message/setTopMess", request -> {
            String types = request.param("types");
            if (types == null || types.isEmpty()) return LocalServer.refuse(3002, "请选择消息类型");
            for (String type : types.split(",")) {
                settings(type).put("top", true);
            }
            return LocalServer.ok(null);
        });
    }
}
