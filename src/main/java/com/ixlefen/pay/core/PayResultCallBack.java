package com.ixlefen.pay.core;

import com.ixlefen.pay.core.entity.PayResultItem;

/**
 * Answer of a pay, confirm or order query request.
 */
public interface PayResultCallBack {

    void onError(int errCode, String errMsg);

    void onSuccess(int result, PayResultItem data);
}
