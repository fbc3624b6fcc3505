/*
 * Groups queue throughput counts as int constants, and the private constructor keeps the class
 * from being instantiated.
 */
package com.qq.reader.liveshow.model.filter.queue;

/**
 * 队列吞吐量定义
 */

public class QueueThroughputConstant {

    public static final int COUNT_500 = 500;//队列吞吐量为500
    public static final int COUNT_200 = 200;//队列吞吐量为200
    public static final int COUNT_100 = 100;//队列吞吐量为100
    public static final int COUNT_50 = 50;//队列吞吐量为50
    public static final int COUNT_2000 = 2000;//队列吞吐量为2000

    private QueueThroughputConstant() {
    }
}
