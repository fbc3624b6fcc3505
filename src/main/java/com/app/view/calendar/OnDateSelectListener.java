/*
 * Notified of a chosen date; CalendarManager passes flag -1, 0 or 1 for previous-month, in-month
 * and next-month taps.
 */
package com.app.view.calendar;

import com.app.beans.calendar.CalendarDate;

public interface OnDateSelectListener {
    void onDateSelected(CalendarDate calendarDate, int flag);
}
