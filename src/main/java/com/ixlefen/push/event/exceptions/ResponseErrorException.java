package com.ixlefen.push.event.exceptions;

/** The report server answered, but did not take the reports. */
public class ResponseErrorException extends Exception {
    public final int responseCode;

    public ResponseErrorException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }
}
