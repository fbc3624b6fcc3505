package com.qq.reader.liveshow.model.filter.queue;

import com.qq.reader.liveshow.model.filter.MessagePool;

/**
 * 业务层可以基于这个接口去新增消息队列（相关核心接口包括消息的插入跟取出）
 * （这里只是给了具体的一个消息队列实现对象MessageBlockingQueue）
 *
 * 实现类具体可以参考MessageBlockingQueue，设计队列的时候请注意线程安全问题
 */

public interface IMessageQueue {

    /**
     * 队列中清除所有消息
     */
    void clear();

    /**
     * 消息插入到队列的尾部
     */
    boolean add(MessagePool.IMessagePoolEntity entity);

    /**
     * 消息插入到对头
     */
    boolean addToFirst(MessagePool.IMessagePoolEntity entity);

    /**
     * 从队列中取出消息
     */
    MessagePool.IMessagePoolEntity get();
}
