package com.app.network.exception;

import com.app.network.ServerException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Sorts the errors of a request: the server's refusals stay ServerException, failures to reach
 * the server (no connection, timeout, TLS, an HTTP status other than 2xx) become NetException,
 * anything else is passed on unchanged.
 */
public class ExceptionHandler {

    public static Throwable handle(Throwable throwable) {
        if (throwable instanceof ServerException || throwable instanceof NetException) {
            return throwable;
        }
        if (throwable instanceof IOException || throwable instanceof HttpException) {
            return new NetException(throwable);
        }
        return throwable;
    }

    public static class NetException extends Exception {

        public NetException(Throwable cause) {
            super(cause.getMessage(), cause);
        }
    }
}
