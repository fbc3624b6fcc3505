/*
 * Describes a gift message by gift id and count; the name, price and icon are not stored but are
 * looked up from CurLiveInfo by id on each call.
 */
package com.qq.reader.liveshow.model.im.message.impl;

import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.im.message.SenderProfile;

public class GiftMessageEntity extends BaseMessageEntity{

    /**
     * Stays 0 until setGiftId is called.
     */
    private int mGiftId ;
    private int mGiftNum;

    public GiftMessageEntity(SenderProfile pSender) {
        super(pSender);
    }

    public int getGiftId() {
        return mGiftId;
    }

    public void setGiftId(int pGiftId) {
        mGiftId = pGiftId;
    }

    /**
     * The lookup runs twice per call. For an unknown id, name and icon give null and price gives
     * -1.
     */
    public String getGiftName() {
        return CurLiveInfo.getGiftItemById(mGiftId) == null ? null
                : CurLiveInfo.getGiftItemById(mGiftId).mName;
    }

    public int getGiftPrice() {
        return CurLiveInfo.getGiftItemById(mGiftId) == null ? -1
                : CurLiveInfo.getGiftItemById(mGiftId).mPrice;
    }

    public String getGiftIcon() {
        return CurLiveInfo.getGiftItemById(mGiftId) == null ? null
                : CurLiveInfo.getGiftItemById(mGiftId).mImgUrl;
    }

    public int getGiftNum() {
        return mGiftNum;
    }

    public void setGiftNum(int givenNumberOfGift) {
        mGiftNum = givenNumberOfGift;
    }
}
