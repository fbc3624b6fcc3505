/*
 * Static entry points that all pass their arguments unchanged to EventTracker.record. The names
 * differ but each behaves the same: the first argument becomes the event id, and a call with no
 * arguments records nothing.
 */
package com.app.report;

/**
 * 埋点上报入口，事件交给 {@link EventTracker} 记录。
 * 参数依次为事件 id 与其附带字段。
 */
public class EventReporter {

    public static void report(Object... params) {
        EventTracker.record(params);
    }

    public static void logEvent(Object... params) {
        EventTracker.record(params);
    }

    public static void reportEvent(Object... params) {
        EventTracker.record(params);
    }

    public static void trackPage(Object... params) {
        EventTracker.record(params);
    }

    public static void reportDetail(Object... params) {
        EventTracker.record(params);
    }
}
