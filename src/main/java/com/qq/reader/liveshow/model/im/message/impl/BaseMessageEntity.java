/*
 * Holds the sender, text content and pool key that every message kind shares. The key is written
 * and read through the MessagePool entity methods, and isMySelf compares the sender's id with the
 * current user's id.
 */
package com.qq.reader.liveshow.model.im.message.impl;

import androidx.annotation.NonNull;

import com.qq.reader.liveshow.model.MySelfInfo;
import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.im.message.IMessageEntity;
import com.qq.reader.liveshow.model.im.message.SenderProfile;

public abstract class BaseMessageEntity implements MessagePool.IMessagePoolEntity ,IMessageEntity{

    private SenderProfile mSender;
    private String mContent;
    /**
     * Stays 0 until setEntitiyKey assigns it.
     */
    private long poolKey;

    private BaseMessageEntity() {

    }

    public BaseMessageEntity(@NonNull SenderProfile sender) {
        mSender = sender;
    }

    @Override
    public SenderProfile obtainSenderProfile() {
        return mSender;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String pContent) {
        mContent = pContent;
    }

    /**
     * Returns false when the current user's id is null, even if the sender's id is also null.
     */
    public boolean isMySelf() {
        String senderId = mSender.getId();
        String myId = MySelfInfo.getInstance().getId();
        if (myId != null && myId.equals(senderId)) {
            return true;
        }
        return false;
    }

    @Override
    public long obtainEntitiyKey() {
        return poolKey;
    }

    @Override
    public void setEntitiyKey(long number) {
        poolKey = number;
    }

}
