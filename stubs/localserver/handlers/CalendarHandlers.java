/*
 * Part of the local server stand-in (see LocalServer): the writing calendar. A day of the
 * author's works counts as updated when one of their chapters (ChapterHandlers) was published on
 * it, and as timed when a chapter waits to be published on it; the month grid
 * (CalendarMonthDataBean) and the day's list of works (CalendarDayDataBean) are read from those.
 */
package localserver.handlers;

import com.google.gson.Gson;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class CalendarHandlers implements Handlers {

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorweb/app/Author/getMonthCalendar", this::month);
        routes.on("/ccauthorweb/app/Author/getDayCalendar", this::day);
    }

    /** The days of a month ("yyyy-MM"); the app reads the list from the text of the results. */
    private Object month(Request request) {
        YearMonth month;
        try {
            month = YearMonth.parse(String.valueOf(request.param("month")));
        } catch (RuntimeException e) {
            return LocalServer.refuse(3000, "月份格式错误");
        }
        List<Map<String, Object>> novels = works(request);
        List<Map<String, Object>> days = new ArrayList<>();
        for (int d = 1; d <= month.lengthOfMonth(); d++) {
            String date = month.atDay(d).toString();
            int words = 0;
            boolean updated = false;
            boolean timed = false;
            for (Map<String, Object> chapter : chapters(novels)) {
                int status = ((Number) chapter.get("status")).intValue();
                if (status >= 2 && status <= 4 && date.equals(day(chapter))) {
                    updated = true;
                    words += ((Number) chapter.get("actualWords")).intValue();
                }
                timed |= status == 5 && String.valueOf(chapter.get("publishTime")).startsWith(date);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("date", date);
            bean.put("day", d);
            bean.put("year", month.getYear());
            bean.put("month", month.getMonthValue());
            bean.put("rewNew", updated);
            bean.put("state", 0);
            bean.put("askLeave", false);
            bean.put("setTiming", timed);
            bean.put("dayWords", String.valueOf(words));
            bean.put("showUrl", "");
            days.add(bean);
        }
        return LocalServer.ok(new Gson().toJson(days));
    }

    /** Each of the author's works on a day ("yyyy-MM-dd"), under that date: updated or not. */
    private Object day(Request request) {
        String date = String.valueOf(request.param("date"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> novel : works(request)) {
            int count = 0;
            int words = 0;
            for (Map<String, Object> chapter : chapters(List.of(novel))) {
                int status = ((Number) chapter.get("status")).intValue();
                if (status >= 2 && status <= 4 && date.equals(day(chapter))) {
                    count++;
                    words += ((Number) chapter.get("actualWords")).intValue();
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("cbid", String.valueOf(novel.get("CBID")));
            bean.put("stype", count > 0 ? 1 : 2);
            bean.put("showtitle", novel.get("title"));
            bean.put("info", count > 0 ? "更新<font color='#3E7BFA'>" + count + "</font>章，共" + words + "字" : "未更新");
            bean.put("tips", "");
            bean.put("isCanClick", 1);
            list.add(bean);
        }
        Map<String, Object> results = new LinkedHashMap<>();
        results.put(date, list);
        return LocalServer.ok(results);
    }

    /** The works (WorksHandlers) of the request's author. */
    private static List<Map<String, Object>> works(Request request) {
        StartHandlers start = LocalServer.get().area(StartHandlers.class);
        String owner = start.author(request) == null ? "" : start.author(request);
        WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
        List<Map<String, Object>> mine = new ArrayList<>();
        synchronized (works) {
            for (Map<String, Object> novel : works.novels) {
                if (owner.equals(novel.get("owner"))) mine.add(novel);
            }
        }
        return mine;
    }

    /** The chapters that the server holds of these works, out of the recycle bin. */
    private static List<Map<String, Object>> chapters(List<Map<String, Object>> novels) {
        ChapterHandlers chapters = LocalServer.get().area(ChapterHandlers.class);
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (chapters) {
            for (Map<String, Object> chapter : chapters.chapters.values()) {
                if (Boolean.TRUE.equals(chapter.get("recycled"))) continue;
                for (Map<String, Object> novel : novels) {
                    if (String.valueOf(novel.get("CBID")).equals(String.valueOf(chapter.get("CBID")))) found.add(chapter);
                }
            }
        }
        return found;
    }

    /** The day a published chapter came out: its publish time, else its last save. */
    private static String day(Map<String, Object> chapter) {
        String time = String.valueOf(chapter.get("publishTime"));
        if (time.length() < 10) time = String.valueOf(chapter.get("updateTime"));
        return time.length() < 10 ? "" : time.substring(0, 10);
    }
}
