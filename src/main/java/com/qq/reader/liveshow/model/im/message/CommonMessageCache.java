/*
 * Buffers incoming common messages in arrival order and keeps the buffer bounded by dropping the
 * oldest ones. add appends under the object lock and trims from the front when the buffer is full.
 * obtainMessage hands back at most the newest entry and then empties the buffer, so each call
 * drains whatever add collected.
 */
package com.qq.reader.liveshow.model.im.message;

import com.qq.reader.liveshow.model.im.message.impl.CommonMessageEntity;

import java.util.LinkedList;
import java.util.List;

public class CommonMessageCache {

    private LinkedList<CommonMessageEntity> mCacheList;
    private int mMax;

    public CommonMessageCache() {
        mCacheList = new LinkedList<>();
        mMax = 500;
    }


    public synchronized boolean add(CommonMessageEntity pEntity) {
        mCacheList.add(pEntity);
        // Once the 500th entry lands, the 100 oldest are dropped, which leaves 400.
        if (mCacheList.size() >= mMax) {
            trimToSize(mMax - 100);
        }
        return true;
    }

    public List<CommonMessageEntity> obtainMessage(int review) {
        List<CommonMessageEntity> entities = get(review);
        trimToSize(0);
        return entities;
    }

    private List<CommonMessageEntity> get(int review) {
        List<CommonMessageEntity> list = new LinkedList<>();
        synchronized (this) {
            // With review 0 and three cached entries, only the newest is removed and returned; the
            // other two are cleared by the trim that follows.
            if (mCacheList.size() > review) {
                list.add(0, mCacheList.removeLast());
            }

            return list;
        }
    }

    /**
     * The lock is taken once per removal, so adders can interleave between drops.
     */
    private void trimToSize(int size) {
        boolean condition = true;
        while (condition) {
            synchronized (this) {
                if (mCacheList.size() == 0 || mCacheList.size() <= size) {
                    break;
                }
                mCacheList.removeFirst();
            }
        }
    }
}
