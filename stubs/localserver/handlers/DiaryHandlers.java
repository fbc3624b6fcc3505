/*
 * Part of the local server stand-in (see LocalServer): the paths of the diary. Each author (by the
 * ywGuid cookie) keeps diaries (Diary fields); the topic cards (DiaryTopicBean fields) count how
 * often the author wrote on each; the calendar marks the days that hold a diary.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class DiaryHandlers implements Handlers {

    /** The topic cards on offer: card id, topic. */
    static final String[][] TOPICS = {{"1", "今天最想感谢的人"}, {"2", "写作中最难的一段"}, {"3", "明天想写的情节"}};
    static final int PAGE_SIZE = 10;

    /** Diaries by author, oldest first: diaryId, cardId, title, content, createtime. */
    public final Map<String, List<Map<String, Object>>> diaries = new ConcurrentHashMap<>();
    private int lastId;

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/diary/getWriteTopics", request -> {
            List<Map<String, Object>> topics = new ArrayList<>();
            for (String[] topic : TOPICS) {
                int times = 0;
                for (Map<String, Object> diary : of(request)) {
                    if (topic[0].equals(diary.get("cardId"))) times++;
                }
                Map<String, Object> card = new LinkedHashMap<>();
                card.put("cardId", topic[0]);
                card.put("cardType", 1);
                card.put("topicName", topic[1]);
                card.put("writeTimes", times + "人写过");
                topics.add(card);
            }
            Map<String, Object> showInfo = new LinkedHashMap<>();
            showInfo.put("diaryWord", "已写日记" + of(request).size() + "篇");
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("writeTopics", topics);
            result.put("showInfo", showInfo);
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/diary/editDiary", this::edit);
        routes.on("/ccauthorapp/diary/delDiary", request -> {
            Map<String, Object> diary = find(request, request.param("diaryId"));
            if (diary == null) return LocalServer.refuse(4004, "日记不存在");
            of(request).remove(diary);
            return LocalServer.refuse(2000, "删除成功");
        });
        routes.on("/ccauthorapp/diary/getCalendar", request -> {
            long start = Long.parseLong(request.param("starttime"));
            long end = Long.parseLong(request.param("endtime"));
            TreeSet<Long> days = new TreeSet<>();
            for (Map<String, Object> diary : of(request)) {
                long time = (Long) diary.get("createtime");
                if (time >= start && time < end) days.add(dayOf(time));
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("diaryDays", new ArrayList<>(days));
            return LocalServer.ok(result);
        });
        routes.on("/ccauthorapp/diary/getDiarysByTime", request -> {
            long start = Long.parseLong(request.param("starttime"));
            long end = Long.parseLong(request.param("endtime"));
            int page = Integer.parseInt(request.param("page"));
            List<Map<String, Object>> inRange = new ArrayList<>();
            for (Map<String, Object> diary : of(request)) {
                long time = (Long) diary.get("createtime");
                if (time >= start && time < end) inRange.add(0, diary);
            }
            int from = Math.min((page - 1) * PAGE_SIZE, inRange.size());
            int to = Math.min(from + PAGE_SIZE, inRange.size());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("records", new ArrayList<>(inRange.subList(from, to)));
            result.put("end", to >= inRange.size());
            return LocalServer.ok(result);
        });
    }

    /** A new diary (diaryId "0" or none) or the change of one; the answer is its id. */
    private synchronized Object edit(Request request) {
        String content = request.param("content");
        if (content == null || content.trim().isEmpty()) return LocalServer.refuse(4001, "日记内容不能为空");
        String diaryId = request.param("diaryId");
        Map<String, Object> diary = find(request, diaryId);
        if (diary == null) {
            if (diaryId != null && !"0".equals(diaryId)) return LocalServer.refuse(4004, "日记不存在");
            diary = new LinkedHashMap<>();
            diary.put("diaryId", String.valueOf(++lastId));
            diary.put("cardId", request.param("cardId"));
            diary.put("title", request.param("title"));
            diary.put("createtime", System.currentTimeMillis());
            of(request).add(diary);
        }
        diary.put("content", content);
        return LocalServer.ok(diary.get("diaryId"));
    }

    private Map<String, Object> find(Request request, String diaryId) {
        for (Map<String, Object> diary : of(request)) {
            if (diary.get("diaryId").equals(diaryId)) return diary;
        }
        return null;
    }

    /** The diaries of the request's author (its ywGuid cookie). */
    public List<Map<String, Object>> of(Request request) {
        return author(String.valueOf(request.cookies.get("ywGuid")));
    }

    public List<Map<String, Object>> author(String ywGuid) {
        return diaries.computeIfAbsent(ywGuid, k -> new CopyOnWriteArrayList<>());
    }

    /** The start of the time's day on this machine's clock, as the app's calendar marks it. */
    static long dayOf(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
