package com.app.utils;

import android.os.Binder;

/**
 * 在 Bundle 里以 Binder 传递的 JSON 串，不受 Intent 大小限制（同一进程内）。
 */
public class StringBinder extends Binder {

    private final String jsonStr;

    public StringBinder(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
