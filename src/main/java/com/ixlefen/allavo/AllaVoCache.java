/*
 * Holds a guid and key pair, with native methods to read it, fill it from JSON and clear it, plus
 * a nested holder for one shared instance.
 */
package com.ixlefen.allavo;

import org.json.JSONObject;

import shellsuperv.vmppro;

public class AllaVoCache {
    /**
     * A new instance starts with guid -1 and a null key.
     */
    public long guid = -1;
    public String key;

    // 由加固壳加载本类本地方法的实现
    static {
        vmppro.init(4);
        vmppro.init(3);
        vmppro.init(2);
        vmppro.init(1);
        vmppro.init(0);
    }

    public AllaVoCache() {
        super();
    }

    public static class InstanceHolder {
        static {
            vmppro.init(113);
        }

        /**
         * Created when InstanceHolder is first used, not when AllaVoCache loads, since a nested
         * class initializes on its own.
         */
        public static final AllaVoCache INSTANCE = new AllaVoCache();

        public static native AllaVoCache a();
    }

    public static native AllaVoCache getInstance();

    public native long getGuid();

    public native String getKey();

    public native void interceptData(JSONObject data);

    public native void clearCache();
}
