/*
 * Part of the local server stand-in (see LocalServer): chapter mid-pages' votes. A vote needs a
 * title and at least two options; a new one gets its id and its options theirs, an edited one
 * (voteId) is replaced. The author's mid-pages are listed newest first, a page at a time, and
 * one can be deleted.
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

public class MidPageHandlers implements Handlers {

    /** Votes by voteId (BraveLinVoteBean fields). */
    public final Map<String, Map<String, Object>> votes = new ConcurrentHashMap<>();

    static final int PAGE_SIZE = 20;

    /** The author's mid-pages, oldest first (MidPageBean.ListBean fields). */
    public final List<Map<String, Object>> pages = new java.util.concurrent.CopyOnWriteArrayList<>();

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
    }
}
