/*
 * Part of the local server stand-in (see LocalServer): the writing competition rooms
 * (service=spellingservice). A room has a mode (1 time, 2 words, 3 challenge: words within the
 * time), a member limit and targets; its owner is its first member. Members get ready, the owner
 * starts, each member's written words are reported, and the room ends when its time is up or
 * (modes 2 and 3) a member reaches the word target. Status 1 waits, 2 runs, 3 has ended. The
 * caller is the author of its ywGuid cookie: the author id that the rooms know for it, else the
 * one of its login, else its profile's.
 */
package localserver.handlers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class CompetitionHandlers implements Handlers {

    static final String PATH = "/portal/m/authorappsite?service=spellingservice&action=";
    static final String[] STATUS = {"", "等待中", "进行中", "已结束"};
    static final List<String> QUICK_MESSAGES = Arrays.asList("大家加油！", "我准备好了", "开始吧", "稍等一下");

    /** Rooms by homeId: homeId, homeType, numbersLimit, targetwords, targetminute, homeStatus, startTime, members, messages. */
    public final Map<Integer, Map<String, Object>> rooms = new LinkedHashMap<>();
    /** Author ids by ywGuid, for accounts whose login this run has not seen. */
    public final Map<String, String> authors = new LinkedHashMap<>();
    private int lastRoom = 1000, lastMessage;

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on(PATH + "getSpellingVersion", request -> LocalServer.ok("1"));
        routes.on(PATH + "getSpellingCommonSetting", request -> {
            Map<String, Object> setting = new LinkedHashMap<>();
            setting.put("spellingReadmeH5Url", "https://m.author.example/spelling/readme");
            return LocalServer.ok(setting);
        });
        routes.on(PATH + "getPatternLimitConstent", request -> LocalServer.ok(limits()));
        routes.on(PATH + "getMessageDesTags", request -> LocalServer.ok(QUICK_MESSAGES));
        routes.on(PATH + "getCauthorHomeid", this::status);
        routes.on(PATH + "getHomeList", this::list);
        routes.on(PATH + "createhome", this::create);
        routes.on(PATH + "updatehomesetting", this::update);
        routes.on(PATH + "joinHome", this::join);
        routes.on(PATH + "getHomeUserList", this::users);
        routes.on(PATH + "readyStart", this::readyStart);
        routes.on(PATH + "addHomeMessage", this::say);
        routes.on(PATH + "getHomeMessageList", this::messages);
        routes.on(PATH + "kickOutMember", this::kickOut);
        routes.on(PATH + "quitHome", this::quit);
        routes.on(PATH + "reportWordNum", this::report);
        routes.on(PATH + "getSpellingHomeDetailPage", this::detail);
        routes.on(PATH + "getHisSpellingDetailList", this::finishedDetail);
        routes.on(PATH + "getHisSpellingHomeList", this::history);
    }

    /** A room that another author opened and owns (what the server holds before a test's visit). */
    public synchronized Map<String, Object> open(String cauthorid, String name, int homeType, int numbersLimit, int words, int minutes) {
        Map<String, Object> owner = new LinkedHashMap<>();
        owner.put("cauthorid", cauthorid);
        owner.put("name", name);
        owner.put("cover", "");
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("homeId", ++lastRoom);
        room.put("homeStatus", 1);
        room.put("members", new ArrayList<>(Arrays.asList(member(owner))));
        room.put("messages", new ArrayList<Map<String, Object>>());
        room.put("homeType", homeType);
        room.put("numbersLimit", numbersLimit);
        room.put("targetwords", String.valueOf(words));
        room.put("targetminute", String.valueOf(minutes));
        rooms.put(lastRoom, room);
        return room;
    }

    /** Another author (or the test's) already in the room; the member's fields. */
    public synchronized Map<String, Object> enter(Map<String, Object> room, String cauthorid, String name) {
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("cauthorid", cauthorid);
        author.put("name", name);
        author.put("cover", "");
        Map<String, Object> member = member(author);
        members(room).add(member);
        return member;
    }

    /** The pickers' ranges and defaults of each mode (WCRoomConfigBean fields). */
    private static Map<String, Object> limits() {
        Map<String, Object> config = new LinkedHashMap<>();
        for (String mode : new String[]{"timeMode", "wordNumberMode", "challengeMode"}) {
            config.put(mode + "roomNumberDefault", 4);
            config.put(mode + "roomNumberStart", 2);
            config.put(mode + "roomNumberLimit", 10);
            config.put(mode + "roomNumberStep", 1);
            if (!mode.equals("wordNumberMode")) {
                config.put(mode + "targetTimeDefault", 30);
                config.put(mode + "targetTimeStart", 10);
                config.put(mode + "targetTimeLimit", 120);
                config.put(mode + "targetTimeStep", 10);
            }
            if (!mode.equals("timeMode")) {
                config.put(mode + "targetWordNumDefault", 1000);
                config.put(mode + "targetWordNumStart", 500);
                config.put(mode + "targetWordNumLimit", 5000);
                config.put(mode + "targetWordNumStep", 500);
            }
        }
        return config;
    }

    private synchronized Object status(Request request) {
        Map<String, Object> room = roomOf(caller(request));
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("homeId", room == null ? 0 : room.get("homeId"));
        status.put("homeStatus", room == null ? 0 : room.get("homeStatus"));
        return LocalServer.ok(status);
    }

    /** The rooms of a mode (4: all), newest first, those waiting before the others. */
    private synchronized Object list(Request request) {
        int filter = Integer.parseInt(request.param("filterType"));
        int pageNo = Integer.parseInt(request.param("pageNo"));
        int pageSize = Integer.parseInt(request.param("pageSize"));
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> room : rooms.values()) {
            end(room);
            if (filter != 4 && filter != (Integer) room.get("homeType")) continue;
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("homeId", String.valueOf(room.get("homeId")));
            record.put("hometype", room.get("homeType"));
            record.put("homeStatus", room.get("homeStatus"));
            record.put("homeStatusDesc", STATUS[(Integer) room.get("homeStatus")]);
            record.put("targetwords", room.get("targetwords"));
            record.put("targetminute", room.get("targetminute"));
            record.put("numbers", String.valueOf(members(room).size()));
            record.put("numbersLimit", String.valueOf(room.get("numbersLimit")));
            List<Object> covers = new ArrayList<>();
            for (Map<String, Object> member : members(room)) covers.add(member.get("cover"));
            record.put("userCoverList", covers);
            shown.add(0, record);
        }
        shown.sort((a, b) -> Integer.compare((Integer) a.get("homeStatus") == 1 ? 0 : 1, (Integer) b.get("homeStatus") == 1 ? 0 : 1));
        return LocalServer.ok(page(shown, pageNo, pageSize));
    }

    private synchronized Object create(Request request) {
        Map<String, Object> me = caller(request);
        Map<String, Object> result = new LinkedHashMap<>();
        if (roomOf(me) != null && (Integer) roomOf(me).get("homeStatus") != 3) {
            result.put("flag", false);
            result.put("msg", "你已在房间中，退出后才能开新房间");
            return LocalServer.ok(result);
        }
        Map<String, Object> room = new LinkedHashMap<>();
        room.put("homeId", ++lastRoom);
        room.put("homeStatus", 1);
        room.put("members", new ArrayList<Map<String, Object>>());
        room.put("messages", new ArrayList<Map<String, Object>>());
        room.put("syncLiveMsg", request.param("syncLiveMsg"));
        settings(room, request);
        members(room).add(member(me));
        rooms.put(lastRoom, room);
        result.put("flag", true);
        result.put("homeid", lastRoom);
        result.put("msg", "房间创建成功，房间号" + lastRoom);
        return LocalServer.ok(result);
    }

    /** The owner changes the room's targets while it waits. */
    private synchronized Object update(Request request) {
        Map<String, Object> room = rooms.get((int) Double.parseDouble(request.param("homeId")));
        Map<String, Object> result = new LinkedHashMap<>();
        if (room == null || !isOwner(room, caller(request)) || (Integer) room.get("homeStatus") != 1) {
            return LocalServer.refuse(4003, "只有房主可以在开始前修改房间设置");
        }
        settings(room, request);
        result.put("flag", true);
        result.put("msg", "房间设置已修改");
        return LocalServer.ok(result);
    }

    private static void settings(Map<String, Object> room, Request request) {
        room.put("homeType", (int) Double.parseDouble(request.param("homeType")));
        room.put("numbersLimit", (int) Double.parseDouble(request.param("numbersLimit")));
        room.put("targetwords", String.valueOf((int) Double.parseDouble(request.param("worldLimit"))));
        room.put("targetminute", String.valueOf((int) Double.parseDouble(request.param("timeLimit"))));
    }

    private synchronized Object join(Request request) {
        Map<String, Object> me = caller(request);
        Map<String, Object> room = room(request);
        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, Object> current = roomOf(me);
        String refusal = room == null ? "房间不存在"
                : current != null && current != room && (Integer) current.get("homeStatus") != 3 ? "你已在其他房间中"
                : current == room ? null
                : (Integer) room.get("homeStatus") != 1 ? "比赛已开始，无法加入"
                : members(room).size() >= (Integer) room.get("numbersLimit") ? "房间已满" : null;
        if (refusal == null && current != room) members(room).add(member(me));
        result.put("flag", refusal == null);
        result.put("msg", refusal == null ? "加入成功" : refusal);
        return LocalServer.ok(result);
    }

    private synchronized Object users(Request request) {
        Map<String, Object> room = room(request);
        if (room == null) return LocalServer.refuse(4004, "房间不存在");
        end(room);
        List<Map<String, Object>> users = new ArrayList<>();
        for (Map<String, Object> member : members(room)) {
            Map<String, Object> user = new LinkedHashMap<>(member);
            user.remove("words");
            users.add(user);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("spellingHomeUserInfoVos", users);
        answer.put("hoemType", room.get("homeType"));
        answer.put("homeId", room.get("homeId"));
        answer.put("numbersLimit", room.get("numbersLimit"));
        answer.put("targetwords", room.get("targetwords"));
        answer.put("targetminute", room.get("targetminute"));
        answer.put("numbers", members(room).size());
        answer.put("homeStatus", room.get("homeStatus"));
        answer.put("startStatus", allReady(room) ? 1 : 0);
        return LocalServer.ok(answer);
    }

    /** Whether the room has another member besides its owner and every one of them is ready. */
    private static boolean allReady(Map<String, Object> room) {
        List<Map<String, Object>> members = members(room);
        boolean ready = members.size() > 1;
        for (int i = 1; i < members.size(); i++) ready &= (Integer) members.get(i).get("readystate") == 1;
        return ready;
    }

    /** oepratorType 1: a member gets ready; 2: the owner starts once every member is ready. */
    private synchronized Object readyStart(Request request) {
        Map<String, Object> room = room(request);
        Map<String, Object> me = caller(request);
        Map<String, Object> member = room == null ? null : find(room, (String) me.get("cauthorid"));
        if (member == null || (Integer) room.get("homeStatus") != 1) return LocalServer.refuse(4003, "你不在等待开始的房间里");
        if ("2".equals(request.param("oepratorType"))) {
            if (!isOwner(room, me)) return LocalServer.refuse(4003, "只有房主可以开始比赛");
            if (!allReady(room)) return LocalServer.refuse(4003, "还有成员没有准备");
            room.put("homeStatus", 2);
            room.put("startTime", System.currentTimeMillis());
        } else {
            member.put("readystate", 1);
        }
        return LocalServer.ok(flag("操作成功"));
    }

    private synchronized Object say(Request request) {
        Map<String, Object> room = room(request);
        Map<String, Object> me = caller(request);
        if (room == null || find(room, (String) me.get("cauthorid")) == null) return LocalServer.refuse(4003, "你不在这个房间里");
        String content = request.param("messageContent");
        if (content == null || content.trim().isEmpty()) return LocalServer.refuse(4001, "消息不能为空");
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("idx", String.valueOf(++lastMessage));
        message.put("cauthorid", me.get("cauthorid"));
        message.put("name", me.get("name"));
        message.put("cover", me.get("cover"));
        message.put("homeOwner", isOwner(room, me) ? 1 : 0);
        message.put("mainstatus", 1);
        message.put("messageType", 1);
        message.put("content", content);
        messages(room).add(message);
        return LocalServer.ok(flag("发送成功"));
    }

    /** upOrDown 1: the messages after idx (all when none); 2: those before it. Oldest first. */
    private synchronized Object messages(Request request) {
        Map<String, Object> room = room(request);
        if (room == null) return LocalServer.refuse(4004, "房间不存在");
        String idx = request.param("idx");
        boolean newer = !"2".equals(request.param("upOrDown"));
        List<Map<String, Object>> shown = new ArrayList<>();
        for (Map<String, Object> message : messages(room)) {
            int at = Integer.parseInt((String) message.get("idx"));
            if (idx == null || idx.isEmpty() || (newer ? at > Integer.parseInt(idx) : at < Integer.parseInt(idx))) shown.add(message);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("homeMessageInfoVos", shown);
        return LocalServer.ok(answer);
    }

    /** The owner removes a member from the waiting room. */
    private synchronized Object kickOut(Request request) {
        Map<String, Object> room = room(request);
        if (room == null || !isOwner(room, caller(request))) return LocalServer.refuse(4003, "只有房主可以请出成员");
        Map<String, Object> member = find(room, request.param("cauthorid"));
        if (member == null || member == members(room).get(0)) return LocalServer.refuse(4004, "该成员不在房间中");
        members(room).remove(member);
        return LocalServer.refuse(2000, "已将" + member.get("name") + "请出房间");
    }

    /** A member leaves; when the owner leaves a waiting room, the next member owns it, or it closes. */
    private synchronized Object quit(Request request) {
        Map<String, Object> room = room(request);
        Map<String, Object> member = room == null ? null : find(room, (String) caller(request).get("cauthorid"));
        if (member == null) return LocalServer.refuse(4004, "你不在这个房间里");
        members(room).remove(member);
        if (members(room).isEmpty() && (Integer) room.get("homeStatus") == 1) rooms.remove(room.get("homeId"));
        else if (!members(room).isEmpty()) members(room).get(0).put("readystate", 0);
        return LocalServer.ok(flag("已退出房间"));
    }

    /** A member's words written since the last report, while the room runs. */
    private synchronized Object report(Request request) {
        Map<String, Object> room = room(request);
        Map<String, Object> member = room == null ? null : find(room, request.param("cauthorid"));
        if (member == null) return LocalServer.refuse(4004, "你不在这个房间里");
        end(room);
        if ((Integer) room.get("homeStatus") != 2) return LocalServer.refuse(4003, "比赛不在进行中");
        member.put("words", (Long) member.get("words") + Long.parseLong(request.param("num")));
        end(room);
        return LocalServer.ok(flag("字数已提交"));
    }

    /** A running or ended room's page: its settings and its members ranked by words. */
    private synchronized Object detail(Request request) {
        Map<String, Object> room = room(request);
        if (room == null) return LocalServer.refuse(4004, "房间不存在");
        end(room);
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("houseOwner", isOwner(room, caller(request)) ? 1 : 0);
        vo.put("hoemType", room.get("homeType"));
        vo.put("numbersLimit", String.valueOf(room.get("numbersLimit")));
        vo.put("targetwords", room.get("targetwords"));
        vo.put("targetminute", room.get("targetminute"));
        vo.put("homeId", String.valueOf(room.get("homeId")));
        // in milliseconds, as the app counts down
        vo.put("remainingTime", String.valueOf(remainingSeconds(room) * 1000));
        vo.put("homeStatus", room.get("homeStatus"));
        List<Object> ranking = new ArrayList<>();
        for (Map<String, Object> member : ranked(room)) {
            Map<String, Object> rank = new LinkedHashMap<>();
            rank.put("cover", member.get("cover"));
            rank.put("rankNum", String.valueOf(ranking.size() + 1));
            rank.put("name", member.get("name"));
            rank.put("num", member.get("words"));
            rank.put("mainFlag", member.get("cauthorid").equals(caller(request).get("cauthorid")) ? 1 : 0);
            ranking.add(rank);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("spellingHomeDetailVo", vo);
        answer.put("spellingHomeRankingInfoVos", ranking);
        answer.put("flag", true);
        answer.put("msg", "");
        return LocalServer.ok(answer);
    }

    /** An ended room's result: its settings and its final ranking. */
    private synchronized Object finishedDetail(Request request) {
        Map<String, Object> room = room(request);
        if (room == null) return LocalServer.refuse(4004, "房间不存在");
        end(room);
        if ((Integer) room.get("homeStatus") != 3) return LocalServer.refuse(4003, "比赛还没有结束");
        Map<String, Object> vo = record(room);
        vo.put("homememberlimit", String.valueOf(room.get("numbersLimit")));
        List<Object> ranking = new ArrayList<>();
        for (Map<String, Object> member : ranked(room)) {
            Map<String, Object> rank = new LinkedHashMap<>();
            rank.put("cauthorId", member.get("cauthorid"));
            rank.put("rankNum", ranking.size() + 1);
            rank.put("cover", member.get("cover"));
            rank.put("name", member.get("name"));
            rank.put("num", member.get("words"));
            rank.put("mainFlag", member.get("cauthorid").equals(caller(request).get("cauthorid")) ? 1 : 0);
            ranking.add(rank);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("hisSpellingHomeDetailVo", vo);
        answer.put("spellingHomeRankingInfoVoList", ranking);
        return LocalServer.ok(answer);
    }

    /** The ended rooms that the caller competed in, newest first. */
    private synchronized Object history(Request request) {
        String me = (String) caller(request).get("cauthorid");
        List<Map<String, Object>> records = new ArrayList<>();
        for (Map<String, Object> room : rooms.values()) {
            end(room);
            if ((Integer) room.get("homeStatus") == 3 && find(room, me) != null) {
                Map<String, Object> record = record(room);
                record.put("homeId", String.valueOf(room.get("homeId")));
                records.add(0, record);
            }
        }
        return LocalServer.ok(page(records, Integer.parseInt(request.param("pageNo")), Integer.parseInt(request.param("pageSize"))));
    }

    private static Map<String, Object> record(Map<String, Object> room) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("homeType", room.get("homeType"));
        record.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date((Long) room.get("startTime"))));
        record.put("targetwords", room.get("targetwords"));
        record.put("targetminute", room.get("targetminute"));
        record.put("finishflagCoverUrl", "");
        record.put("rankNumCoverUrl", "");
        return record;
    }

    /** Ends a running room whose time is up or (modes 2 and 3) whose leader reached the target. */
    private static void end(Map<String, Object> room) {
        if ((Integer) room.get("homeStatus") != 2) return;
        int type = (Integer) room.get("homeType");
        boolean timeUp = type != 2 && remainingSeconds(room) <= 0;
        boolean reached = type != 1 && !members(room).isEmpty() && (Long) ranked(room).get(0).get("words") >= Long.parseLong((String) room.get("targetwords"));
        if (timeUp || reached) room.put("homeStatus", 3);
    }

    private static long remainingSeconds(Map<String, Object> room) {
        if (room.get("startTime") == null || (Integer) room.get("homeType") == 2) return 0;
        long end = (Long) room.get("startTime") + Long.parseLong((String) room.get("targetminute")) * 60000;
        return Math.max(0, (end - System.currentTimeMillis()) / 1000);
    }

    private static List<Map<String, Object>> ranked(Map<String, Object> room) {
        List<Map<String, Object>> ranked = new ArrayList<>(members(room));
        ranked.sort((a, b) -> Long.compare((Long) b.get("words"), (Long) a.get("words")));
        return ranked;
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, int pageNo, int pageSize) {
        int from = Math.min((pageNo - 1) * pageSize, all.size());
        int to = Math.min(from + pageSize, all.size());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("records", new ArrayList<>(all.subList(from, to)));
        page.put("end", to >= all.size());
        page.put("nextPageIndex", pageNo + 1);
        return page;
    }

    private static Map<String, Object> flag(String msg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("flag", true);
        result.put("msg", msg);
        return result;
    }

    private static Map<String, Object> member(Map<String, Object> author) {
        Map<String, Object> member = new LinkedHashMap<>(author);
        member.put("readystate", 0);
        member.put("words", 0L);
        return member;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> members(Map<String, Object> room) {
        return (List<Map<String, Object>>) room.get("members");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> messages(Map<String, Object> room) {
        return (List<Map<String, Object>>) room.get("messages");
    }

    private static Map<String, Object> find(Map<String, Object> room, String cauthorid) {
        for (Map<String, Object> member : members(room)) {
            if (member.get("cauthorid").equals(cauthorid)) return member;
        }
        return null;
    }

    private static boolean isOwner(Map<String, Object> room, Map<String, Object> author) {
        return !members(room).isEmpty() && members(room).get(0).get("cauthorid").equals(author.get("cauthorid"));
    }

    private Map<String, Object> room(Request request) {
        String homeId = request.param("homeId");
        return homeId == null ? null : rooms.get((int) Double.parseDouble(homeId));
    }

    /** The caller's latest room: waiting or running, else the last one it ended in. */
    private Map<String, Object> roomOf(Map<String, Object> author) {
        Map<String, Object> found = null;
        for (Map<String, Object> room : rooms.values()) {
            end(room);
            if (find(room, (String) author.get("cauthorid")) == null) continue;
            if (found == null || (Integer) room.get("homeStatus") != 3 || (Integer) found.get("homeStatus") == 3) found = room;
        }
        return found;
    }

    /** The caller as a member: cauthorid, name, cover. */
    public Map<String, Object> caller(Request request) {
        String guid = String.valueOf(request.cookies.get("ywGuid"));
        StartHandlers start = LocalServer.get().area(StartHandlers.class);
        MeHandlers me = LocalServer.get().area(MeHandlers.class);
        Map<String, Object> account = start.accounts.get(guid);
        Map<String, Object> profile = me.profile(request);
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("cauthorid", authors.containsKey(guid) ? authors.get(guid)
                : String.valueOf(account != null ? account.get("authorid") : profile.get("authorid")));
        author.put("name", profile.get("authorName"));
        author.put("cover", profile.get("avatar"));
        return author;
    }
}
