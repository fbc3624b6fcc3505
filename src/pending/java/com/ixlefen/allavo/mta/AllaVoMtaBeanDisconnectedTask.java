package com.ixlefen.allavo.mta;

import ywbase.core.common.network.NetworkUtils;

public class AllaVoMtaBeanDisconnectedTask implements Runnable {

    @Override
    public void run() {
        // Refetches the address even on disconnect, replacing whatever clientIP held before.
        AllaVoMtaBean.clientIP = NetworkUtils.fetchClientIP(true);
    }
}
