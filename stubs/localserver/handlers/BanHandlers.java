/*
 * Part of the local server stand-in (see LocalServer): applying to lift the block on a work.
 * A blocked work is one of WorksHandlers' works with auditstatus -1, its blockReason and
 * blockTime; the author's application is kept on it under applyContent.
 */
package localserver.handlers;

import java.util.LinkedHashMap;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class BanHandlers implements Handlers {

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/portal/m/authorappsite?service=novelservice&action=checkApplyPass", this::check);
        routes.on("/ccauthorweb/app/authornovel/getRemoveBanInfo", this::check);
        routes.on("/authornovel/applyPass", this::apply);
    }

    private Map<String, Object> blocked(Request request) {
        WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
        synchronized (works) {
            for (Map<String, Object> novel : works.novels) {
                if (String.valueOf(novel.get("CBID")).equals(request.param("CBID"))
                        || String.valueOf(novel.get("novelId")).equals(request.param("CBID"))) {
                    return Integer.valueOf(-1).equals(novel.get("auditstatus")) ? novel : null;
                }
            }
        }
        return null;
    }

    private Object check(Request request) {
        Map<String, Object> novel = blocked(request);
        if (novel == null) {
            return LocalServer.refuse(3101, "作品未被屏蔽");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("cbid", String.valueOf(novel.get("CBID")));
        info.put("CCID", "");
        info.put("blockReason", novel.getOrDefault("blockReason", ""));
        info.put("blockTime", novel.getOrDefault("blockTime", ""));
        info.put("applyTips", "请说明修改情况，编辑会在3个工作日内处理");
        return LocalServer.ok(info);
    }

    private Object apply(Request request) {
        Map<String, Object> novel = blocked(request);
        String content = request.param("applyContent");
        if (novel == null) {
            return LocalServer.refuse(3101, "作品未被屏蔽");
        }
        if (content == null || content.trim().isEmpty()) {
            return LocalServer.refuse(3102, "请填写申请理由");
        }
        synchronized (LocalServer.get().area(WorksHandlers.class)) {
            novel.put("applyContent", content);
        }
        return LocalServer.refuse(2000, "解禁申请已提交");
    }
}
