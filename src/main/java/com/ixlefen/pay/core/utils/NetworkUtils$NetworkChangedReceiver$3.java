/*
 * Handles a connectivity broadcast by reading the current network type and notifying every
 * listener only when that type differs from the stored one.
 */
package com.ixlefen.pay.core.utils;


class NetworkUtils$NetworkChangedReceiver$3
  implements Runnable
{
  final NetworkUtils.NetworkChangedReceiver receiver;

  NetworkUtils$NetworkChangedReceiver$3(NetworkUtils.NetworkChangedReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public void run()
  {
    NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
    // Repeated broadcasts that report the same type return here, so listeners hear each change
    // only once.
    if (this.receiver.type == networkType) {
      return;
    }
    this.receiver.type = networkType;
    // The new type is stored before notifying; NETWORK_NO calls onDisconnected, and any other type
    // calls onConnected with that type.
    if (networkType == NetworkUtils.NetworkType.NETWORK_NO)
    {
      for (NetworkUtils.OnNetworkStatusChangedListener listener : this.receiver.listeners) {
        listener.onDisconnected();
      }
    }
    else
    {
      for (NetworkUtils.OnNetworkStatusChangedListener listener : this.receiver.listeners) {
        listener.onConnected(networkType);
      }
    }
  }
}
