package com.app.utils;

import android.os.Bundle;

/**
 * 页面间传递大段 JSON：createBundle 把串装进 {@link StringBinder} 放入 Bundle，
 * 接收方以 getBinder(key) 取回。另记一次新建作品流程的计时（startTime、endTime、cacheTime）。
 */
public class BundleUtils {

    private static final BundleUtils INSTANCE = new BundleUtils();

    public String startTime = "";
    public String endTime = "";
    public String cacheTime = "";

    public static BundleUtils getInstance() {
        return INSTANCE;
    }

    public Bundle createBundle(String key, String json) {
        Bundle bundle = new Bundle();
        bundle.putBinder(key, new StringBinder(json));
        return bundle;
    }

    public Bundle toBundle(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle put(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle wrap(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle encode(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle createBinder(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle toBinderBundle(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle buildBundle(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle pack(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle buildBinderBundle(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle build(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle wrapParams(String key, String json) {
        return createBundle(key, json);
    }

    public Bundle putParam(String key, String json) {
        return createBundle(key, json);
    }
}
