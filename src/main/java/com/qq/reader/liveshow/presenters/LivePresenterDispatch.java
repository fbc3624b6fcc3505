/*
 * Fans each message out to every registered presenter on one dedicated background thread:
 * presenters send through dispatchMessage and receive in doInBackground, and stop ends the thread
 * and clears all registrations.
 */
package com.qq.reader.liveshow.presenters;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LivePresenterDispatch {
    /**
     * A copy-on-write list lets presenters register while the handler thread is iterating over it.
     */
    List<LivePresenter> mPresenterPool = new CopyOnWriteArrayList<>();
    HandlerThread mHandlerThread = new HandlerThread("LivePresenterDispatch");
    Handler mMianHandler;


    public LivePresenterDispatch() {
        mHandlerThread.start();
        mMianHandler = new Handler(mHandlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                for (LivePresenter presenter:mPresenterPool) {
                    presenter.doInBackground(message);
                }
                // Every presenter gets the message, whatever its doInBackground returns.
                return true;
            }
        });
    }

    public void registerPresenter(LivePresenter presenter){
        mPresenterPool.add(presenter);
    }

    public void stop(){
        mHandlerThread.quit();
        mHandlerThread = null;
        mPresenterPool.clear();
    }

    public void dispatchMessage(Message msg){
        mMianHandler.sendMessage(msg);
    }

    /**
     * Messages obtained here come from the shared pool and already target the background handler.
     */
    public Message obtainMessage(){
        return mMianHandler.obtainMessage();
    }
}
