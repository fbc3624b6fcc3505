package com.qq.reader.liveshow.model.filter;

/**
 * The pool that room messages pass through on their way to the screen's channels.
 */
public class MessagePool {

    /**
     * A message held by the pool, under the key the pool gives it.
     */
    public interface IMessagePoolEntity {

        long obtainEntitiyKey();

        void setEntitiyKey(long number);
    }
}
