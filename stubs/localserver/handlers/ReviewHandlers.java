/*
 * Part of the local server stand-in (see LocalServer): book reviews. The author reviews one of the
 * works on the server (WorksHandlers); each review is sent with a submit token that the server
 * gave out just before (under __aphash__), which it takes back once used.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.Handlers;
import localserver.LocalServer;

public class ReviewHandlers implements Handlers {

    /** The reviews published, oldest first: CBID, title, content. */
    public final List<Map<String, Object>> reviews = new CopyOnWriteArrayList<>();

    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/review/getNovelList", request -> {
            List<Map<String, Object>> novels = new ArrayList<>();
            WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
            synchronized (works) {
                for (Map<String, Object> work : works.novels) {
                    Map<String, Object> novel = new LinkedHashMap<>();
                    novel.put("novelId", work.get("novelId"));
                    novel.put("CBID", String.valueOf(work.get("CBID")));
                    novel.put("title", work.get("title"));
                    novels.add(novel);
                }
            }
            return LocalServer.ok(novels);
        });
        routes.on("/token/getsubmitToken", request -> {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            return LocalServer.ok(token);
        });
        routes.on("/review/createReview", request -> {
            if (request.param("__aphash__") == null || !tokens.remove(request.param("__aphash__"))) {
                return LocalServer.refuse(3002, "请勿重复提交");
            }
            String content = request.param("content");
            if (content == null || content.trim().length() < 5) return LocalServer.refuse(3002, "评论内容在5-2000字以内");
            Map<String, Object> review = new LinkedHashMap<>();
            review.put("CBID", request.param("CBID"));
            review.put("title", request.param("title"));
            review.put("content", content);
            reviews.add(review);
            return LocalServer.refuse(2000, "书评已发布");
        });
    }
}
