package com.qq.reader.liveshow.model.im.viewdata;

/**
 * A gift of the room's gift set: id, name, price, image and type (2 is a whole-screen gift).
 */
public class GiftItem {
    public int mId;
    public String mName;
    public int mPrice;
    public String mImgUrl;
    public int mType;
}
