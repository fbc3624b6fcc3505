/*
 * A Runnable that resets the shared AllaVoMtaBean.clientIP to NetworkUtils.getIPAddress(true).
 */
package com.ixlefen.allavo.mta;

import com.ixlefen.pay.core.utils.NetworkUtils;

public class AllaVoMtaBeanDisconnectedTask implements Runnable {

    @Override
    public void run() {
        AllaVoMtaBean.clientIP = NetworkUtils.getIPAddress(true);
    }
}
