/*
 * Part of the local server stand-in (see LocalServer): the author's settings and tasks that the
 * main page loads at its start. The words that the editor counted on the device (LocalWordCount's
 * report: per work and day) are kept per author; the editor's skins (Skin) are those the server
 * holds; the writing assistant's task (RobotParamBean) follows from the author's works: a new
 * author is one with no published chapter, who is asked to create a work, then to publish. The
 * days each author opened the Discover tab are kept; the newest caring card is MessageHandlers'.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class AuthorSettingHandlers implements Handlers {

    /** The counted words that each author (by ywGuid) reported: time, words, CBID... as sent. */
    public final Map<String, List<Object>> wordCounts = new ConcurrentHashMap<>();
    /**
     * The editor's skins, with what the editors read from a theme: id, backgroundUrl, backgroundColor,
     * highlightColor, authorWordsBgColor (hex without '#'), contentBackgroundColor and titleTextColor
     * (ARGB ints), canUse, tips, iconUrl, tagiconUrl.
     */
    public final List<Map<String, Object>> skins = new CopyOnWriteArrayList<>();

    /** The days (yyyy-MM-dd) that each author (by ywGuid) attended the Discover tab. */
    public final Map<String, java.util.Set<String>> attendance = new ConcurrentHashMap<>();

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorweb/app/Author/postAttendance", request -> {
            attendance.computeIfAbsent(String.valueOf(request.cookies.get("ywGuid")), guid -> ConcurrentHashMap.newKeySet())
                    .add(java.time.LocalDate.now().toString());
            return LocalServer.ok(null);
        });
        routes.on("/portal/m/authorappsite?service=growthservice&action=getLastData", request -> {
            List<Map<String, Object>> cards = LocalServer.get().area(MessageHandlers.class).cards;
            if (cards.isEmpty()) return LocalServer.refuse(3000, "暂无关怀卡");
            return LocalServer.ok(Map.of("IDX", String.valueOf(cards.get(cards.size() - 1).get("cardid"))));
        });
        routes.on("/ccauthorweb/authorsetting/reportWordCount", this::reportWords);
        routes.on("/ccauthorweb/authorsetting/getSkinList", request -> LocalServer.ok(Map.of("skinList", new ArrayList<>(skins))));
        routes.on("/ccauthorweb/newtask/getNewTask", this::newTask);
    }

    private Object reportWords(Request request) {
        Map<String, Object> body = request.json();
        Object data = body == null ? null : body.get("data");
        if (!(data instanceof List)) return LocalServer.refuse(3000, "没有要上报的字数");
        wordCounts.computeIfAbsent(String.valueOf(request.cookies.get("ywGuid")), guid -> new CopyOnWriteArrayList<>()).addAll((List<?>) data);
        return LocalServer.ok(null);
    }

    private Object newTask(Request request) {
        StartHandlers start = LocalServer.get().area(StartHandlers.class);
        String owner = start.author(request) == null ? "" : start.author(request);
        List<String> works = new ArrayList<>();
        WorksHandlers held = LocalServer.get().area(WorksHandlers.class);
        synchronized (held) {
            for (Map<String, Object> novel : held.novels) {
                if (owner.equals(novel.get("owner"))) works.add(String.valueOf(novel.get("CBID")));
            }
        }
        boolean published = false;
        ChapterHandlers chapters = LocalServer.get().area(ChapterHandlers.class);
        synchronized (chapters) {
            for (Map<String, Object> chapter : chapters.chapters.values()) {
                int status = ((Number) chapter.get("status")).intValue();
                published |= works.contains(String.valueOf(chapter.get("CBID"))) && status >= 2 && status <= 4;
            }
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("newerAuthor", !published);
        bean.put("robotNotice", new ArrayList<>());
        bean.put("authorName", LocalServer.get().area(MeHandlers.class).profile(request).get("authorName"));
        if (!published) {
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("robotSpeak", works.isEmpty() ? "先来创建你的第一本书吧" : "发布第一章，让读者认识你的作品吧");
            task.put("tips", works.isEmpty() ? "去创建" : "去发布");
            task.put("tipsType", 1);
            task.put("redictUrl", "");
            task.put("taskType", works.isEmpty() ? 1 : 2);
            bean.put("newerTask", task);
        }
        return LocalServer.ok(bean);
    }
}
