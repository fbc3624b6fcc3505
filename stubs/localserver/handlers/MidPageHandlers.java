/*
 * Part of the local server stand-in (see LocalServer): chapter mid-pages' votes. A vote needs a
 * title and at least two options; a new one gets its id and its options theirs, an edited one
 * (voteId) is replaced. The author's mid-pages are listed newest first, a page at a time, and
 * one can be deleted. A new mid-page is offered the author's works (books) and the chapter it
 * would follow; its image is uploaded first, then the page is saved under a new id.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class MidPageHandlers implements Handlers {

    /** Votes by voteId (BraveLinVoteBean fields). */
    public final Map<String, Map<String, Object>> votes = new ConcurrentHashMap<>();

    static final int PAGE_SIZE = 20;

    /** The author's mid-pages, oldest first (MidPageBean.ListBean fields). */
    public final List<Map<String, Object>> pages = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** The works a mid-page can go into (cbid, bookName), and the chapter it follows (ccid, chaptertitle). */
    public final List<Map<String, Object>> books = new java.util.concurrent.CopyOnWriteArrayList<>();
    public final Map<String, Object> chapter = new ConcurrentHashMap<>();

    /** The mid-page images uploaded, by the URL they are served under: their size in bytes. */
    public final Map<String, Integer> images = new ConcurrentHashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public void register(LocalServer.Routes routes) {
        routes.on("/portal/m/authorappsite?service=midpageservice&action=getMyMidPages", request -> {
            int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = pages.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && list.size() < PAGE_SIZE; i--) {
                list.add(pages.get(i));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", list);
            result.put("isEnd", pages.size() <= page * PAGE_SIZE);
            return LocalServer.ok(result);
        });
        routes.on("/portal/m/authorappsite?service=midpageservice&action=deleteBraveLin", request -> {
            for (Map<String, Object> page : pages) {
                if (page.get("id").equals(request.param("pageId"))) {
                    pages.remove(page);
                    return LocalServer.refuse(2000, "删除成功");
                }
            }
            return LocalServer.refuse(3002, "彩蛋章不存在");
        });
        routes.on("/portal/m/authorappsite?service=midpageservice&action=getVoteConf", request ->
                LocalServer.ok(java.util.Collections.singletonMap("braveLinVoteEndDay", Arrays.asList(1, 3, 7))));
        routes.on("/portal/m/authorappsite?service=midpageservice&action=addOrSaveVote", request -> {
            Map<String, Object> vote = request.json();
            String title = vote == null ? null : (String) vote.get("voteTitle");
            if (title == null || title.trim().isEmpty()) return LocalServer.refuse(3002, "请输入投票标题");
            List<Map<String, Object>> options = (List<Map<String, Object>>) vote.get("option");
            if (options == null || options.size() < 2) return LocalServer.refuse(3002, "至少需要两个选项");
            String voteId = vote.get("voteId") == null ? String.valueOf(60001 + votes.size()) : (String) vote.get("voteId");
            List<Map<String, Object>> saved = new ArrayList<>();
            for (int i = 0; i < options.size(); i++) {
                Map<String, Object> option = new LinkedHashMap<>(options.get(i));
                String id = (String) option.get("id");
                if (id == null || id.isEmpty()) option.put("id", voteId + "-" + (i + 1));
                saved.add(option);
            }
            vote.put("voteId", voteId);
            vote.put("option", saved);
            vote.put("endDay", ((Number) vote.get("endDay")).intValue());
            vote.put("voteType", ((Number) vote.get("voteType")).intValue());
            votes.put(voteId, vote);
            return LocalServer.ok(vote);
        });
            routes.on("/ccauthorapp/midpageservice/getBravelinRelations", request -> {
            Map<String, Object> relations = new LinkedHashMap<>();
            relations.put("bookList", new ArrayList<>(books));
            relations.put("interactionType", new ArrayList<>());
            relations.put("relatedActList", new ArrayList<>());
            relations.put("bravelinChapter", chapter.isEmpty() ? null : new LinkedHashMap<>(chapter));
            relations.put("qdRewardSetUrl", "");
            return LocalServer.ok(relations);
        });
        routes.on("/ccauthorapp/midpageservice/upMidImg", request -> {
            String body = new String(request.body, java.nio.charset.StandardCharsets.ISO_8859_1);
            if (!body.contains("name=\"midImg\"; filename=")) return LocalServer.refuse(3002, "请选择图片");
            String url = "https://m.service.example/midimg/" + (images.size() + 1) + ".jpg";
            images.put(url, request.body.length);
            return LocalServer.ok(java.util.Collections.singletonMap("imgUrl", url));
        });
        routes.on("/ccauthorapp/midpageservice/getBraveLinDetail", request -> {
            for (Map<String, Object> page : pages) {
                if (String.valueOf(page.get("id")).equals(request.param("pageId"))) return LocalServer.ok(page);
            }
            return LocalServer.refuse(3002, "中间页不存在");
        });
        // The chapters of a work (ChapterHandlers) that a mid-page may follow: the timed ones, or the published ones.
        routes.on("/ccauthorapp/midpageservice/getTimeChapterList", request -> chapters(request, true));
        routes.on("/ccauthorapp/midpageservice/getPubChapterList", request -> chapters(request, false));
        // Saves the mid-page as saveBraveLin does, and publishes it.
        routes.on("/ccauthorapp/midpageservice/publishBraveLin", request -> {
            Map<String, Object> answer = (Map<String, Object>) save(request);
            if (!Integer.valueOf(2000).equals(answer.get("code"))) return answer;
            String id = ((Map<String, String>) answer.get("results")).get("pageId");
            for (Map<String, Object> page : pages) {
                if (id.equals(page.get("id"))) page.put("published", true);
            }
            return answer;
        });
        // Saves a new mid-page, or the one its id names, as a draft of the author's.
        routes.on("/ccauthorapp/midpageservice/saveBraveLin", this::save);
    }

    private Object save(Request request) {
        Map<String, Object> page = request.json();
        if (page == null || page.get("cbid") == null || "".equals(page.get("cbid"))) return LocalServer.refuse(3002, "请选择作品");
        String id = page.get("id") == null || "".equals(page.get("id")) ? String.valueOf(80001 + pages.size()) : (String) page.get("id");
        page.put("id", id);
        // the list names the work that the page goes into, by the name the works offered carry
        for (Map<String, Object> book : books) {
            if (String.valueOf(book.get("cbid")).equals(String.valueOf(page.get("cbid")))) page.put("bookName", book.get("bookName"));
        }
        pages.removeIf(held -> id.equals(held.get("id")));
        pages.add(page);
        return LocalServer.ok(java.util.Collections.singletonMap("pageId", id));
    }

    /** One page ("page", from 1) of a work's timed (status 5) or published chapters, newest first. */
    private Object chapters(Request request, boolean timed) {
        List<Map<String, Object>> records = new ArrayList<>();
        ChapterHandlers held = LocalServer.get().area(ChapterHandlers.class);
        synchronized (held) {
            for (Map<String, Object> chapter : held.chapters.values()) {
                int status = ((Number) chapter.get("status")).intValue();
                if (!String.valueOf(chapter.get("CBID")).equals(request.param("CBID")) || Boolean.TRUE.equals(chapter.get("recycled"))
                        || (timed ? status != 5 : status < 2 || status > 4)) continue;
                Map<String, Object> record = new LinkedHashMap<>();
                record.put("chaptertitle", chapter.get("chapterTitle"));
                record.put("ccid", String.valueOf(chapter.get("CCID")));
                record.put("chapterLabel", timed ? "定时" : "已发布");
                record.put("formatTime", timed ? chapter.get("publishTime") : chapter.get("updateTime"));
                records.add(0, record);
            }
        }
        int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
        List<Map<String, Object>> shown = records.subList(Math.min(records.size(), (page - 1) * PAGE_SIZE), Math.min(records.size(), page * PAGE_SIZE));
        return LocalServer.ok(java.util.Collections.singletonMap("records", new ArrayList<>(shown)));
    }
}
