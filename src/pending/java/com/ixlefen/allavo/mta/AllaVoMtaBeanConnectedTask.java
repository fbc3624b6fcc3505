package com.ixlefen.allavo.mta;

import ywbase.core.common.network.NetworkUtils;

public class AllaVoMtaBeanConnectedTask implements Runnable {

    private final NetworkUtils.NetworkStatusListener owner;

    public AllaVoMtaBeanConnectedTask(NetworkUtils.NetworkStatusListener owner) {

        this.owner = owner;
    }

    @Override
    public void run() {
        // Overwrites the shared static clientIP on every run; whichever run finishes last wins.
        AllaVoMtaBean.clientIP = NetworkUtils.fetchClientIP(true);
    }
}
