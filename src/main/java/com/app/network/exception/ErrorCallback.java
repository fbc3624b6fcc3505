package com.app.network.exception;

import com.app.network.ServerException;
import com.app.utils.Logger;

import io.reactivex.functions.Consumer;

/**
 * The error consumer of a request's subscribe call. It sorts the error with ExceptionHandler and
 * hands it to one of three hooks that a screen overrides: onServerError (the server answered
 * with a code other than 2000), onNetError (the server could not be reached) and onError (any
 * other failure). By default each only logs.
 */
public class ErrorCallback implements Consumer<Throwable> {

    private static final String TAG = "ErrorCallback";

    @Override
    public void accept(Throwable throwable) throws Exception {
        Throwable error = ExceptionHandler.handle(throwable);
        if (error instanceof ServerException) {
            onServerError((ServerException) error);
        } else if (error instanceof ExceptionHandler.NetException) {
            onNetError((ExceptionHandler.NetException) error);
        } else {
            onError(error);
        }
    }

    public void onServerError(ServerException exception) {
        Logger.warn(TAG, "server error " + exception.getCode() + ": " + exception.getMessage());
    }

    public void onNetError(ExceptionHandler.NetException exception) {
        Logger.warn(TAG, "network error: " + exception.getMessage());
    }

    public void onError(Throwable throwable) {
        Logger.error(TAG, String.valueOf(throwable));
    }
}
