/*
 * Sends every failure of the banner request (a generic throwable, a server error or a network
 * error) to the same static StartActivity.P1 call on the held activity, and ignores the exception
 * itself.
 */
package com.app.activity;

import com.app.network.ServerException;
import com.app.network.exception.ExceptionHandler;
import com.app.network.exception.ApiErrorCallback;

class BannerErrorHandler extends ApiErrorCallback {
    final StartActivity activity;

    BannerErrorHandler(StartActivity act) {
        activity = act;
    }

    @Override
    public void onError(Throwable e) {
        StartActivity.P1(activity);
    }

    @Override
    public void onServerError(ServerException e) {
        StartActivity.P1(activity);
    }

    @Override
    public void onNetError(ExceptionHandler.NetException e) {
        StartActivity.P1(activity);
    }
}
