/*
 * Adds a network-status listener to the shared NetworkChangedReceiver. It registers that receiver
 * with the Application for connectivity-change broadcasts only when the listener list goes from
 * empty to one entry.
 */
package com.ixlefen.pay.core.utils;

import android.annotation.SuppressLint;
import android.content.IntentFilter;

class NetworkUtils$NetworkChangedReceiver$1
  implements Runnable
{
  final NetworkUtils.NetworkChangedReceiver receiver;
  final NetworkUtils.OnNetworkStatusChangedListener listener;

  NetworkUtils$NetworkChangedReceiver$1(NetworkUtils.NetworkChangedReceiver receiver,
      NetworkUtils.OnNetworkStatusChangedListener listener)
  {
    this.receiver = receiver;
    this.listener = listener;
  }

  @Override
  @SuppressLint({"MissingPermission"})
  public void run()
  {
    NetworkUtils.NetworkChangedReceiver networkChangedReceiver = this.receiver;
    int previousSize = networkChangedReceiver.listeners.size();
    this.receiver.listeners.add(this.listener);
    // register the broadcast receiver only when the first listener is added
    if ((previousSize == 0) && (this.receiver.listeners.size() == 1))
    {
      // The current type is stored before registering, so the first broadcast is compared against
      // it and not against an old value.
      this.receiver.type = NetworkUtils.getNetworkType();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
      // With no Application set, registration is skipped, and later additions do not retry it
      // because they fail the empty-to-one check.
      if (AppContext.getInstance() != null) {
        AppContext.getInstance().registerReceiver(NetworkUtils.NetworkChangedReceiver.getInstance(), intentFilter);
      }
    }
  }
}
