/*
 * Part of the local server stand-in (see LocalServer): the live service's actions on a user in a
 * room, which answer {"code":0} on success. A mute keeps the user's mute length in the room
 * (length 0 lifts it), addBlack puts the user on the room's black list, and a report is kept
 * once per room and user: a second report of the same user answers -5.
 */
package localserver.handlers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class LiveHandlers implements Handlers {

    /** Mute lengths by "room/user". */
    public final Map<String, Integer> muted = new ConcurrentHashMap<>();
    /** Black-listed users as "room/user". */
    public final Set<String> blackList = ConcurrentHashMap.newKeySet();
    /** Reported users as "room/user". */
    public final Set<String> reported = ConcurrentHashMap.newKeySet();

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/live/user/forbid", this::forbid);
        routes.on("/live/user/addBlack", this::addBlack);
        routes.on("/live/user/report", this::report);
    }

    private static String user(Request request) {
        String room = request.param("roomId");
        String user = request.param("tinyid");
        if (room == null || user == null || user.isEmpty() || "null".equals(user)) {
            return null;
        }
        return room + "/" + user;
    }

    private Object forbid(Request request) {
        String user = user(request);
        if (user == null) {
            return answer(1);
        }
        int duration = Integer.parseInt(request.param("duration"));
        if (duration == 0) {
            muted.remove(user);
        } else {
            muted.put(user, duration);
        }
        return answer(0);
    }

    private Object addBlack(Request request) {
        String user = user(request);
        if (user == null) {
            return answer(1);
        }
        blackList.add(user);
        return answer(0);
    }

    private Object report(Request request) {
        String user = user(request);
        if (user == null) {
            return answer(1);
        }
        return answer(reported.add(user) ? 0 : -5);
    }

    private static Map<String, Object> answer(int code) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        return body;
    }
}
