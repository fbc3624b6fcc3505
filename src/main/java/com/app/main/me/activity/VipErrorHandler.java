/*
 * Reports failures of the VIP password submission started by PasswordInputCallback. Network errors
 * go to ErrorCallback's own handling, and server errors show their message as a toast.
 */
package com.app.main.me.activity;

import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ErrorCallback;
import com.app.view.ToastHelper;

class VipErrorHandler extends ErrorCallback {
    final PasswordInputCallback callback;

    VipErrorHandler(PasswordInputCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNetError(ExceptionHandler.NetException e) {
        super.onNetError(e);
    }

    @Override
    public void onServerError(ServerException e) {
        ToastHelper.showToast(e.getMessage());
    }
}
