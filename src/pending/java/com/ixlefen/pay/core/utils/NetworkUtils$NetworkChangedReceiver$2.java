package com.ixlefen.pay.core.utils;

/**
 * Removes a listener and unregisters the receiver when the set empties.
 */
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
    int previousSize = NetworkUtils.NetworkChangedReceiver._access$200(networkChangedReceiver).size();
    NetworkUtils.NetworkChangedReceiver._access$200(this.receiver).remove(this.listener);
    // unregister the broadcast receiver once the last listener is removed
    if ((previousSize == 1) && (NetworkUtils.NetworkChangedReceiver._access$200(this.receiver).size() == 0) && (AppContext.getInstance() != null)) {
      AppContext.getInstance().unregisterReceiver(NetworkUtils.NetworkChangedReceiver._access$000());
    }
  }
}
