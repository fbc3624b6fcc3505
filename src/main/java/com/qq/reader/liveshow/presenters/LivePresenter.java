/*
 * Base class for presenters that receive dispatched messages on a background thread and can post
 * work back to the main thread through mMainHandler.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class LivePresenter {
    private LivePresenterDispatch mDispatch;
    protected Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected abstract boolean doInBackground(Message msg);

    /**
     * Binding also registers this presenter, so it receives its own notifications too.
     */
    public void bindDispatch(LivePresenterDispatch mDispatch){
        this.mDispatch = mDispatch;
        this.mDispatch.registerPresenter(this);
    }

    /**
     * Requires bindDispatch first; otherwise mDispatch is null.
     */
    public void notifyDataChange(Message msg){
        mDispatch.dispatchMessage(msg);
    }

}
