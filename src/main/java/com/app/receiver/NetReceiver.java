/*
 * Listens for connectivity broadcasts and posts an EventBusType with code 12289 on the default
 * EventBus whenever the intent does not report that connectivity was lost.
 */
package com.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.app.beans.event.EventBusType;

import de.greenrobot.event.EventBus;

public class NetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The default of false makes a broadcast without this extra count as connected, so it also
        // posts the event.
        boolean noConnt = intent.getBooleanExtra(
                ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (!noConnt) {
            EventBus.getDefault().post(new EventBusType<>(12289));
        }
    }
}
