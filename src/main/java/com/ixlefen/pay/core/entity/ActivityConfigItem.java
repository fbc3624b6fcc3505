/*
 * An immutable purchase configuration: key, guid, charge type code and product type code are fixed
 * at construction. A first-save flag and an extension map can be set afterwards. All reading,
 * writing and JSON export of the extension map go through native methods.
 */
package com.ixlefen.pay.core.entity;

import java.util.Map;

import shellsuperv.vmppro;

public class ActivityConfigItem {

    private final String mYWKey;
    // 账号凭证
    private final String mYWGuid;
    private final int mChargeType;
    private final long mProductType;
    /**
     * Starts at -1, not 0; setFirstSave takes a boolean, so -1 is the value before that setter has
     * run.
     */
    private int firstSave = -1;
    private Map<String, Object> extMap;

    static {
        vmppro.init(2424);
        vmppro.init(2423);
        vmppro.init(2422);
        vmppro.init(2421);
        vmppro.init(2420);
        vmppro.init(2419);
        vmppro.init(2418);
        vmppro.init(2417);
    }

    /**
     * Stores the raw codes as given; no check is made that they match a ChargeType or ProductType.
     */
    public ActivityConfigItem(String ywKey, String ywGuid, int chargeType, long productType) {
        mYWKey = ywKey;
        mYWGuid = ywGuid;
        mChargeType = chargeType;
        mProductType = productType;
    }

    /**
     * A null enum falls back to its Common code. For example, passing null for productType stores
     * ProductType.Common.getCode().
     */
    public ActivityConfigItem(String ywKey, String ywGuid, ChargeType chargeType, ProductType productType) {
        mYWKey = ywKey;
        mYWGuid = ywGuid;
        mChargeType = (chargeType != null) ? chargeType.getCode() : ChargeType.Common.getCode();
        mProductType = (productType != null) ? productType.getCode() : ProductType.Common.getCode();
    }

    public native String getYWKey();

    public native String getYWGuid();

    public native int getChargeType();

    public native long getProductType();

    /**
     * 是不是首购选项
     */
    public native void setFirstSave(boolean isFirst);

    public native int getFirstSave();

    public native void putExtMap(String key, Object value);

    public native String getExtMapJsonString();
}
