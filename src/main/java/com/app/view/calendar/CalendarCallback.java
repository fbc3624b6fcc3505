/*
 * Two no-argument notifications: one to refresh, one to reset.
 */
package com.app.view.calendar;

public interface CalendarCallback {
    void onRefresh();
    void onReset();
}
