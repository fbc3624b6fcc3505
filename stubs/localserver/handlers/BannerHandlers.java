/*
 * Part of the local server stand-in (see LocalServer): the operation banners (MessageBanner
 * fields: idx, rpic, rurl, title, desc) that the app shows at the top of its pages. The banners
 * are kept by the place they show on: a page section of getBanners (20 Messages, 30 and 40 the Me
 * tab, 70 Write) or a message list's type of banner/getList. A place with none answers an empty list.
 * The message home's operation (getPopadver) is one banner, or none.
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import localserver.Handlers;
import localserver.LocalServer;

public class BannerHandlers implements Handlers {

    /** Banners by the page section that shows them, in the order shown. */
    public final Map<String, List<Map<String, Object>>> sections = new ConcurrentHashMap<>();
    /** Banners by the message list type that shows them. */
    public final Map<String, List<Map<String, Object>>> messageTypes = new ConcurrentHashMap<>();

    /** The operation that the message home offers to switch on (MessageBanner), or null while none runs. */
    public volatile Map<String, Object> operation;

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorapp/message/getPopadver", request -> LocalServer.ok(operation));
        routes.on("/ccauthorapp/adv/getBanners", request -> LocalServer.ok(new ArrayList<>(of(sections, request.param("section")))));
        routes.on("/ccauthorapp/banner/getList", request -> LocalServer.ok(new ArrayList<>(of(messageTypes, request.param("type")))));
    }

    /** Adds a banner to a place of the given map; answers it. */
    public Map<String, Object> add(Map<String, List<Map<String, Object>>> places, String place, String title, String link) {
        List<Map<String, Object>> list = of(places, place);
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("idx", place + "0" + (list.size() + 1));
        banner.put("rpic", "https://m.service.example/banner/" + place + "/" + (list.size() + 1) + ".png");
        banner.put("rurl", link);
        banner.put("title", title);
        banner.put("desc", "");
        list.add(banner);
        return banner;
    }

    private static List<Map<String, Object>> of(Map<String, List<Map<String, Object>>> places, String place) {
        return places.computeIfAbsent(place == null ? "" : place, p -> new CopyOnWriteArrayList<>());
    }
}
