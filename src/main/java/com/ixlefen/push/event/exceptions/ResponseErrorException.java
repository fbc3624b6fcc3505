package com.ixlefen.push.event.exceptions;

/** The report server answered, but did not take the reports. */
public class ResponseErrorException extends Exception {
    public ResponseErrorException(String message) {
        super(message);
    }
}
