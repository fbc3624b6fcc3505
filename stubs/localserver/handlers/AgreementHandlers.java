/*
 * Part of the local server stand-in (see LocalServer): whether publishing a chapter of a work
 * needs the author to read and sign the work's agreement first. A work of WorksHandlers' that
 * holds an agreementUrl asks for it; the page at that address is where the author signs.
 */
package localserver.handlers;

import java.util.LinkedHashMap;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;
import localserver.Request;

public class AgreementHandlers implements Handlers {

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorweb/app/authornovel/checkAgreement", this::check);
    }

    private Object check(Request request) {
        WorksHandlers works = LocalServer.get().area(WorksHandlers.class);
        synchronized (works) {
            for (Map<String, Object> novel : works.novels) {
                if (String.valueOf(novel.get("novelId")).equals(request.param("CBID"))) {
                    Map<String, Object> agreement = new LinkedHashMap<>();
                    agreement.put("isNotify", novel.get("agreementUrl") != null);
                    agreement.put("itemUrl", novel.getOrDefault("agreementUrl", ""));
                    return LocalServer.ok(agreement);
                }
            }
        }
        return LocalServer.refuse(3000, "作品不存在");
    }
}
