package com.ixlefen.pay.core.entity;

/**
 * One payment as the detail screen places it: key and guid of the payer, channel, charge type,
 * units of the app's currency and the amount in money, with the channel's own inputs.
 */
public class PayParamItem {
    private final String mYWKey;
    private final String mYWGuid;
    private final int mChannelId;
    private final int mChargeType;
    private final long mYWAmount;
    private final float mAmout;
    private String mPhoneNum;
    private String mCardSn;
    private String mCardPassword;
    private String mProductId;

    public PayParamItem(String ywKey, String ywGuid, int channelId, int chargeType, long ywAmount, float amount) {
        mYWKey = ywKey;
        mYWGuid = ywGuid;
        mChannelId = channelId;
        mChargeType = chargeType;
        mYWAmount = ywAmount;
        mAmout = amount;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public long getYWAmount() {
        return mYWAmount;
    }

    public float getAmout() {
        return mAmout;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public void setCardInfo(String cardSn, String cardPassword) {
        mCardSn = cardSn;
        mCardPassword = cardPassword;
    }

    public void setProductId(String productId) {
        mProductId = productId;
    }
}
