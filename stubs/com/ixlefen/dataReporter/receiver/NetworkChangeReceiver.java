package com.ixlefen.dataReporter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.reporter.DataReporterManager;

/**
 * Stand-in for the data-reporter SDK's connectivity receiver (not served by any registry): when
 * the network comes back, the reporters are woken so that queued data is sent.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            DataReporterManager.getInstance().wakeUpReporters();
        }
    }
}
