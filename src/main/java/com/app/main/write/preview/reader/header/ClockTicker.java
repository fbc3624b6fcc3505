/*
 * Formats the current time on demand. Between start and stop, it calls the callback on the
 * system's minute-tick broadcast. The started flag makes repeated start or stop calls do nothing,
 * so the receiver is registered at most once and unregistered only while registered.
 */
package com.app.main.write.preview.reader.header;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The clock of the scroll header: the time as "HH:mm", and a call to the callback on each minute
 * tick while started.
 */
public class ClockTicker {
    private final Context context;
    private final RefreshCallback callback;
    private final BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            callback.refresh();
        }
    };
    private boolean started;

    public ClockTicker(Context context, RefreshCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public CharSequence getTime() {
        // A new formatter per call follows the current default locale; "HH" is 24-hour, so 2:05 pm
        // shows as 14:05.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
    }

    public void start() {
        if (!started) {
            context.registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
            started = true;
        }
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(tickReceiver);
            started = false;
        }
    }
}
