/*
 * Wraps a LinkedBlockingDeque as an IMessageQueue. add puts at the tail only while the size is
 * below a soft cap, addToFirst pushes to the head, and get blocks until an entry is available. The
 * deque is built with the default capacity, so the cap lives only in add.
 */
package com.qq.reader.liveshow.model.filter.queue.impl;

import com.qq.reader.liveshow.model.filter.MessagePool;
import com.qq.reader.liveshow.model.filter.queue.IMessageQueue;
import com.qq.reader.liveshow.utils.SxbLog;

import java.util.concurrent.LinkedBlockingDeque;

/**
 *  一个简单的消息阻塞队列，自带同步
 */

public class MessageBlockingQueue extends LinkedBlockingDeque implements IMessageQueue {

    private static final String TAG = "MessageBlockingDeque";

    /**
     * Soft cap that only add checks, and the default leaves it effectively unlimited; with max 50,
     * for example, the 51st add finds size 50, which is not below 50, so it returns false.
     */
    private int max = Integer.MAX_VALUE;

    public MessageBlockingQueue() {
    }

    public MessageBlockingQueue(int maxQueueSize) {
        max = maxQueueSize;
    }

    @Override
    public void clear() {
        super.clear();
    }


    @Override
    public boolean add(MessagePool.IMessagePoolEntity entity) {
        boolean added = false;
        if (size() < max) {
            try {
                put(entity);
                added = true;
            } catch (InterruptedException e) {
                SxbLog.e(TAG, e.getMessage());
            }
        }
        return added;
    }

    @Override
    public boolean addToFirst(MessagePool.IMessagePoolEntity entity) {
        boolean added = false;
        if (size() <= Integer.MAX_VALUE - 1) {
            try {
                putFirst(entity);
                added = true;
            } catch (InterruptedException e) {
                SxbLog.e(TAG, e.getMessage());
            }
        }
        return added;
    }


    @Override
    public MessagePool.IMessagePoolEntity get() {
        // Stays null if the waiting thread is interrupted, so callers must handle a null entry.
        MessagePool.IMessagePoolEntity entity = null;
        try {
            entity = (MessagePool.IMessagePoolEntity)take();
        } catch (InterruptedException e) {
            SxbLog.e(TAG, e.getMessage());
        }

        return entity;
    }
}
