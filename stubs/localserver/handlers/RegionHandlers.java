/*
 * Part of the local server stand-in (see LocalServer): the places an author can give as the
 * address on their papers. The regions (RegionBean: name, and whether a country list follows, as
 * for abroad) and the countries abroad, by their initial (CountryBean names).
 */
package localserver.handlers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.Handlers;
import localserver.LocalServer;

public class RegionHandlers implements Handlers {

    /** The regions, in the order listed: name, hasNext. */
    public final List<Map<String, Object>> regions = new ArrayList<>();
    /** The countries abroad by their initial. */
    public final Map<String, List<String>> countries = new LinkedHashMap<>();

    public RegionHandlers() {
        for (String name : new String[]{"北京", "上海", "广东", "浙江", "四川"}) regions.add(region(name, false));
        regions.add(region("海外", true));
        countries.put("J", List.of("加拿大"));
        countries.put("M", List.of("美国", "马来西亚"));
        countries.put("R", List.of("日本"));
        countries.put("X", List.of("新加坡"));
    }

    @Override
    public void register(LocalServer.Routes routes) {
        routes.on("/ccauthorweb/app/Author/getCardaddrs", request -> LocalServer.ok(new ArrayList<>(regions)));
        routes.on("/ccauthorweb/app/Author/getAbroadCountry", request -> LocalServer.ok(new LinkedHashMap<>(countries)));
    }

    private static Map<String, Object> region(String name, boolean hasNext) {
        Map<String, Object> region = new LinkedHashMap<>();
        region.put("name", name);
        region.put("hasNext", hasNext);
        return region;
    }
}
