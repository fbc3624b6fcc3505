/*
 * Removes a listener from the shared NetworkChangedReceiver and unregisters the receiver from the
 * Application when that removal empties the list. This mirrors the registration in
 * NetworkChangedReceiver$1.
 */
package com.ixlefen.pay.core.utils;

class NetworkUtils$NetworkChangedReceiver$2
  implements Runnable
{
  final NetworkUtils.NetworkChangedReceiver receiver;
  final NetworkUtils.OnNetworkStatusChangedListener listener;

  NetworkUtils$NetworkChangedReceiver$2(NetworkUtils.NetworkChangedReceiver receiver,
      NetworkUtils.OnNetworkStatusChangedListener listener)
  {
    this.receiver = receiver;
    this.listener = listener;
  }

  @Override
  public void run()
  {
    NetworkUtils.NetworkChangedReceiver networkChangedReceiver = this.receiver;
    int previousSize = networkChangedReceiver.listeners.size();
    this.receiver.listeners.remove(this.listener);
    // unregister the broadcast receiver once the last listener is removed
    if ((previousSize == 1) && (this.receiver.listeners.size() == 0) && (AppContext.getInstance() != null)) {
      // Removing a listener that was never added leaves the size unchanged, so nothing is
      // unregistered; going from two listeners to one also keeps the receiver registered.
      AppContext.getInstance().unregisterReceiver(NetworkUtils.NetworkChangedReceiver.getInstance());
    }
  }
}
