/*
 * A Runnable that, when run, overwrites the shared AllaVoMtaBean.clientIP with
 * NetworkUtils.getIPAddress(true); it keeps the listener it was created for.
 */
package com.ixlefen.allavo.mta;

import com.ixlefen.pay.core.utils.NetworkUtils;

public class AllaVoMtaBeanConnectedTask implements Runnable {

    private final NetworkUtils.OnNetworkStatusChangedListener owner;

    public AllaVoMtaBeanConnectedTask(NetworkUtils.OnNetworkStatusChangedListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        AllaVoMtaBean.clientIP = NetworkUtils.getIPAddress(true);
    }
}
