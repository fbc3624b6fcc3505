/*
 * Part of the local server stand-in (see LocalServer): the paths of the Discover tab. The
 * sections of the feed (DiscoverTabListBean: the sections with their banners, and which of them
 * is the follow feed and which the recommendations).
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;

public class DiscoverHandlers implements Handlers {

    /** The feed's sections: id, name. */
    static final String[][] SECTIONS = {{"1", "关注"}, {"2", "推荐"}, {"3", "写作课"}};
    static final String FOLLOW = "1";
    static final String RECOMMEND = "2";

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/reviewservice/getSectionList", request -> {
            List<Map<String, Object>> sections = new ArrayList<>();
            for (String[] section : SECTIONS) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("secId", section[0]);
                bean.put("secName", section[1]);
                bean.put("url", "");
                bean.put("banner", new ArrayList<>());
                sections.add(bean);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("defalutSecId", RECOMMEND);
            result.put("followdSecId", FOLLOW);
            result.put("recommendSecId", RECOMMEND);
            result.put("secList", sections);
            return LocalServer.ok(result);
        });
    }
}
