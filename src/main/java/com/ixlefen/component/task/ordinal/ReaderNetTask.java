/*
 * Its type alone routes it to the network pool; the base run() does nothing and getTaskName
 * returns "NetTask" unless overridden.
 */
package com.ixlefen.component.task.ordinal;

import java.io.Serializable;

/**
 * 阅读器的网络任务，交给 {@link com.ixlefen.component.task.ReaderTaskHandler} 在网络线程上执行；
 * 子类在 run() 里做事。
 */
public class ReaderNetTask implements Runnable, Serializable {
    private static final long serialVersionUID = 1;

    @Override
    public void run() {
    }

    public String getTaskName() {
        return "NetTask";
    }
}
