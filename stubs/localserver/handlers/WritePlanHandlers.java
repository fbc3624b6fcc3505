/*
 * Part of the local server stand-in (see LocalServer): the paths of the write plan. Each author
 * (by the ywGuid cookie) has at most one plan of seven days from the day it was made, with a daily
 * word target; the words written each day (yyyyMMdd) are what the server has recorded for the
 * author. The plan's answer (WritePlanListBean fields) counts them against the target.
 */
package localserver.handlers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class WritePlanHandlers implements Handlers {

    static final int MIN_WORDS = 500, MAX_WORDS = 10000, DEFAULT_WORDS = 3000, DAYS = 7;

    /** Plans by author: IDX, dayPlanWords, dates (the plan's days, yyyyMMdd), syncLiveMsg. */
    public final Map<String, Map<String, Object>> plans = new ConcurrentHashMap<>();
    /** Words written by author and day (yyyyMMdd). */
    public final Map<String, Map<String, Integer>> written = new ConcurrentHashMap<>();
    private int lastIdx;

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorweb/app/author/getPlanSetConf", request -> {
            Map<String, Object> range = new LinkedHashMap<>();
            range.put("min", MIN_WORDS);
            range.put("max", MAX_WORDS);
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("dayWordsRange", range);
            config.put("defaultPlanWords", DEFAULT_WORDS);
            config.put("popImg", "");
            config.put("popTxt", "坚持七天，养成写作习惯");
            return LocalServer.ok(config);
        });
        routes.on("/ccauthorweb/app/author/getCreationPlan", request -> LocalServer.ok(planOf(request)));
        routes.on("/ccauthorapp/authorplan/addCreationPlan", this::add);
        routes.on("/ccauthorapp/authorplan/saveCreationPlan", request -> {
            Map<String, Object> plan = plans.get(author(request));
            if (plan == null || !plan.get("IDX").equals(request.param("idx"))) return LocalServer.refuse(4004, "创作计划不存在");
            Integer words = words(request);
            if (words == null) return LocalServer.refuse(4001, "每日字数需在" + MIN_WORDS + "到" + MAX_WORDS + "之间");
            plan.put("dayPlanWords", words);
            Map<String, Object> body = LocalServer.ok(planOf(request).get("planInfo"));
            body.put("info", "修改成功");
            return body;
        });
    }

    /** A new plan from today; its answer lists the plan's days for the calendar reminders. */
    private synchronized Object add(Request request) {
        Integer words = words(request);
        if (words == null) return LocalServer.refuse(4001, "每日字数需在" + MIN_WORDS + "到" + MAX_WORDS + "之间");
        List<String> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < DAYS; i++) {
            dates.add(date(day));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        Map<String, Object> plan = new LinkedHashMap<>();
        plan.put("IDX", String.valueOf(++lastIdx));
        plan.put("dayPlanWords", words);
        plan.put("dates", dates);
        plan.put("syncLiveMsg", request.param("syncLiveMsg"));
        plans.put(author(request), plan);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("dateList", dates);
        return LocalServer.ok(result);
    }

    /** The request's plan with each day's words, or hasPlan 0. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> planOf(Request request) {
        Map<String, Object> answer = new LinkedHashMap<>();
        Map<String, Object> plan = plans.get(author(request));
        answer.put("hasPlan", plan == null ? 0 : 1);
        if (plan == null) return answer;
        int target = (Integer) plan.get("dayPlanWords");
        String today = date(Calendar.getInstance());
        Map<String, Integer> byDay = written.getOrDefault(author(request), new LinkedHashMap<>());
        List<Map<String, Object>> days = new ArrayList<>();
        int completed = 0;
        for (String date : (List<String>) plan.get("dates")) {
            int words = byDay.getOrDefault(date, 0);
            completed += words;
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("date", date);
            day.put("daywords", words);
            day.put("finished", words >= target ? 1 : date.compareTo(today) <= 0 ? 2 : 0);
            days.add(day);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("IDX", plan.get("IDX"));
        info.put("dayPlanWords", String.valueOf(target));
        info.put("completedWords", completed);
        info.put("planTotalWords", target * DAYS);
        info.put("completedRate", Math.min(100, completed * 100 / (target * DAYS)) + "%");
        info.put("shareText", "今日码字" + byDay.getOrDefault(today, 0) + "字");
        info.put("planDateList", days);
        answer.put("planInfo", info);
        MeHandlers me = LocalServer.get() == null ? null : LocalServer.get().area(MeHandlers.class);
        if (me != null) {
            Map<String, Object> author = new LinkedHashMap<>();
            author.put("authorname", me.profile(request).get("authorName"));
            author.put("avatar", me.profile(request).get("avatar"));
            answer.put("author", author);
        }
        return answer;
    }

    /** The daily words the request sends, or null when out of range. */
    private static Integer words(Request request) {
        String sent = request.param("planDaywords");
        if (sent == null) return null;
        int words = (int) Double.parseDouble(sent);
        return words < MIN_WORDS || words > MAX_WORDS ? null : words;
    }

    static String date(Calendar day) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
    }

    /** The request's author: its ywGuid cookie. */
    static String author(Request request) {
        return String.valueOf(request.cookies.get("ywGuid"));
    }
}
