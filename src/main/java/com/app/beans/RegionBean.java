package com.app.beans;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A region the author can pick as location; hasNext marks one that leads on to a further list.
 */
public class RegionBean implements Serializable {
    private String name;
    private boolean hasNext;

    /**
     * Each object of the array ({"name": ..., "hasNext": ...}) in order; entries that are not
     * objects are skipped.
     */
    public static List<RegionBean> parseJsonArr(JSONArray array) {
        List<RegionBean> regions = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                RegionBean region = new RegionBean();
                region.name = item.optString("name");
                region.hasNext = item.optBoolean("hasNext");
                regions.add(region);
            }
        }
        return regions;
    }

    public String getName() {
        return name;
    }

    public boolean hasNext() {
        return hasNext;
    }
}
