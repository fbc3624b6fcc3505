/*
 * Part of the local server stand-in (see LocalServer): the topics that authors start (Topic
 * fields; a new one is an article of the topic type, ArticleApi.addArticle) and their search,
 * and the short dynamics that authors post (ArticleApi.createLiveMsg: text, a type and an
 * optional picture; an author talk sends its photos as img0, img1... and the activity it joins as
 * actId). The acting user is the one whose ywGuid the request's cookie carries.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;

public class TopicHandlers implements Handlers {

    static final int PAGE_SIZE = 10;
    static final int TITLE_MIN = 5, TITLE_MAX = 33, CONTENT_MIN = 10, CONTENT_MAX = 1000;

    /** The topics, newest first, with the guid of the author who started each and its text. */
    public final List<Map<String, Object>> topics = Collections.synchronizedList(new ArrayList<>());
    /** The dynamics, newest first: guid, content, liveType, shareImgUrl. */
    public final List<Map<String, Object>> dynamics = Collections.synchronizedList(new ArrayList<>());
    private final java.util.concurrent.atomic.AtomicLong lastDynamicId = new java.util.concurrent.atomic.AtomicLong(70000);

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/article/searchTopic", request -> {
            String keyword = request.param("keyword") == null ? "" : request.param("keyword").trim();
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (topics) {
                for (Map<String, Object> topic : topics) {
                    if (((String) topic.get("title")).contains(keyword)) found.add(topic);
                }
            }
            int page = request.param("pageNo") == null ? 1 : Math.max(1, Integer.parseInt(request.param("pageNo")));
            int from = Math.min(found.size(), (page - 1) * PAGE_SIZE);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("records", found.subList(from, Math.min(found.size(), from + PAGE_SIZE)));
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/article/config", request -> {
            // The screen reads the limits as text.
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("titleMin", String.valueOf(TITLE_MIN));
            result.put("titleMax", String.valueOf(TITLE_MAX));
            result.put("contentMin", String.valueOf(CONTENT_MIN));
            result.put("contentMax", String.valueOf(CONTENT_MAX));
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/article/add", request -> {
            String title = request.param("title") == null ? "" : request.param("title").trim();
            String content = request.param("content") == null ? "" : request.param("content").trim();
            if (title.length() < TITLE_MIN || title.length() > TITLE_MAX) {
                return LocalServer.refuse(3002, "话题标题字数需在" + TITLE_MIN + "-" + TITLE_MAX + "字");
            }
            if (content.length() < CONTENT_MIN || content.length() > CONTENT_MAX) {
                return LocalServer.refuse(3002, "话题说明字数需在" + CONTENT_MIN + "-" + CONTENT_MAX + "字");
            }
            add(String.valueOf(request.cookies.get("ywGuid")), title, content);
            return LocalServer.refuse(2000, "话题已提交");
        });
        routes.on("/ccauthorapp/livemsgservice/getLiveConf", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("wordsLimit", java.util.Arrays.asList(1, 500));
            result.put("defaultText", "");
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/livemsgservice/createLiveMsg", request -> {
            Map<String, String> form = DiscoverHandlers.multipart(request);
            String content = form.get("content") == null ? "" : form.get("content").trim();
            if (content.isEmpty() || content.length() > 500) return LocalServer.refuse(3002, "动态字数需在1-500字");
            Map<String, Object> dynamic = new LinkedHashMap<>();
            dynamic.put("guid", String.valueOf(request.cookies.get("ywGuid")));
            dynamic.put("content", content);
            dynamic.put("liveType", form.get("liveType"));
            dynamic.put("shareImgUrl", form.get("shareImgUrl"));
            dynamic.put("width", form.get("width"));
            dynamic.put("height", form.get("height"));
            long id = lastDynamicId.incrementAndGet();
            dynamic.put("id", id);
            dynamic.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date()));
            List<String> imgs = new ArrayList<>();
            for (String part : form.keySet()) {
                if (part.matches("img\\d+")) imgs.add("https://m.service.example/livemsg/" + id + "/" + part + ".jpg");
            }
            dynamic.put("imgs", imgs);
            dynamic.put("actId", form.get("actId"));
            dynamics.add(0, dynamic);
            return LocalServer.refuse(2000, "发表成功");
        });
    }

    /** Starts a topic and returns it. */
    public Map<String, Object> add(String guid, String title, String content) {
        String caid = String.valueOf(9000 + topics.size() + 1);
        Map<String, Object> topic = new LinkedHashMap<>();
        topic.put("caid", caid);
        topic.put("title", title);
        topic.put("content", content);
        topic.put("guid", guid);
        topic.put("articleType", 2);
        topic.put("url", "https://m.author.example/topic/" + caid);
        topic.put("tagIcon", "");
        topic.put("icon", "");
        topics.add(0, topic);
        return topic;
    }
}
