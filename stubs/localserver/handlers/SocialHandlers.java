/*
 * Part of the local server stand-in (see LocalServer): who follows whom. Each user's following
 * list is kept by guid, in the order the follows were made (FollowModel fields); a follow or an
 * unfollow is made for the user whose ywGuid the request's cookie carries.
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
        routes.on("/portal/m/authorappsite?service=ugcinteractiveservice&action=addDelFollow", request -> {
            String target = request.param("followGuid");
            if (target == null || target.isEmpty()) return LocalServer.refuse(3002, "请选择要关注的用户");
            Map<String, Map<String, Object>> mine = followed(request.cookies.get("ywGuid"));
            if ("1".equals(request.param("operatorType"))) {
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("guid", target);
                user.put("userName", "用户" + target);
                user.put("followStatus", 1);
                user.put("followFlag", "已关注");
                mine.put(target, user);
            } else {
                mine.remove(target);
            }
            return LocalServer.ok(null);
        });
    }

    /** The users that guid follows, made empty on first use. */
    public Map<String, Map<String, Object>> followed(String guid) {
        return following.computeIfAbsent(guid == null ? "" : guid, g -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }
}
