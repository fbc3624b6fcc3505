package com.ixlefen.push.event;

/** What happened to a push message, sent as "eventType" in the push report. */
public enum YWPushEventType {
    SHOW(1),
    CLICK(2);

    private final int value;

    YWPushEventType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
