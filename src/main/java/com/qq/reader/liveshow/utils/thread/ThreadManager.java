package com.qq.reader.liveshow.utils.thread;

import java.util.Iterator;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    private static volatile ThreadManager mInstance;
    private final Object executorLock = new Object();

    private BlockingDeque<AbsTask> mTaskInWaiting = new LinkedBlockingDeque<>();

    public static final long keepAliveTime = 300;
    private CallbackThreadPoolExecutor mService;

    private Thread mBlockQueueThread = new Thread("ThreadQueue") {
        @Override
        public void run() {
            while (!mBlockQueueThread.isInterrupted() && mBlockQueueThread.isAlive()) {
                try {
                    // Blocks until a task arrives; a task equal to one still waiting in the
                    // executor is dropped.
                    AbsTask task = mTaskInWaiting.take();
                    if (!isInQueue(task)) {
                        addTaskInExecutor(task);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    try {
                        // On interrupt, shuts the executor down and waits up to 100000 seconds for it to terminate.
                        mService.shutdown();
                        mService.awaitTermination(100000L, TimeUnit.SECONDS);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    break;
                }
            }
            mService.shutdown();
        }
    };

    private ThreadManager() {
        // With an unbounded queue the pool stays at its four core threads; queued tasks are
        // ordered by AbsTask.compareTo.
        mService = new CallbackThreadPoolExecutor(4, 10, keepAliveTime, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
        mBlockQueueThread.start();
    }

    private void addTaskInExecutor(AbsTask task) {
        AbsTask absTask;
        synchronized (executorLock) {
            // Every submission lowers each waiting task one level, down to PRIORITY_LOW: a task at
            // 4 reaches 1 after three later submissions. The cast assumes only AbsTask is queued.
            for (Runnable next : mService.getQueue()) {
                absTask = (AbsTask) next;
                int priority = absTask.getPriority();
                if (priority > AbsTask.PRIORITY_LOW) {
                    absTask.setPriority(--priority);
                }
            }
            mService.execute(task);
        }
    }

    private boolean isInQueue(AbsTask absTask) {
        if (absTask == null) {
            return true;
        }
        Iterator<Runnable> iterator = mService.getQueue().iterator();
        while (iterator.hasNext()) {
            Runnable next = iterator.next();

            if (next instanceof AbsTask && next.equals(absTask)) {
                return true;
            }
        }
        return false;
    }

    public static ThreadManager getInstance() {
        if (null == mInstance) {
            synchronized (ThreadManager.class) {
                if (null == mInstance) {
                    mInstance = new ThreadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each task is followed by a NoOpTask. Its empty url never matches the duplicate check, so it
     * always reaches the executor and lowers waiting priorities once more.
     */
    public synchronized void addTask(AbsTask task) {
        mTaskInWaiting.add(task);
        mTaskInWaiting.add(new NoOpTask());
    }

    /**
     * A later getInstance call builds a new manager with its own thread and executor.
     */
    public synchronized void unInit() {
        mBlockQueueThread.interrupt();
        mTaskInWaiting = null;
        mInstance = null;
    }

    private class NoOpTask extends AbsTask {
        @Override
        public void run() {

        }
    }
}
