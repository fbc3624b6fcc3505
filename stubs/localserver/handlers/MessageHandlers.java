/*
 * Part of the local server stand-in (see LocalServer): the paths of the Messages tab. The
 * messages that reached the author are kept by type; the message home lists each type
 * (MessageItem fields) with its newest message as intro and its count of unread ones.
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
    static final String[][] TYPES = {{"1", "系统通知", "desc"}, {"2", "编辑消息", "asc"}, {"3", "读者互动", "desc"}};

    /** Messages by type, oldest first: title, content, read. */
    public final Map<String, List<Map<String, Object>>> messages = new ConcurrentHashMap<>();

    /** A new, unread message of the given type reaches the author. */
    public void send(String type, String title, String content) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("title", title);
        message.put("content", content);
        message.put("read", false);
        messages.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>()).add(message);
    }

    @Override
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
                item.put("action", "");
                item.put("intro", ofType.isEmpty() ? "" : ofType.get(ofType.size() - 1).get("title"));
                item.put("unreadCount", unread);
                menu.add(item);
            }
            return LocalServer.ok(menu);
        });
    }
}
