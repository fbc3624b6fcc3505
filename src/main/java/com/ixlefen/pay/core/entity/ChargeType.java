package com.ixlefen.pay.core.entity;

/**
 * Kind of charge that the pay server is asked about; its code is what the requests carry.
 */
public enum ChargeType {
    Common(0),
    CashPurchase(1);

    private final int mCode;

    ChargeType(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
