/*
 * Part of the local server stand-in (see LocalServer): a work's story settings. Each work (by
 * CBID) holds its categories in order, each a NovelSettingBean as the app parses it, with its
 * entries (name and description) in its sublist.
 */
package localserver.handlers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class BookSetHandlers implements Handlers {

    private static final String PATH = "/ccauthorapp/bookset/";

    /** The categories of each work, by CBID. */
    public final Map<String, List<Map<String, Object>>> settings = new LinkedHashMap<>();
    private final AtomicLong nextIdx = new AtomicLong(9001);

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on(PATH + "getsetlist", request -> LocalServer.ok(of(request)));
        routes.on(PATH + "addSet", this::addCategory);
        routes.on(PATH + "addSubSet", this::addEntry);
        routes.on(PATH + "editSet", this::edit);
        routes.on(PATH + "delSubSet", this::deleteEntry);
        routes.on(PATH + "delSet", this::deleteCategories);
        routes.on(PATH + "editSetSort", this::sort);
    }

    private synchronized List<Map<String, Object>> of(Request request) {
        return settings.computeIfAbsent(String.valueOf(request.param("CBID")), cbid -> new ArrayList<>());
    }

    /** A category or an entry of the work's, by IDX; null when it has none. */
    @SuppressWarnings("unchecked")
    private synchronized Map<String, Object> find(Request request, String idx) {
        for (Map<String, Object> category : of(request)) {
            if (category.get("IDX").equals(idx)) return category;
            for (Map<String, Object> entry : (List<Map<String, Object>>) category.get("sublist")) {
                if (entry.get("IDX").equals(idx)) return entry;
            }
        }
        return null;
    }

    private synchronized Object addCategory(Request request) {
        String name = request.param("name");
        if (name == null || name.trim().isEmpty() || name.trim().length() > 10) {
            return LocalServer.refuse(3201, "分类名称需为1-10字");
        }
        Map<String, Object> category = entry(request, name.trim(), "");
        category.put("parent_IDX", "0");
        category.put("level", "1");
        category.put("sort", of(request).size());
        category.put("sublist", new ArrayList<>());
        of(request).add(category);
        return LocalServer.refuse(2000, "添加成功");
    }

    @SuppressWarnings("unchecked")
    private synchronized Object addEntry(Request request) {
        Map<String, Object> category = find(request, request.param("parantIdx"));
        if (category == null || !category.containsKey("sublist")) {
            return LocalServer.refuse(3202, "设定分类不存在");
        }
        String name = request.param("name");
        if (name == null || name.trim().isEmpty() || name.trim().length() > 20) {
            return LocalServer.refuse(3203, "设定名称需为1-20字");
        }
        ((List<Map<String, Object>>) category.get("sublist")).add(entry(request, name, value(request.param("desc"))));
        return LocalServer.refuse(2000, "添加成功");
    }

    private synchronized Object edit(Request request) {
        Map<String, Object> found = find(request, request.param("IDX"));
        if (found == null) {
            return LocalServer.refuse(3202, "设定不存在");
        }
        found.put("name", value(request.param("name")));
        found.put("desc", value(request.param("desc")));
        return LocalServer.refuse(2000, "修改成功");
    }

    @SuppressWarnings("unchecked")
    private synchronized Object deleteEntry(Request request) {
        for (Map<String, Object> category : of(request)) {
            if (((List<Map<String, Object>>) category.get("sublist")).removeIf(entry -> entry.get("IDX").equals(request.param("IDX")))) {
                return LocalServer.refuse(2000, "删除成功");
            }
        }
        return LocalServer.refuse(3202, "设定不存在");
    }

    private synchronized Object deleteCategories(Request request) {
        List<String> idx = list(request, "idxStr[]");
        of(request).removeIf(category -> idx.contains(category.get("IDX")));
        return LocalServer.refuse(2000, "删除成功");
    }

    /** Puts the categories in the order of the IDX list sent; those it leaves out follow. */
    private synchronized Object sort(Request request) {
        List<String> order = list(request, "sortStr[]");
        List<Map<String, Object>> categories = of(request);
        categories.sort((a, b) -> Integer.compare(rank(order, a), rank(order, b)));
        for (int i = 0; i < categories.size(); i++) categories.get(i).put("sort", i);
        return LocalServer.refuse(2000, "保存成功");
    }

    private static int rank(List<String> order, Map<String, Object> category) {
        int at = order.indexOf(category.get("IDX"));
        return at < 0 ? Integer.MAX_VALUE : at;
    }

    private Map<String, Object> entry(Request request, String name, String desc) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("IDX", String.valueOf(nextIdx.getAndIncrement()));
        entry.put("CBID", request.param("CBID"));
        entry.put("name", name);
        entry.put("desc", desc);
        return entry;
    }

    /** Every value of a field that the form repeats (a list the app sends as name[]). */
    private static List<String> list(Request request, String field) {
        List<String> values = new ArrayList<>();
        for (String pair : request.text().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(field)) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
