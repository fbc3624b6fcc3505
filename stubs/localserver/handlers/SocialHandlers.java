/*
 * Part of the local server stand-in (see LocalServer): who follows whom. Each user's following
 * list is kept by guid, in the order the follows were made (FollowModel fields); a follow or an
 * unfollow is made for the user whose ywGuid the request's cookie carries. A user's fans are those
 * whose following list holds the user.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class SocialHandlers implements Handlers {

    static final int PAGE_SIZE = 20;

    /** Followed users by follower guid, each by its own guid. */
    public final Map<String, Map<String, Map<String, Object>>> following = new ConcurrentHashMap<>();

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/relation/getFollowingList", request -> {
            List<Map<String, Object>> all = new ArrayList<>(followed(request.param("guid")).values());
            return LocalServer.ok(LocalServer.page(request, all, PAGE_SIZE, "end"));
        });
        routes.on("/ccauthorapp/sns/getFansList", request -> {
            String guid = request.param("guid");
            Map<String, Map<String, Object>> mine = followed(request.cookies.get("ywGuid"));
            List<Map<String, Object>> all = new ArrayList<>();
            for (String fan : fans(guid)) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("guid", fan);
                // a fan who is an author opens their homepage (an author's guid and author id are one here) and shows by name
                Map<String, String> authors = LocalServer.get().area(DiscoverHandlers.class).authors;
                if (authors.containsKey(fan)) user.put("cauthorId", fan);
                user.put("userName", authors.getOrDefault(fan, "用户" + fan));
                // whether the one who asks follows this fan back
                user.put("followStatus", mine.containsKey(fan) ? 1 : 0);
                user.put("followFlag", mine.containsKey(fan) ? "已关注" : "关注");
                all.add(user);
            }
            return LocalServer.ok(LocalServer.page(request, all, PAGE_SIZE, "end"));
        });
        // The author's fans in all (FansTotalActivity): those of this app are all that the server knows.
        routes.on("/ccauthorweb/app/Author/getAuthorFans", request -> {
            int count = fans(request.cookies.get("ywGuid")).size();
            Map<String, Object> platform = new LinkedHashMap<>();
            platform.put("iconPlatform", "");
            platform.put("namePlatform", "作者社区");
            platform.put("fans", String.valueOf(count));
            platform.put("fansUnit", "");
            platform.put("percent", count == 0 ? 0 : 1);
            Map<String, Object> total = new LinkedHashMap<>();
            total.put("totalFans", String.valueOf(count));
            total.put("totalFansUnit", "");
            total.put("explainShowTxt", "粉丝数为关注你的用户数");
            total.put("details", count == 0 ? new ArrayList<>() : List.of(platform));
            return LocalServer.ok(total);
        });
        // Follows every user of the JSON body's "guids" at once (the recommended authors).
        routes.on("/portal/m/authorappsite?service=ugcinteractiveservice&action=batchAddFollow", request -> {
            Map<String, Object> body = request.json();
            if (body == null || !(body.get("guids") instanceof List) || ((List<?>) body.get("guids")).isEmpty()) {
                return LocalServer.refuse(3002, "请选择要关注的用户");
            }
            Map<String, Map<String, Object>> mine = followed(request.cookies.get("ywGuid"));
            for (Object guid : (List<?>) body.get("guids")) {
                String target = String.valueOf(((Number) guid).longValue());
                mine.put(target, followedUser(target));
            }
            return LocalServer.refuse(2000, "关注成功");
        });
        routes.on("/portal/m/authorappsite?service=ugcinteractiveservice&action=addDelFollow", request -> {
            String target = request.param("followGuid");
            if (target == null || target.isEmpty()) return LocalServer.refuse(3002, "请选择要关注的用户");
            Map<String, Map<String, Object>> mine = followed(request.cookies.get("ywGuid"));
            if ("1".equals(request.param("operatorType"))) {
                mine.put(target, followedUser(target));
            } else {
                mine.remove(target);
            }
            return LocalServer.ok(null);
        });
    }

    /** A followed user as the following list holds one (FollowModel fields). */
    private static Map<String, Object> followedUser(String guid) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("guid", guid);
        user.put("cauthorId", guid);
        user.put("userName", "用户" + guid);
        user.put("followStatus", 1);
        user.put("followFlag", "已关注");
        return user;
    }

    /** The guids of the users who follow guid. */
    public List<String> fans(String guid) {
        List<String> fans = new ArrayList<>();
        for (Map.Entry<String, Map<String, Map<String, Object>>> follower : following.entrySet()) {
            if (follower.getValue().containsKey(guid == null ? "" : guid)) fans.add(follower.getKey());
        }
        return fans;
    }

    /** The users that guid follows, made empty on first use. */
    public Map<String, Map<String, Object>> followed(String guid) {
        return following.computeIfAbsent(guid == null ? "" : guid, g -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }
}
