/*
 * Part of the local server stand-in (see LocalServer): the writing competitions that a new work
 * may enter (Competition: IDX, articlename, exttype, exttitle, msg, detailurl), each open to one
 * site, and the fields (Extension: IDX, extname, extdescription) that an entry fills in. A link
 * that names a competition ("IDX", or "IDX-field IDX") is answered with it and its field.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class EssayHandlers implements Handlers {

    /** The competitions, each with the site it is open to under "site" and its fields under "fields". */
    public final List<Map<String, Object>> competitions = new CopyOnWriteArrayList<>();

    public EssayHandlers() {
        Map<String, Object> essay = new LinkedHashMap<>();
        essay.put("IDX", "1");
        essay.put("articlename", "长篇征文大赛");
        essay.put("exttype", 1);
        essay.put("exttitle", "参赛方向");
        essay.put("msg", "");
        essay.put("detailurl", "https://m.authorsite.example/essay/1");
        essay.put("site", "1");
        essay.put("fields", List.of(Map.of("IDX", "11", "extname", "现实题材", "extdescription", "书写当下生活"),
                Map.of("IDX", "12", "extname", "幻想题材", "extdescription", "构建奇幻世界")));
        competitions.add(essay);
    }

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/Authornovel/getEssayList", request -> LocalServer.ok(open(request)));
        routes.on("/Authornovel/getEssayExt", request -> {
            Object fields = fields(request);
            return fields == null ? LocalServer.refuse(3000, "征文不存在") : LocalServer.ok(fields);
        });
        // the same for the older (Volley) requests, which read "result"
        routes.on("/authorapp/get_essay_list", request -> LocalServer.result(open(request)));
        routes.on("/authorapp/get_essay_ext", request -> {
            Object fields = fields(request);
            return fields == null ? LocalServer.refuse(3000, "征文不存在") : LocalServer.result(fields);
        });
        routes.on("/authorapp/get_essay_info", this::info);
    }

    /**
     * The competition that artId names (SelectCompetition): selectedEssay, and under ext and
     * selectedExt the field chosen after its "-"; with no field chosen ext is an empty list.
     */
    private Object info(Request request) {
        String[] ids = String.valueOf(request.param("artId")).split("-", 2);
        for (Map<String, Object> competition : competitions) {
            if (!competition.get("IDX").equals(ids[0])) continue;
            Map<String, Object> shown = new LinkedHashMap<>(competition);
            shown.remove("site");
            shown.remove("fields");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("selectedEssay", shown);
            info.put("ext", new ArrayList<>());
            for (Object field : (List<?>) competition.get("fields")) {
                if (ids.length > 1 && ((Map<?, ?>) field).get("IDX").equals(ids[1])) {
                    info.put("ext", field);
                    info.put("selectedExt", field);
                }
            }
            return LocalServer.result(info);
        }
        return LocalServer.refuse(3000, "征文不存在");
    }

    /** The competitions open to the request's site. */
    private List<Map<String, Object>> open(Request request) {
        List<Map<String, Object>> open = new ArrayList<>();
        for (Map<String, Object> competition : competitions) {
            if (!competition.get("site").equals(request.param("site"))) continue;
            Map<String, Object> shown = new LinkedHashMap<>(competition);
            shown.remove("site");
            shown.remove("fields");
            open.add(shown);
        }
        return open;
    }

    /** The fields of the competition that "id" names, or null. */
    private Object fields(Request request) {
        for (Map<String, Object> competition : competitions) {
            if (competition.get("IDX").equals(request.param("id"))) return competition.get("fields");
        }
        return null;
    }
}
