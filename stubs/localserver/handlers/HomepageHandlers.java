/*
 * Part of the local server stand-in (see LocalServer): an author's homepage. The author's card
 * (UserHomepageInfo fields: name, follow state and counts from the follow lists of
 * SocialHandlers) and the viewpoints that the author published (from DiscoverHandlers); the
 * author's books by group are BookGroupHandlers'; an editor's page lists the articles they published. The acting user is the one whose ywGuid
 * the request's cookie carries; another author's guid and author id are one here.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;

public class HomepageHandlers implements Handlers {

    static final int PAGE_SIZE = 10;

    /** The articles that editors published (EditorArticleModel fields), by the editor's author id, newest first. */
    public final Map<String, List<Map<String, Object>>> articles = new java.util.concurrent.ConcurrentHashMap<>();

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/homepage/getHomePageAuthorInfo", request -> {
            String author = request.param("cauthorId");
            String name = LocalServer.get().area(DiscoverHandlers.class).authors.get(String.valueOf(author));
            if (name == null) return LocalServer.refuse(3004, "作者不存在");
            SocialHandlers social = LocalServer.get().area(SocialHandlers.class);
            // the signed-in author's own page, asked by their guid or their account's author id, is their guid's
            String me = String.valueOf(request.cookies.get("ywGuid"));
            Map<String, Object> account = LocalServer.get().area(StartHandlers.class).accounts.get(me);
            String guid = author.equals(me) || account != null && author.equals(account.get("authorid")) ? me : author;
            boolean follow = social.followed(me).containsKey(guid);
            int fans = 0;
            for (Map<String, Map<String, Object>> followed : social.following.values()) {
                if (followed.containsKey(guid)) fans++;
            }
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("guid", guid);
            info.put("cauthorId", author);
            info.put("authorName", name);
            info.put("follow", follow);
            info.put("followFlag", follow ? "已关注" : "关注");
            info.put("beFollowNum", String.valueOf(fans));
            info.put("oriBeFollowNum", fans);
            info.put("toFollowNum", String.valueOf(social.followed(guid).size()));
            info.put("isEditor", 0);
            return LocalServer.ok(info);
        });
        routes.on("/portal/m/authorappsite?service=authorhomepageservice&action=getHomePageArticleList", request ->
                LocalServer.ok(LocalServer.page(request, articles.getOrDefault(String.valueOf(request.param("cauthorId")), new ArrayList<>()), PAGE_SIZE, "end")));
        routes.on("/ccauthorapp/reviewservice/getHomePageViewList", request -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            DiscoverHandlers discover = LocalServer.get().area(DiscoverHandlers.class);
            synchronized (discover.viewpoints) {
                for (Map<String, Object> viewpoint : discover.viewpoints) {
                    if (viewpoint.get("viewPointAuthorId").equals(request.param("cauthorId"))) mine.add(viewpoint);
                }
            }
            return LocalServer.ok(LocalServer.page(request, mine, PAGE_SIZE, "end"));
        });
    }
}
