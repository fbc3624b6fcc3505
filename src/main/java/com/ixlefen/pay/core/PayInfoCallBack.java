package com.ixlefen.pay.core;

import com.ixlefen.pay.core.entity.PayInfoRespItem;

/**
 * Answer of a pay-info request: the channels and amounts the payer may choose from.
 */
public interface PayInfoCallBack {

    void onError(int requestID, String msg);

    void onSuccess(int requestID, PayInfoRespItem payInfo);
}
