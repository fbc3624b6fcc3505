/*
 * Part of the local server stand-in (see LocalServer): what a chapter's author's words may carry.
 * It answers the author's-words settings of a chapter (a recommended book list, but not under an
 * author's note chapter, and the bounds of a reader vote) and searches the works that the server
 * holds for a list, leaving out the author's own book.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class AuthorWordHandlers implements Handlers {

    /** How many books one recommended list may hold. */
    public int bookLimit = 3;

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/chaptersay/getAuthorWordConf", this::config);
        routes.on("/ccauthorweb/app/authornovel/searchNovel", this::searchNovel);
        routes.on("/chaptersay/addVote", this::addVote);
    }

    private Object config(Request request) {
        boolean listAllowed = !"2".equals(request.param("chapterType"));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("bookRecmmdIsOpen", listAllowed ? 1 : 0);
        config.put("bookRecmmdIsOpenV2", listAllowed ? 1 : 0);
        config.put("bookRecmmdLimitCount", bookLimit);
        config.put("bookRecmmdToast", listAllowed ? "" : "作品感言章节不能添加书单");
        config.put("voteTitleMaxLength", 30);
        config.put("voteItemTextMaxLength", 20);
        Map<String, Object> items = new LinkedHashMap<>();
        items.put("min", 2);
        items.put("max", 5);
        config.put("voteItemLimit", items);
        List<Map<String, Object>> kinds = new ArrayList<>();
        for (String[] kind : new String[][]{{"1", "单选"}, {"2", "多选"}}) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", kind[0]);
            item.put("txt", kind[1]);
            kinds.add(item);
        }
        config.put("voteChooseType", kinds);
        config.put("voteExpireDays", Arrays.asList(1, 3, 7));
        Map<String, String> types = new LinkedHashMap<>();
        types.put("1", "文字投票");
        config.put("voteCtypes", types);
        return LocalServer.ok(config);
    }

    /** The works whose title holds the word, other than the asking book (CBID). */
    private Object searchNovel(Request request) {
        String word = request.param("searchWord") == null ? "" : request.param("searchWord").trim();
        List<Map<String, Object>> found = new ArrayList<>();
        WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
        if (!word.isEmpty()) {
            synchronized (works) {
                for (Map<String, Object> novel : works.novels) {
                    String title = String.valueOf(novel.get("title"));
                    if (!title.contains(word) || String.valueOf(novel.get("CBID")).equals(request.param("CBID"))) continue;
                    Map<String, Object> book = new LinkedHashMap<>();
                    book.put("CBID", String.valueOf(novel.get("CBID")));
                    book.put("title", title);
                    book.put("cover", novel.get("cover") == null ? "" : novel.get("cover"));
                    book.put("authorname", novel.get("authorName") == null ? "" : novel.get("authorName"));
                    found.add(book);
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("searchList", found);
        return LocalServer.ok(result);
    }

    /** The chapters' reader votes by CWVID, each with the work and chapter (CBID, CCID) it was made for. */
    public final Map<String, Map<String, Object>> votes = new LinkedHashMap<>();
    private long nextVoteId = 70001;

    /** Saves a vote: CWVID "0" makes a new one, another CWVID replaces that vote. */
    @SuppressWarnings("unchecked")
    private synchronized Object addVote(Request request) {
        Map<String, Object> body = request.json();
        String title = body == null || body.get("title") == null ? "" : String.valueOf(body.get("title")).trim();
        List<Object> options = body == null || !(body.get("options") instanceof List) ? new ArrayList<>() : (List<Object>) body.get("options");
        if (title.isEmpty()) {
            return LocalServer.refuse(3000, "请输入投票标题");
        }
        if (options.size() < 2 || options.size() > 5) {
            return LocalServer.refuse(3000, "投票选项须为2到5项");
        }
        String id = request.param("CWVID");
        if (id == null || "0".equals(id)) {
            id = String.valueOf(nextVoteId++);
        } else if (!votes.containsKey(id)) {
            return LocalServer.refuse(3000, "投票不存在");
        }
        Map<String, Object> vote = new LinkedHashMap<>();
        vote.put("CWVID", id);
        vote.put("title", title);
        vote.put("votetype", request.param("votetype"));
        vote.put("vtype", request.param("vtype"));
        vote.put("days", request.param("days"));
        List<Map<String, Object>> items = new ArrayList<>();
        for (Object option : options) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("option", String.valueOf(option));
            items.add(item);
        }
        Map<String, Object> saved = new LinkedHashMap<>();
        saved.put("vote", vote);
        saved.put("options", items);
        Map<String, Object> held = new LinkedHashMap<>(saved);
        held.put("CBID", request.param("CBID"));
        held.put("CCID", request.param("CCID"));
        votes.put(id, held);
        return LocalServer.ok(saved);
    }
}
