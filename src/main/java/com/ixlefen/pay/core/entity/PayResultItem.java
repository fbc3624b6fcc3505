package com.ixlefen.pay.core.entity;

/**
 * Outcome of one payment: status (0 paid, -1 failed, -2 cancelled), message, order, channel and
 * amounts.
 */
public class PayResultItem {
    public int mStatu;
    public String mInfo;
    public String mOrderId;
    public int mChannelID;
    public float mAmount;
    public long mYWAmount;
}
