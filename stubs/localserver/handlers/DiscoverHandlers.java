/*
 * Part of the local server stand-in (see LocalServer): the paths of the Discover tab. The
 * sections of the feed (DiscoverTabListBean: the sections with their banners, and which of them
 * is the follow feed and which the recommendations), the viewpoints that authors publish
 * (ReviewListBean fields, newest first), their likes, forwards and deletions, and the comments on
 * them (DiscoverHotReplyBean fields) with their likes. The acting user is the one whose ywGuid
 * the request's cookie carries.
 */
package localserver.handlers;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class DiscoverHandlers implements Handlers {

    /** The feed's sections, in tab order: id, name and the web page it shows ("" for a feed). */
    public final List<String[]> sections = new java.util.concurrent.CopyOnWriteArrayList<>(new String[][]{
            {"1", "关注", ""}, {"2", "推荐", ""}, {"3", "写作课", "https://m.authorsite.example/pc/college?from=app"}});
    static final String FOLLOW = "1";
    static final String RECOMMEND = "2";
    static final int PAGE_SIZE = 10;

    /** The viewpoints, newest first. */
    public final List<Map<String, Object>> viewpoints = Collections.synchronizedList(new ArrayList<>());
    /** Who likes each viewpoint (by viewPointId) and each comment (by replyId): guids. */
    public final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    /** The comments on each viewpoint, by viewPointId, newest first. */
    public final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    /** The votes (articles of type 3): their options (optId, option) by caid, and who chose which. */
    public final Map<String, List<String[]>> votes = new ConcurrentHashMap<>();
    public final Map<String, Map<String, String>> voters = new ConcurrentHashMap<>();
    /** The authors that each user @-mentioned, by the user's guid, the latest first. */
    public final Map<String, List<Map<String, Object>>> mentioned = new ConcurrentHashMap<>();
    /** The authors that the server knows: name by guid. */
    public final Map<String, String> authors = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(100);

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/reviewservice/getSectionList", request -> {
            List<Map<String, Object>> sections = new ArrayList<>();
            for (String[] section : this.sections) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("secId", section[0]);
                bean.put("secName", section[1]);
                bean.put("url", section[2]);
                bean.put("banner", new ArrayList<>());
                sections.add(bean);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("defalutSecId", RECOMMEND);
            result.put("followdSecId", FOLLOW);
            result.put("recommendSecId", RECOMMEND);
            result.put("secList", sections);
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/reviewservice/getViewList", request -> {
            // "prev" (a refresh) answers the newest page; "next" the page after feedId. The follow
            // section holds only the viewpoints of the authors that the user follows.
            List<Map<String, Object>> all = copies(request);
            if (FOLLOW.equals(request.param("secId"))) {
                Map<String, Map<String, Object>> followed = LocalServer.get().area(SocialHandlers.class).followed(guid(request));
                all.removeIf(viewpoint -> !followed.containsKey(viewpoint.get("viewPointGuid")));
            }
            int from = 0;
            if ("next".equals(request.param("flag"))) {
                from = all.size();
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).get("viewPointId").equals(request.param("feedId"))) from = i + 1;
                }
            }
            List<Map<String, Object>> page = all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("reviewList", page);
            result.put("newCount", "prev".equals(request.param("flag")) ? page.size() : 0);
            result.put("recommendLocation", PAGE_SIZE);
            result.put("topicLocation", PAGE_SIZE);
            result.put("recommendCanShowLimit", PAGE_SIZE);
            if (!page.isEmpty()) {
                result.put("startFeedId", page.get(0).get("viewPointId"));
                result.put("endFeedId", page.get(page.size() - 1).get("viewPointId"));
            }
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/reviewservice/getRecommendInfo", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("topicList", new ArrayList<>());
            result.put("followList", new ArrayList<>());
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/reviewservice/getNewCount", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("hasNew", false);
            result.put("followUnreads", 0);
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/relation/getRecommendList", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("recommendList", new ArrayList<>());
            return LocalServer.ok(result);
        });
        routes.on("/portal/m/authorappsite?service=ugcinteractiveservice&action=addViewPointFavor", request -> {
            if (find(request.param("viewPointFeedId")) == null) return LocalServer.refuse(3001, "观点已删除");
            Set<String> who = likes.computeIfAbsent(request.param("viewPointFeedId"), k -> Collections.synchronizedSet(new HashSet<>()));
            // The app sends operatorType as a JSON number (1 to like, -1 to take the like back).
            if (request.param("operatorType") != null && Double.parseDouble(request.param("operatorType")) == 1) who.add(guid(request));
            else who.remove(guid(request));
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorapp/reviewservice/deleteReview", request -> {
            Map<String, Object> viewpoint = find(request.param("reviewId"));
            if (viewpoint == null) return LocalServer.refuse(3001, "观点已删除");
            if (!guid(request).equals(viewpoint.get("viewPointGuid"))) return LocalServer.refuse(3003, "只能删除自己的观点");
            viewpoints.remove(viewpoint);
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorapp/reviewservice/addReview", request -> {
            Map<String, String> form = multipart(request);
            if (form.get("caid") == null || form.get("viewContent") == null) return LocalServer.refuse(3002, "请输入观点");
            Map<String, Object> viewpoint = add(guid(request), guid(request), "作者" + guid(request), form.get("caid"), "");
            viewpoint.put("viewContexts", new Gson().fromJson(form.get("viewContent"), List.class));
            viewpoint.put("viewPointContent", text(form.get("viewContent")));
            viewpoint.put("quoteViewContent", text(form.get("viewContent")));
            return LocalServer.ok(viewpoint.get("viewPointUrl"));
        });
        routes.on("/ccauthorapp/reviewservice/turnAdopt", this::turnAdopt);
        routes.on("/portal/m/authorappsite?service=ugcinteractiveservice&action=turnAdopt", this::turnAdopt);
        // A comment (replyId) taken back by its writer or by the viewpoint's author.
        routes.on("/portal/m/authorappsite?service=authorhomepageservice&action=deleteReplyReview", request -> {
            for (Map.Entry<String, List<Map<String, Object>>> on : comments.entrySet()) {
                for (Map<String, Object> comment : on.getValue()) {
                    if (!comment.get("replyId").equals(request.param("replyId"))) continue;
                    Map<String, Object> viewpoint = find(on.getKey());
                    if (!guid(request).equals(comment.get("guid")) && (viewpoint == null || !guid(request).equals(viewpoint.get("viewPointGuid")))) {
                        return LocalServer.refuse(3003, "只能删除自己的评论");
                    }
                    on.getValue().remove(comment);
                    if (viewpoint != null) viewpoint.put("viewPointCommentCount", String.valueOf(on.getValue().size()));
                    return LocalServer.ok(null);
                }
            }
            return LocalServer.refuse(3001, "评论已删除");
        });
        routes.on("/ccauthorapp/reviewservice/addComment", request -> {
            Map<String, Object> viewpoint = find(request.param("reviewId"));
            if (viewpoint == null) return LocalServer.refuse(3001, "观点已删除");
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("replyId", String.valueOf(ids.incrementAndGet()));
            comment.put("reviewId", viewpoint.get("viewPointId"));
            comment.put("sourceId", request.param("sourceId"));
            comment.put("guid", guid(request));
            comment.put("authorname", "作者" + guid(request));
            comment.put("repRid", request.param("repRid"));
            comment.put("repGuid", request.param("repGuid"));
            // Whole numbers stay whole (an item's type 1 is sent back as 1, not 1.0).
            comment.put("context", new com.google.gson.GsonBuilder().setObjectToNumberStrategy(com.google.gson.ToNumberPolicy.LONG_OR_DOUBLE)
                    .create().fromJson(request.param("content"), List.class));
            comment.put("likeNum", 0);
            commentsOn((String) viewpoint.get("viewPointId")).add(0, comment);
            viewpoint.put("viewPointCommentCount", String.valueOf(commentsOn((String) viewpoint.get("viewPointId")).size()));
            return LocalServer.ok(comment);
        });
        routes.on("/ccauthorapp/reviewservice/getViewCommentList", request -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> comment : new ArrayList<>(commentsOn(request.param("reviewId")))) {
                Map<String, Object> copy = new LinkedHashMap<>(comment);
                Set<String> who = likes.getOrDefault((String) comment.get("replyId"), Collections.emptySet());
                copy.put("likeNum", who.size());
                copy.put("like", who.contains(guid(request)));
                all.add(copy);
            }
            Map<String, Object> result = LocalServer.page(request, all, PAGE_SIZE, "isEnd");
            result.put("addContentLimit", 500);
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/relation/getSearchAuthorInfo", request -> {
            Map<String, Map<String, Object>> mine = LocalServer.get().area(SocialHandlers.class).followed(guid(request));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map.Entry<String, String> author : named(request.param("searchWord"))) {
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("guid", author.getKey());
                model.put("cauthorId", author.getKey());
                model.put("userName", author.getValue());
                model.put("followStatus", mine.containsKey(author.getKey()) ? 1 : 0);
                model.put("followFlag", mine.containsKey(author.getKey()) ? "已关注" : "关注");
                found.add(model);
            }
            return LocalServer.ok(found);
        });
        routes.on("/portal/m/authorappsite?service=ugcinteractiveservice&action=getAssociateAuthorList", request -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map.Entry<String, String> author : named(request.param("searchWord"))) {
                Map<String, Object> model = new LinkedHashMap<>();
                model.put("id", author.getKey());
                model.put("name", author.getValue());
                found.add(model);
            }
            return LocalServer.ok(found);
        });
        routes.on("/ccauthorapp/reviewservice/voteOpt", request -> {
            String caid = request.param("caid");
            String optId = request.param("optId");
            if (!votes.containsKey(caid)) return LocalServer.refuse(3001, "投票不存在");
            boolean known = false;
            for (String[] option : votes.get(caid)) known |= option[0].equals(optId);
            if (!known) return LocalServer.refuse(3002, "请选择选项");
            Map<String, String> chosen = voters.computeIfAbsent(caid, k -> new ConcurrentHashMap<>());
            if (chosen.containsKey(guid(request))) return LocalServer.refuse(3003, "已投过票");
            chosen.put(guid(request), optId);
            return LocalServer.ok(voteInfo(caid, guid(request)));
        });
        routes.on("/ccauthorapp/relation/relationUsers", request -> {
            // The first page carries the recent mentions; the followed users come a page at a time.
            List<Map<String, Object>> followed = new ArrayList<>();
            for (Map<String, Object> user : new ArrayList<>(LocalServer.get().area(SocialHandlers.class).followed(guid(request)).values())) {
                followed.add(user((String) user.get("guid"), String.valueOf(user.get("userName"))));
            }
            int page = request.param("pageNo") == null ? 1 : Math.max(1, Integer.parseInt(request.param("pageNo")));
            int from = Math.min(followed.size(), (page - 1) * PAGE_SIZE);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("followedUsers", followed.subList(from, Math.min(followed.size(), from + PAGE_SIZE)));
            result.put("recentAtUsers", page == 1 ? mentionedBy(guid(request)) : new ArrayList<>());
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/relation/searchUsers", request -> {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map.Entry<String, String> author : named(request.param("searchWord"))) found.add(user(author.getKey(), author.getValue()));
            return LocalServer.ok(found);
        });
        routes.on("/ccauthorapp/relation/atUser", request -> {
            if (request.param("guid") == null) return LocalServer.refuse(3002, "请选择作者");
            List<Map<String, Object>> recent = mentionedBy(guid(request));
            recent.removeIf(user -> user.get("guid").equals(request.param("guid")));
            recent.add(0, user(request.param("guid"), request.param("authorname")));
            return LocalServer.ok(null);
        });
        routes.on("/ccauthorapp/reviewservice/addCommentFavor", request -> {
            Set<String> who = likes.computeIfAbsent(request.param("viewId"), k -> Collections.synchronizedSet(new HashSet<>()));
            // The app sends operatorType as a JSON number (1 to like, -1 to take the like back).
            if (request.param("operatorType") != null && Double.parseDouble(request.param("operatorType")) == 1) who.add(guid(request));
            else who.remove(guid(request));
            return LocalServer.ok(null);
        });
    }

    /** Publishes a viewpoint of an author on an article (caid) and returns it. */
    public Map<String, Object> add(String guid, String authorId, String authorName, String caid, String text) {
        String id = String.valueOf(ids.incrementAndGet());
        authors.putIfAbsent(guid, authorName);
        Map<String, Object> article = new LinkedHashMap<>();
        article.put("articleType", 1);
        article.put("caid", caid);
        article.put("title", "话题" + caid);
        article.put("url", "");
        Map<String, Object> viewpoint = new LinkedHashMap<>();
        viewpoint.put("viewPointId", id);
        viewpoint.put("viewPointGuid", guid);
        viewpoint.put("viewPointAuthorId", authorId);
        viewpoint.put("viewPointAuthorName", authorName);
        viewpoint.put("viewPointType", 0);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("type", "1");
        item.put("content", text);
        viewpoint.put("viewContexts", Collections.singletonList(item));
        viewpoint.put("viewPointContent", text);
        viewpoint.put("quoteViewContent", text);
        viewpoint.put("viewPointUrl", "https://m.author.example/viewpoint/" + id);
        viewpoint.put("reportAction", "https://m.author.example/report?viewPointId=" + id);
        viewpoint.put("viewPointFavorNum", "0");
        viewpoint.put("viewPointCommentCount", "0");
        viewpoint.put("viewPointTurnCout", "0");
        viewpoint.put("quoteArticle", article);
        viewpoints.add(0, viewpoint);
        return viewpoint;
    }

    /** Starts a vote on an article (caid) with its options, e.g. {"1", "该"}, {"2", "不该"}. */
    public void vote(String caid, String[]... options) {
        votes.put(caid, java.util.Arrays.asList(options));
    }

    /** A vote as one user sees it (VoteInfoBean fields): the share of each option and the user's choice. */
    private Map<String, Object> voteInfo(String caid, String guid) {
        Map<String, String> chosen = voters.getOrDefault(caid, Collections.emptyMap());
        List<Map<String, Object>> options = new ArrayList<>();
        for (String[] option : votes.get(caid)) {
            int n = 0;
            for (String opt : chosen.values()) if (opt.equals(option[0])) n++;
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("optId", option[0]);
            bean.put("option", option[1]);
            bean.put("votenum", n);
            // a share of 1, which the app shows as a percentage
            bean.put("votePercent", chosen.isEmpty() ? 0f : (float) n / chosen.size());
            options.add(bean);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("joinFmtText", chosen.size() + "人参与");
        info.put("voteOptions", options);
        info.put("votedOptId", chosen.get(guid));
        info.put("voteStatus", 1);
        return info;
    }

    public List<Map<String, Object>> mentionedBy(String guid) {
        return mentioned.computeIfAbsent(guid, g -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** An author as the @-mention lists show one (FollowedUser fields). */
    private static Map<String, Object> user(String guid, String name) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("guid", guid);
        user.put("cauthorId", guid);
        user.put("userName", name);
        user.put("userCover", "");
        user.put("authorIdentity", "");
        user.put("authorIdentityIcon", "");
        user.put("portraitDecoration", "");
        return user;
    }

    /** The authors whose name holds the word. */
    private List<Map.Entry<String, String>> named(String word) {
        List<Map.Entry<String, String>> found = new ArrayList<>();
        for (Map.Entry<String, String> author : authors.entrySet()) {
            if (word != null && !word.trim().isEmpty() && author.getValue().contains(word.trim())) found.add(author);
        }
        return found;
    }

    private Object turnAdopt(Request request) {
        Map<String, Object> viewpoint = find(request.param("viewPointFeedId"));
        if (viewpoint == null) return LocalServer.refuse(3001, "观点已删除");
        viewpoint.put("viewPointTurnCout", String.valueOf(Integer.parseInt((String) viewpoint.get("viewPointTurnCout")) + 1));
        return LocalServer.ok(null);
    }

    public Map<String, Object> find(String viewPointId) {
        synchronized (viewpoints) {
            for (Map<String, Object> viewpoint : viewpoints) {
                if (viewpoint.get("viewPointId").equals(viewPointId)) return viewpoint;
            }
        }
        return null;
    }

    public List<Map<String, Object>> commentsOn(String viewPointId) {
        return comments.computeIfAbsent(viewPointId == null ? "" : viewPointId, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** The viewpoints as the asking user sees them: with the likes counted and their own marked. */
    private List<Map<String, Object>> copies(Request request) {
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (viewpoints) {
            for (Map<String, Object> viewpoint : viewpoints) {
                Map<String, Object> copy = new LinkedHashMap<>(viewpoint);
                Set<String> who = likes.getOrDefault((String) viewpoint.get("viewPointId"), Collections.emptySet());
                copy.put("viewPointFavorNum", String.valueOf(who.size()));
                copy.put("viewPointIsFavor", who.contains(guid(request)));
                @SuppressWarnings("unchecked")
                Map<String, Object> article = new LinkedHashMap<>((Map<String, Object>) viewpoint.get("quoteArticle"));
                if (votes.containsKey(article.get("caid"))) {
                    article.put("articleType", 3);
                    article.put("voteInfo", voteInfo((String) article.get("caid"), guid(request)));
                }
                copy.put("quoteArticle", article);
                all.add(copy);
            }
        }
        return all;
    }

    private static String guid(Request request) {
        return String.valueOf(request.cookies.get("ywGuid"));
    }

    /** The plain text of the editor's items (type "1" text, type "2" an @-mention). */
    @SuppressWarnings("unchecked")
    private static String text(String items) {
        StringBuilder text = new StringBuilder();
        for (Object item : new Gson().fromJson(items, List.class)) {
            Object content = ((Map<String, Object>) item).get("content");
            if (content != null) text.append(content);
        }
        return text.toString();
    }

    /** The text fields of a multipart/form-data body. */
    static Map<String, String> multipart(Request request) {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(request.body, StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("name=\"([^\"]+)\"(?:; filename=\"[^\"]*\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
        while (m.find()) fields.put(m.group(1), m.group(2));
        return fields;
    }
}
