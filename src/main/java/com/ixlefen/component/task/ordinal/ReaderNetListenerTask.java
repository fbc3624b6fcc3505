/*
 * Network task that holds one optional listener, which can be replaced or cleared at any time
 * through the register methods.
 */
package com.ixlefen.component.task.ordinal;

public class ReaderNetListenerTask extends ReaderNetTask {
    private static final long serialVersionUID = 1;
    /**
     * Transient, so a deserialized task has no listener; volatile, so a change made on one thread
     * is seen by others.
     */
    protected transient volatile NetTaskListener mListener;

    public ReaderNetListenerTask() {
        init(null);
    }

    private void init(NetTaskListener listener) {
        this.mListener = listener;
    }

    public NetTaskListener getRegisterNetTaskListener() {
        return this.mListener;
    }

    public void registerNetTaskListener(NetTaskListener listener) {
        this.mListener = listener;
    }

    public void unregisterNetTaskListener() {
        this.mListener = null;
    }

    public ReaderNetListenerTask(NetTaskListener listener) {
        init(listener);
    }

    @Override
    public String getTaskName() {
        return "NetTask";
    }
}
