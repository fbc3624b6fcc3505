package com.ixlefen.push.event.exceptions;

/** Thrown when the report API is used before YWReportAPI.init. */
public class InitException extends RuntimeException {
    public InitException(String message) {
        super(message);
    }
}
