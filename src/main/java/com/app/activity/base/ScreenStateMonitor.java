/*
 * Registers a receiver for the screen-on and screen-off broadcasts as soon as register is called,
 * and reports them to the listener given there as true or false. unregister removes the receiver.
 */
package com.app.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the screen turns on or off.
 */
public class ScreenStateMonitor {
    private final Context mContext;
    private BroadcastReceiver mReceiver;

    public ScreenStateMonitor(Context context) {
        mContext = context;
    }

    public void register(final ScreenStateListener listener) {
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other action leaves the listener uncalled; the filter below admits only
                // these two.
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    listener.onScreenStateChanged(true);
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    listener.onScreenStateChanged(false);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregister() {
        if (mReceiver != null) {
            try {
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // not registered
            }
            // Cleared so that a second unregister does nothing and a later register starts over.
            mReceiver = null;
        }
    }

    public interface ScreenStateListener {
        void onScreenStateChanged(boolean on);
    }
}
