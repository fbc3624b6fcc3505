package com.app.network.exception;

/**
 * The name that the dialog-novel screens use for ErrorCallback; it behaves the same.
 */
public class NetworkErrorCallback extends ErrorCallback {
}
