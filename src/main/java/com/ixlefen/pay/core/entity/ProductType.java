package com.ixlefen.pay.core.entity;

/**
 * Kind of product that a payment buys; its code is what the requests carry.
 */
public enum ProductType {
    Common(0L);

    private final long mCode;

    ProductType(long code) {
        mCode = code;
    }

    public long getCode() {
        return mCode;
    }
}
