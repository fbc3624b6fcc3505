package com.ixlefen.push.event.exceptions;

/** The report server could not be reached. */
public class ConnectErrorException extends Exception {
    public ConnectErrorException(String message) {
        super(message);
    }

    public ConnectErrorException(Throwable cause) {
        super(cause);
    }
}
