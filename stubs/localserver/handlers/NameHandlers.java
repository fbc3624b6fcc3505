/*
 * Part of the local server stand-in (see LocalServer): the random character names of the chapter
 * editor. It builds a pool of names per language (Chinese, Western and Japanese names written in
 * Chinese characters) from surnames and given names, each with its gender and length, answers the
 * search options, draws names that match the chosen genders and lengths, and keeps the names that
 * authors copied.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class NameHandlers implements Handlers {

    private static final String[] LANGUAGES = {"中文", "英文", "日文"};
    private static final String[] GENDERS = {"男", "女"};
    private static final String[][] SURNAMES = {
            {"李", "王", "张", "刘", "陈", "杨", "赵", "沈"}, {}, {"佐藤", "铃木", "高桥", "田中"}};
    /** Given names per language, men's then women's. */
    private static final String[][][] GIVEN = {
            {{"浩", "宇", "轩", "明", "杰", "磊", "峰", "辰"}, {"婷", "雪", "琳", "瑶", "萱", "月", "晴", "莹"}},
            {{"艾伦", "亚瑟", "查理", "丹尼尔", "爱德华", "亨利", "乔治"}, {"艾米丽", "贝拉", "克莱尔", "黛西", "伊娃", "露西", "安娜"}},
            {{"健太", "大翔", "拓海", "翔"}, {"樱", "美咲", "结衣", "葵"}}};
    /** Each page of names holds at most this many. */
    private static final int PAGE = 18;

    /** Every name by language id: "name", "id", "gender" (1 or 2), "words" (its length). */
    private final Map<String, List<Map<String, String>>> pool = new LinkedHashMap<>();
    /** The names that authors copied (CBID, CCID, nameIdx, name). */
    public final List<Map<String, String>> reported = Collections.synchronizedList(new ArrayList<>());

    public NameHandlers() {
        int id = 1;
        for (int language = 0; language < LANGUAGES.length; language++) {
            List<Map<String, String>> names = new ArrayList<>();
            for (int gender = 0; gender < 2; gender++) {
                for (String given : GIVEN[language][gender]) {
                    List<String> full = new ArrayList<>();
                    if (SURNAMES[language].length == 0) full.add(given);
                    for (String surname : SURNAMES[language]) full.add(surname + given);
                    if (language == 0) {
                        for (String second : GIVEN[language][gender]) {
                            if (!second.equals(given)) full.add(SURNAMES[0][(id + second.hashCode()) % SURNAMES[0].length] + given + second);
                        }
                    }
                    for (String name : full) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("name", name);
                        item.put("id", String.valueOf(id++));
                        item.put("gender", String.valueOf(gender + 1));
                        item.put("words", String.valueOf(name.length()));
                        names.add(item);
                    }
                }
            }
            pool.put(String.valueOf(language + 1), names);
        }
    }

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorweb/app/authornovel/getNamesSearchConf", request -> LocalServer.ok(config()));
        routes.on("/ccauthorweb/app/authornovel/getNames", this::names);
        routes.on("/ccauthorweb/app/authornovel/nameReport", request -> {
            Map<String, String> record = new LinkedHashMap<>();
            for (String key : new String[]{"CBID", "CCID", "nameIdx", "name"}) record.put(key, request.param(key));
            reported.add(record);
            return LocalServer.ok(null);
        });
    }

    private Map<String, Object> config() {
        List<Map<String, String>> languages = new ArrayList<>();
        for (int i = 0; i < LANGUAGES.length; i++) languages.add(item(String.valueOf(i + 1), LANGUAGES[i]));
        List<Map<String, String>> genders = new ArrayList<>();
        for (int i = 0; i < GENDERS.length; i++) genders.add(item(String.valueOf(i + 1), GENDERS[i]));
        List<Map<String, String>> lengths = new ArrayList<>();
        for (int words = 2; words <= 4; words++) lengths.add(item(String.valueOf(words), "二三四".charAt(words - 2) + "字"));
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("language_search", languages);
        config.put("gender_search", genders);
        config.put("wordsnum_search", lengths);
        return config;
    }

    private static Map<String, String> item(String id, String label) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("id", id);
        item.put("label", label);
        return item;
    }

    /** A random page of the language's names whose gender and length are among those chosen (none chosen: any). */
    private Object names(Request request) {
        List<Map<String, String>> names = pool.get(request.param("language"));
        if (names == null) return LocalServer.refuse(3000, "不支持的语言");
        List<String> genders = chosen(request.param("gender"));
        List<String> lengths = chosen(request.param("wordsnum"));
        List<Map<String, String>> matching = new ArrayList<>();
        for (Map<String, String> name : names) {
            if ((genders.isEmpty() || genders.contains(name.get("gender")))
                    && (lengths.isEmpty() || lengths.contains(name.get("words")))) {
                Map<String, String> shown = new LinkedHashMap<>();
                shown.put("name", name.get("name"));
                shown.put("id", name.get("id"));
                matching.add(shown);
            }
        }
        Collections.shuffle(matching);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("namelist", new ArrayList<>(matching.subList(0, Math.min(PAGE, matching.size()))));
        return LocalServer.ok(result);
    }

    private static List<String> chosen(String ids) {
        return ids == null || ids.isEmpty() ? Collections.emptyList() : Arrays.asList(ids.split(","));
    }

    /** The gender (1 men, 2 women) of a name in the pool, or null; for checking what was drawn. */
    public String genderOf(String name) {
        for (List<Map<String, String>> names : pool.values()) {
            for (Map<String, String> item : names) {
                if (item.get("name").equals(name)) return item.get("gender");
            }
        }
        return null;
    }
}
