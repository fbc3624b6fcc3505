/*
 * Holds five full host roots and two bare host names for the pay service, and declares native
 * getters for each API URL (order, pay info, contract and activity config calls). initUrl takes an
 * int url type. buildHostMapForIpv6 is the only public getter and returns a String-to-String map.
 */
package com.ixlefen.pay.core;

import java.util.HashMap;

import shellsuperv.vmppro;

public class Urls {
    private static final String HOST_DEV = "https://devpay.paysdk.example/ajax/sdk/";
    private static final String HOST_PRE = "https://prepay.paysdk.example/ajax/sdk/";
    private static final String HOST_ONLINE = "https://pay.paysdk.example/ajax/sdk/";
    private static final String HOST_DEBUG = "https://oapay.paysdk.example/ajax/sdk/";
    private static final String HOST_IPV6_DEBUG = "https://oapay6.paysdk.example/ajax/sdk/";
    /**
     * Bare host names with no scheme or path, unlike the HOST_ values above, which end in
     * "/ajax/sdk/".
     */
    private static final String PURE_HOST_DEBUG = "oapay.paysdk.example";
    private static final String PURE_HOST_IPV6_DEBUG = "oapay6.paysdk.example";

    static {
        // Static initializers run in source order, so these calls happen before mUrls further down
        // is assigned.
        vmppro.init(2240);
        vmppro.init(2239);
        vmppro.init(2238);
        vmppro.init(2237);
        vmppro.init(2236);
        vmppro.init(2235);
        vmppro.init(2234);
        vmppro.init(2233);
        vmppro.init(2232);
        vmppro.init(2231);
        vmppro.init(2230);
        vmppro.init(2229);
        vmppro.init(2228);
        vmppro.init(2227);
    }

    //生成订单接口
    static native String getPlaceOrderUrl();

    static native String getScoreOrderUrl();

    static native String getQueryOrderUrl();

    static native String getCloseScoreUrl();

    static native String getPayInfoUrl();

    static native String getConfirmPay();

    static native String getQueryContractUrl();

    static native String getQueryQuickPayContractUrl();

    static native String getContractOrderUrl();

    static native String getDeleteContractUrl();

    static native String getDeleteQuickPayContractUrl();

    static native String getActivityConfigUrl();

    /**
     * Returns a new HashMap from native code; it is public so code outside this package can use
     * it.
     */
    public static native HashMap<String, String> buildHostMapForIpv6();

    static native void initUrl(int urlType);

    /**
     * Assigned only after the static block above has finished, so mUrls is still null while those
     * init calls run.
     */
    private static HashMap<String, String> mUrls = new HashMap<>();

}
