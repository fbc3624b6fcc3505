/*
 * Extends the base message with an optional gift item, a count and an integer type; all three are
 * plain fields, set after construction with no validation.
 */
package com.qq.reader.liveshow.model.im.message.impl;

import com.qq.reader.liveshow.model.im.message.SenderProfile;
import com.qq.reader.liveshow.model.im.viewdata.GiftItem;

public class CommonMessageEntity extends BaseMessageEntity {


    private GiftItem mGiftItem;
    private int mGiftNum;
    /**
     * Stays 0 until setType is called.
     */
    private int type;

    public CommonMessageEntity(SenderProfile pSender) {
        super(pSender);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GiftItem getGiftItem() {
        return mGiftItem;
    }

    public void setGiftItem(GiftItem giftItem) {
        mGiftItem = giftItem;
    }

    public int getGiftNum() {
        return mGiftNum;
    }

    public void setGiftNum(int num) {
        mGiftNum = num;
    }
}
