/*
 * Static report entry points. Every method passes its arguments unchanged to EventTracker.record,
 * which takes the first argument as the event id and turns the rest into text fields. The names
 * only label the call site: an event logged through trackClick and one through reportClick are
 * stored the same way. A call with no arguments records nothing.
 */
package com.app.report;

/**
 * 埋点上报入口，事件交给 {@link EventTracker} 记录。
 * 参数依次为事件 id 与其附带字段。
 */
public class ReportUtils {

    /**
     * To add another entry point, forward to record in the same way; the names carry no meaning of
     * their own.
     */
    public static void report(Object... params) {
        EventTracker.record(params);
    }

    public static void reportEvent(Object... params) {
        EventTracker.record(params);
    }

    public static void trackEvent(Object... params) {
        EventTracker.record(params);
    }

    public static void track(Object... params) {
        EventTracker.record(params);
    }

    public static void reportClick(Object... params) {
        EventTracker.record(params);
    }

    public static void reportExposure(Object... params) {
        EventTracker.record(params);
    }

    public static void logEvent(Object... params) {
        EventTracker.record(params);
    }

    public static void onEvent(Object... params) {
        EventTracker.record(params);
    }

    public static void trackPage(Object... params) {
        EventTracker.record(params);
    }

    public static void trackPageView(Object... params) {
        EventTracker.record(params);
    }

    public static void trackEventWithParams(Object... params) {
        EventTracker.record(params);
    }

    public static void reportWithParams(Object... params) {
        EventTracker.record(params);
    }

    public static void reportPage(Object... params) {
        EventTracker.record(params);
    }

    public static void trackPageClick(Object... params) {
        EventTracker.record(params);
    }

    public static void reportPageView(Object... params) {
        EventTracker.record(params);
    }

    public static void reportRefresh(Object... params) {
        EventTracker.record(params);
    }

    public static void trackExposure(Object... params) {
        EventTracker.record(params);
    }

    public static void reportItemExposure(Object... params) {
        EventTracker.record(params);
    }

    public static void reportEventWithParams(Object... params) {
        EventTracker.record(params);
    }

    /**
     * Nothing here measures time. A duration must be passed as an argument, and record adds only
     * its own millisecond stamp.
     */
    public static void reportPageTime(Object... params) {
        EventTracker.record(params);
    }

    /**
     * Ids passed here are just further fields after the event id, converted to text like any other
     * argument.
     */
    public static void reportEventWithIds(Object... params) {
        EventTracker.record(params);
    }

    public static void reportLoadMore(Object... params) {
        EventTracker.record(params);
    }

    public static void reportAction(Object... params) {
        EventTracker.record(params);
    }

    public static void reportClickAction(Object... params) {
        EventTracker.record(params);
    }

    public static void trackClick(Object... params) {
        EventTracker.record(params);
    }

    public static void reportItemClick(Object... params) {
        EventTracker.record(params);
    }

    /**
     * Any time passed here is stored as a field; it does not replace the timestamp record sets.
     */
    public static void reportEventWithTime(Object... params) {
        EventTracker.record(params);
    }

    public static void onEventWithParams(Object... params) {
        EventTracker.record(params);
    }

    /**
     * The chapter values travel as ordinary fields; null arguments are stored as empty text.
     */
    public static void trackChapterEvent(Object... params) {
        EventTracker.record(params);
    }

    public static void trackChapterStats(Object... params) {
        EventTracker.record(params);
    }

    public static void reportPageAction(Object... params) {
        EventTracker.record(params);
    }

    public static void trackRefresh(Object... params) {
        EventTracker.record(params);
    }

    public static void reportSuccess(Object... params) {
        EventTracker.record(params);
    }
}
