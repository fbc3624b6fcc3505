package com.app.network.exception;

/**
 * The name that most request error handlers use for ErrorCallback; it behaves the same.
 */
public class ApiErrorCallback extends ErrorCallback {
}
