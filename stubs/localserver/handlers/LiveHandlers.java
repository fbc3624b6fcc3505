/*
 * Part of the local server stand-in (see LocalServer): the live service's rooms and its actions
 * on a user in a room. A room's details answer with the room it holds under that id, with the
 * room's gifts and rank list ({"mCode":0,...}; -1 for a room it does not hold). The actions
 * answer {"code":0} on success. A mute keeps the user's mute length in the room
 * (length 0 lifts it), addBlack puts the user on the room's black list, and a report is kept
 * once per room and user: a second report of the same user answers -5.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class LiveHandlers implements Handlers {

    /** Rooms' information (roomInfo's fields) by room id. */
    public final Map<String, Map<String, Object>> rooms = new ConcurrentHashMap<>();
    /** Rooms' gifts and rank lists by room id; none when absent. */
    public final Map<String, List<Map<String, Object>>> gifts = new ConcurrentHashMap<>();
    public final Map<String, List<Map<String, Object>>> ranks = new ConcurrentHashMap<>();
    /** Mute lengths by "room/user". */
    public final Map<String, Integer> muted = new ConcurrentHashMap<>();
    /** Black-listed users as "room/user". */
    public final Set<String> blackList = ConcurrentHashMap.newKeySet();
    /** Reported users as "room/user". */
    public final Set<String> reported = ConcurrentHashMap.newKeySet();

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/live/room/info", this::roomInfo);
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

    private Object roomInfo(Request request) {
        String roomId = String.valueOf(request.param("roomId"));
        Map<String, Object> room = rooms.get(roomId);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("mCode", room == null ? -1 : 0);
        if (room != null) {
            body.put("gift", gifts.getOrDefault(roomId, new ArrayList<>()));
            body.put("rank", ranks.getOrDefault(roomId, new ArrayList<>()));
            body.put("roomInfo", room);
        }
        return body;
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
