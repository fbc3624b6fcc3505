/*
 * Declares a static Context slot and two native methods that bind and return the application
 * Context.
 */
package com.ixlefen.allavo;

import android.annotation.SuppressLint;
import android.content.Context;

import shellsuperv.vmppro;

/**
 * 此类为使用{@link Context}的公共类
 */
public class AllaVoApplication {
    /**
     * Silences lint's warning about holding a Context in a static field.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context mInstance;

    // 由加固壳加载本类本地方法的实现
    static {
        vmppro.init(65);
        vmppro.init(64);
    }

    public static native void bindApplicationContext(Context app);

    public static native Context getInstance();
}
