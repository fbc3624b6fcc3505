package com.app.utils;

import com.google.gson.Gson;

/**
 * Gson 入口，与 {@link GsonUtil} 同一配置。
 */
public class GsonUtils {

    public static Gson getGson() {
        return GsonUtil.getGson();
    }
}
