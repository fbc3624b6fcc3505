/*
 * Cell states for Day; Day stores them in parcels by ordinal.
 */
package com.app.view.calendar;

public enum State {
    CURRENT_MONTH,
    PAST_MONTH,
    NEXT_MONTH,
    SELECT,
    CURRENT_MONTH_FUTURE;
}
