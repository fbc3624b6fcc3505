/*
 * Subclasses get the Context at construction and implement onResult. The final field keeps that
 * context fixed for the callback's whole life.
 */
package com.app.commponent;

import android.content.Context;

/**
 * 章节等操作结束时的回调；成功与失败各传一个。
 *
 * @param <T> 结果类型（失败时多为提示文字）
 */
public abstract class ResultCallback<T> {

    protected final Context context;

    public ResultCallback(Context context) {
        this.context = context;
    }

    public abstract void onResult(T result);
}
