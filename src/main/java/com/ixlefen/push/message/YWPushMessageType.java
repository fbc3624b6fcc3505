package com.ixlefen.push.message;

/** A push shown as a notification, or a pass-through (data only) message. */
public enum YWPushMessageType {
    Notification("notification"),
    PassThrough("passthrough");

    private final String value;

    YWPushMessageType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
