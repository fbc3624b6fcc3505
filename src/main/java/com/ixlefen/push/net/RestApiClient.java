/*
 * Every public method builds a JSON body and returns an OkHttp Call that has not yet run; the
 * caller executes or enqueues it. The alias, tag and token bodies all start from device(), which
 * sets appKey, qimei and extraData plus one named field. Those calls go to paths under
 * ServerUrl.getHost(), while the log report goes to its own URL.
 */
package com.ixlefen.push.net;

import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/** Builds the push server's calls: each one a JSON POST. */
public class RestApiClient {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client, so all calls share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Call getBindAliasCall(String appKey, String qimei, String alias, String extraData) {
        return post(ServerUrl.getHost() + "/alias/bind", device(appKey, qimei, extraData, "alias", alias));
    }

    public static Call getUnBindAliasCall(String appKey, String qimei, String alias, String extraData) {
        return post(ServerUrl.getHost() + "/alias/unbind", device(appKey, qimei, extraData, "alias", alias));
    }

    public static Call getBindTagsCall(String appKey, String qimei, Set<String> tags, String extraData) {
        // The set becomes a JSON array in the set's own iteration order.
        return post(ServerUrl.getHost() + "/tags/bind", device(appKey, qimei, extraData, "tags", new JSONArray(tags)));
    }

    public static Call getUnBindTagsCall(String appKey, String qimei, Set<String> tags, String extraData) {
        return post(ServerUrl.getHost() + "/tags/unbind", device(appKey, qimei, extraData, "tags", new JSONArray(tags)));
    }

    public static Call getBindTokenCall(String appKey, String brand, String qimei, String sdkVersion, int sdkVersionCode,
                                        String appVersionName, int appVersionCode, String model, String osVersion,
                                        String manufacturer, boolean isSupportPush, JSONArray tokens, String extraData) {
        JSONObject body = device(appKey, qimei, extraData, "tokens", tokens);
        try {
            body.put("brand", brand);
            body.put("sdkVersion", sdkVersion);
            body.put("sdkVersionCode", sdkVersionCode);
            body.put("appVersionName", appVersionName);
            body.put("appVersionCode", appVersionCode);
            body.put("model", model);
            body.put("osVersion", osVersion);
            body.put("manufacturer", manufacturer);
            body.put("isSupportPush", isSupportPush);
        } catch (Exception e) {
            // JSONException is checked; wrapping it in an unchecked exception lets the Call
            // builders declare no exception.
            throw new IllegalArgumentException(e);
        }
        return post(ServerUrl.getHost() + "/token/bind", body);
    }

    public static Call getReportDataCall(Map<String, String> dataMap) {
        // Each map entry becomes a string field of the body.
        return post(ServerUrl.getLogReportUrl(), new JSONObject(dataMap));
    }

    private static JSONObject device(String appKey, String qimei, String extraData, String name, Object value) {
        JSONObject body = new JSONObject();
        try {
            body.put("appKey", appKey);
            body.put("qimei", qimei);
            // org.json's put removes the key for a null value, so a null qimei or extraData is
            // left out of the body rather than sent as null.
            body.put("extraData", extraData);
            body.put(name, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return body;
    }

    private static Call post(String url, JSONObject body) {
        // The JSON text is sent as the body with the JSON media type and its UTF-8 charset.
        return CLIENT.newCall(new Request.Builder().url(url).post(RequestBody.create(MEDIA_TYPE_JSON, body.toString())).build());
    }
}
