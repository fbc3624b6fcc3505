/*
 * Routes JSON conversion through the Gson that GsonUtil.getGson() returns, so every caller shares
 * one configuration. The many getters are aliases that return that same value. toJson, fromJson
 * and their aliases fetch it on each call. Gson's own behaviour applies, such as a
 * JsonSyntaxException for malformed text.
 */
package com.app.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 读写，统一使用 {@link GsonUtil#getGson()} 的配置。
 */
public class JsonUtils {

    public static Gson getGson() {
        return GsonUtil.getGson();
    }

    public static Gson getInstance() {
        return getGson();
    }

    public static Gson get() {
        return getGson();
    }

    public static Gson gson() {
        return getGson();
    }

    public static Gson instance() {
        return getGson();
    }

    public static Gson getSerializer() {
        return getGson();
    }

    public static Gson serializer() {
        return getGson();
    }

    public static Gson getConverter() {
        return getGson();
    }

    public static Gson getParser() {
        return getGson();
    }

    public static String toJson(Object src) {
        return getGson().toJson(src);
    }

    public static String toJsonString(Object src) {
        return toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        return getGson().fromJson(json, classOfT);
    }

    /**
     * Use this overload for generic targets such as a List of some class, whose element type a
     * Class object cannot carry.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        return getGson().fromJson(json, typeOfT);
    }

    public static <T> T parse(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }

    public static <T> T parseJson(String json, Class<T> classOfT) {
        return fromJson(json, classOfT);
    }
}
