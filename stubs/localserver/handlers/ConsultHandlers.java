/*
 * Part of the local server stand-in (see LocalServer): questions that the author asks the
 * editors. The form offers the sites, the question types and the author's works (WorksHandlers);
 * each question sent is kept, and the author's list shows them newest first.
 */
package localserver.handlers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.Handlers;
import localserver.LocalServer;

public class ConsultHandlers implements Handlers {

    static final int PAGE_SIZE = 20;
    static final String[] SITES = {"", "男频", "女频"};
    static final String[] TYPES = {"", "签约问题", "稿酬问题", "其他问题"};

    /** The questions sent, oldest first: qsite, qtype, message, cbids, sitename, sendTime. */
    public final List<Map<String, Object>> questions = new CopyOnWriteArrayList<>();

    private static Map<String, Object> entry(String nameKey, String name, String idKey, int id, boolean checked) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put(nameKey, name);
        entry.put(idKey, id);
        entry.put("checked", checked ? 1 : 0);
        return entry;
    }

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/portal/m/authorappsite?service=messageservice&action=getConsultConfs", request -> {
            List<Map<String, Object>> sites = new ArrayList<>();
            for (int i = 1; i < SITES.length; i++) sites.add(entry("siteName", SITES[i], "site", i, i == 1));
            List<Map<String, Object>> types = new ArrayList<>();
            for (int i = 1; i < TYPES.length; i++) types.add(entry("quesName", TYPES[i], "valId", i, i == 1));
            List<Map<String, Object>> novels = new ArrayList<>();
            WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
            synchronized (works) {
                for (Map<String, Object> work : works.novels) {
                    Map<String, Object> novel = new LinkedHashMap<>();
                    novel.put("site", 1);
                    novel.put("title", work.get("title"));
                    novel.put("cbid", String.valueOf(work.get("CBID")));
                    novels.add(novel);
                }
            }
            Map<String, Object> conf = new LinkedHashMap<>();
            conf.put("questionSites", sites);
            conf.put("questionTypes", types);
            conf.put("questionLimit", Arrays.asList(5, 500));
            conf.put("novelList", novels);
            conf.put("questionBookLimit", Arrays.asList(0, 3));
            return LocalServer.ok(conf);
        });
        routes.on("/portal/m/authorappsite?service=messageservice&action=addQuestion", request -> {
            Map<String, Object> body = request.json();
            String message = body == null ? null : (String) body.get("message");
            if (message == null || message.trim().length() < 5) return LocalServer.refuse(3002, "请输入不少于5字的描述");
            int site = ((Number) body.get("qsite")).intValue();
            int type = ((Number) body.get("qtype")).intValue();
            if (site < 1 || site >= SITES.length || type < 1 || type >= TYPES.length) return LocalServer.refuse(3002, "请选择问题出处和分类");
            Map<String, Object> question = new LinkedHashMap<>(body);
            question.put("sitename", SITES[site]);
            question.put("sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            questions.add(question);
            return LocalServer.refuse(2000, "提交成功，编辑会尽快回复");
        });
        routes.on("/ccauthorapp/consult/getSendListApi", request -> {
            int page = request.param("page") == null ? 1 : Math.max(1, Integer.parseInt(request.param("page")));
            List<Map<String, Object>> sendList = new ArrayList<>();
            for (int i = questions.size() - 1 - (page - 1) * PAGE_SIZE; i >= 0 && sendList.size() < PAGE_SIZE; i--) {
                Map<String, Object> question = questions.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sitename", question.get("sitename"));
                row.put("headurl", "");
                row.put("sendTime", question.get("sendTime"));
                row.put("message", question.get("message"));
                row.put("replyTime", "");
                row.put("reMessage", "");
                sendList.add(row);
            }
            return LocalServer.ok(java.util.Collections.singletonMap("sendList", sendList));
        });
    }
}
