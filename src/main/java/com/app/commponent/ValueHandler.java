/*
 * Stores the posted value in one field, then sends an empty message so onValue receives that
 * field's current value on the handler's looper thread.
 */
package com.app.commponent;

import android.os.Handler;
import android.os.Message;

import com.app.application.App;

public abstract class ValueHandler<T> extends Handler {

    private T value;

    public ValueHandler(App app) {
    }

    public void postValue(T value) {
        this.value = value;
        super.sendMessage(new Message());
    }

    public abstract void onValue(T value);

    @Override
    public void handleMessage(Message msg) {

        onValue(value);
    }

}
