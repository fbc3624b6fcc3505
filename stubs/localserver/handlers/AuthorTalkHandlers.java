/*
 * Part of the local server stand-in (see LocalServer): author talks, the short dynamics that an
 * author posts (kept by TopicHandlers, which takes them through createLiveMsg). It lists the
 * author's own talks newest first, a page at a time, and serves one talk with its comments, the
 * likes of talks and comments, comments and their replies, reports of comments, deletions, the
 * activities a talk may join and the daily publish limit. The acting user is the one whose
 * ywGuid the request's cookie carries.
 */
package localserver.handlers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

/**
 * Answers the talk routes from state held in memory: the talks themselves are read from
 * TopicHandlers' dynamics list, synchronized on that list while it is scanned, and comments, like
 * sets, reports and the three seeded activities are kept in this object's concurrent collections.
 * Routes that name a talk find it through talk(liveId), which compares ids as strings, and routes
 * that name a comment use comment(commId), which scans the comment lists of every talk; when
 * either is missing, the route refuses before changing anything. The two view methods build new
 * maps for the acting guid, adding likeCount and isLiked (1 or 0) without altering the stored
 * entries. Lists are cut into pages of PAGE_SIZE, so page 2 covers indices 10 to 19, and a page
 * below 1 counts as 1. Like routes add the guid when opType is "1" and remove it otherwise, and
 * answer 2000 only when the set changed; new comment ids count up from 80001.
 */
public class AuthorTalkHandlers implements Handlers {

    static final int PAGE_SIZE = 10;
    static final int DAY_LIMIT = 5;
    static final String[] REPORT_REASONS = {"广告", "辱骂", "色情", "其他"};

    /** Comments by talk id, oldest first: id, liveId, guid, nickname, avatar, content, parentNickname, createTime. */
    public final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    /** The guids that like each talk, and each comment. */
    public final Map<String, Set<String>> talkLikes = new ConcurrentHashMap<>();
    public final Map<String, Set<String>> commentLikes = new ConcurrentHashMap<>();
    /** Reports: commId, reasonId, guid. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** The activities that a talk may join: actId, actTitle, actUrl, actIcon. */
    public final List<Map<String, Object>> activities = new CopyOnWriteArrayList<>();
    private final AtomicLong lastCommentId = new AtomicLong(80000);

    public AuthorTalkHandlers() {
        String[] titles = {"春季征文", "新书冲榜", "日更挑战"};
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> act = new LinkedHashMap<>();
            act.put("actId", String.valueOf(i + 1));
            act.put("actTitle", titles[i]);
            act.put("actUrl", "https://m.author.example/act/" + (i + 1));
            act.put("actIcon", "");
            activities.add(act);
        }
    }

    private static String guid(Request request) {
        return String.valueOf(request.cookies.get("ywGuid"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static List<Map<String, Object>> dynamics() {
        return LocalServer.get().area(TopicHandlers.class).dynamics;
    }

    private static Map<String, Object> profile(Request request) {
        return LocalServer.get().area(MeHandlers.class).profile(request);
    }

    private static Map<String, Object> talk(String liveId) {
        synchronized (dynamics()) {
            for (Map<String, Object> dynamic : dynamics()) {
                if (String.valueOf(dynamic.get("id")).equals(liveId)) return dynamic;
            }
        }
        return null;
    }

    private Map<String, Object> comment(String commId) {
        for (List<Map<String, Object>> ofTalk : comments.values()) {
            for (Map<String, Object> comment : ofTalk) {
                if (comment.get("id").equals(commId)) return comment;
            }
        }
        return null;
    }

    /** A talk in the AuthorTalk shape, as the given user sees it. */
    private Map<String, Object> view(Map<String, Object> dynamic, Request request) {
        String id = String.valueOf(dynamic.get("id"));
        Map<String, Object> profile = profile(request);
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("liveText", dynamic.get("content"));
        block.put("imgs", dynamic.get("imgs"));
        block.put("thumbImgs", dynamic.get("imgs"));
        block.put("imgCount", ((List<?>) dynamic.get("imgs")).size());
        for (Map<String, Object> act : activities) {
            if (act.get("actId").equals(dynamic.get("actId"))) block.put("act", act);
        }
        Map<String, Object> talk = new LinkedHashMap<>();
        talk.put("id", dynamic.get("id"));
        talk.put("nickname", profile.get("authorName"));
        talk.put("avatar", profile.get("avatar"));
        talk.put("createTime", dynamic.get("createTime"));
        Set<String> likes = talkLikes.getOrDefault(id, Set.of());
        talk.put("likeCount", likes.size());
        talk.put("isLiked", likes.contains(guid(request)) ? 1 : 0);
        talk.put("commentCount", comments.getOrDefault(id, List.of()).size());
        talk.put("delFlag", 0);
        talk.put("contentBlock", block);
        return talk;
    }

    private Map<String, Object> view(Map<String, Object> comment, String guid) {
        Map<String, Object> shown = new LinkedHashMap<>(comment);
        Set<String> likes = commentLikes.getOrDefault((String) comment.get("id"), Set.of());
        shown.put("likeCount", String.valueOf(likes.size()));
        shown.put("isLiked", likes.contains(guid) ? 1 : 0);
        return shown;
    }

    private static boolean like(Map<String, Set<String>> likes, String id, String guid, String opType) {
        Set<String> of = likes.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        return "1".equals(opType) ? of.add(guid) : of.remove(guid);
    }

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/livemsgservice/getLiveMsgList", request -> {
            int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
            List<Map<String, Object>> own = new ArrayList<>();
            synchronized (dynamics()) {
                for (Map<String, Object> dynamic : dynamics()) {
                    if (dynamic.get("id") != null && guid(request).equals(dynamic.get("guid"))) own.add(dynamic);
                }
            }
            List<Map<String, Object>> result = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(own.size(), page * PAGE_SIZE); i++) {
                result.add(view(own.get(i), request));
            }
            return LocalServer.ok(result);
        });
        routes.on("/authorapp/get_author_talk_config", request -> {
            String today = now().substring(0, 10);
            int sent = 0;
            synchronized (dynamics()) {
                for (Map<String, Object> dynamic : dynamics()) {
                    if (guid(request).equals(dynamic.get("guid")) && String.valueOf(dynamic.get("createTime")).startsWith(today)) sent++;
                }
            }
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("picIsOpen", 1);
            config.put("actIsOpen", 1);
            config.put("allowDayMsgNum", DAY_LIMIT);
            config.put("canCreateLiveMsg", sent < DAY_LIMIT);
            config.put("cannotCreateTips", sent < DAY_LIMIT ? "" : "今天已发表" + DAY_LIMIT + "条动态，明天再来吧");
            return LocalServer.result(config);
        });
        routes.on("/authorapp/get_activity_list", request -> {
            int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
            return LocalServer.result(activities.subList(Math.min(activities.size(), (page - 1) * PAGE_SIZE),
                    Math.min(activities.size(), page * PAGE_SIZE)));
        });
        routes.on("/authorapp/get_author_talk", request -> {
            Map<String, Object> dynamic = talk(request.param("liveId"));
            return dynamic == null ? LocalServer.refuse(3300, "该动态已删除") : LocalServer.result(view(dynamic, request));
        });
        // A page of the talk's comments, newest first; the comment named by commId comes on top.
        routes.on("/authorapp/get_author_talk_comment_list", request -> {
            String liveId = request.param("liveId");
            if (talk(liveId) == null) return LocalServer.refuse(3300, "该动态已删除");
            int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
            List<Map<String, Object>> ofTalk = new ArrayList<>(comments.getOrDefault(liveId, List.of()));
            java.util.Collections.reverse(ofTalk);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(ofTalk.size(), page * PAGE_SIZE); i++) {
                list.add(view(ofTalk.get(i), guid(request)));
            }
            Map<String, Object> detail = new LinkedHashMap<>();
            detail.put("commentlist", list);
            Map<String, Object> top = request.param("commId") == null ? null : comment(request.param("commId"));
            if (top != null) detail.put("cmt_top", view(top, guid(request)));
            return LocalServer.result(detail);
        });
        routes.on("/authorapp/manage_praise", request -> {
            if (talk(request.param("liveId")) == null) return LocalServer.refuse(3300, "该动态已删除");
            return like(talkLikes, request.param("liveId"), guid(request), request.param("opType"))
                    ? LocalServer.refuse(2000, "1".equals(request.param("opType")) ? "点赞成功" : "已取消点赞")
                    : LocalServer.refuse(3002, "1".equals(request.param("opType")) ? "已经赞过了" : "还没有赞过");
        });
        routes.on("/authorapp/manage_comment_praise", request -> {
            if (comment(request.param("commId")) == null) return LocalServer.refuse(3002, "该评论已删除");
            return like(commentLikes, request.param("commId"), guid(request), request.param("opType"))
                    ? LocalServer.refuse(2000, "") : LocalServer.refuse(3002, "操作失败");
        });
        // A comment on the talk, or with commId an answer to one of its comments.
        routes.on("/authorapp/reply_author_talk_comment", request -> {
            String liveId = request.param("liveId");
            String content = request.param("cmmtContent") == null ? "" : request.param("cmmtContent").trim();
            if (talk(liveId) == null) return LocalServer.refuse(3300, "该动态已删除");
            if (content.isEmpty() || content.length() > 150) return LocalServer.refuse(3002, "评论字数需在1-150字");
            Map<String, Object> parent = request.param("commId") == null ? null : comment(request.param("commId"));
            if (request.param("commId") != null && parent == null) return LocalServer.refuse(3002, "该评论已删除");
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("id", String.valueOf(lastCommentId.incrementAndGet()));
            comment.put("liveId", liveId);
            comment.put("guid", guid(request));
            comment.put("nickname", profile(request).get("authorName"));
            comment.put("avatar", profile(request).get("avatar"));
            comment.put("parentNickname", parent == null ? "" : parent.get("nickname"));
            comment.put("content", content);
            comment.put("createTime", now());
            comments.computeIfAbsent(liveId, k -> new CopyOnWriteArrayList<>()).add(comment);
            return LocalServer.refuse(2000, "发表成功");
        });
        routes.on("/authorapp/delete_author_talk_comment", request -> {
            List<Map<String, Object>> ofTalk = comments.getOrDefault(request.param("liveId"), List.of());
            Map<String, Object> comment = comment(request.param("commId"));
            return comment != null && ofTalk.remove(comment) ? LocalServer.refuse(2000, "删除成功") : LocalServer.refuse(3002, "该评论已删除");
        });
        routes.on("/authorapp/delete_author_talk", request -> {
            Map<String, Object> dynamic = talk(request.param("liveId"));
            if (dynamic == null || !guid(request).equals(dynamic.get("guid"))) return LocalServer.refuse(3002, "不能删除这条动态");
            dynamics().remove(dynamic);
            comments.remove(request.param("liveId"));
            return LocalServer.refuse(2000, "删除成功");
        });
        routes.on("/authorapp/get_report_type", request -> {
            List<Map<String, Object>> types = new ArrayList<>();
            for (int i = 0; i < REPORT_REASONS.length; i++) {
                types.add(new LinkedHashMap<>(Map.of("reason", REPORT_REASONS[i], "val", i + 1)));
            }
            return LocalServer.result(types);
        });
        routes.on("/authorapp/report_comment", request -> {
            if (comment(request.param("commId")) == null) return LocalServer.refuse(3002, "该评论已删除");
            int reason = Integer.parseInt(request.param("reasonId"));
            if (reason < 1 || reason > REPORT_REASONS.length) return LocalServer.refuse(3002, "请选择举报原因");
            reports.add(Map.of("commId", request.param("commId"), "reasonId", request.param("reasonId"), "guid", guid(request)));
            return LocalServer.refuse(2000, "举报成功");
        });
    }
}
