/*
 * One grid row of seven Day slots, filled lazily; the row index is not stored.
 */
package com.app.view.calendar;

public class WeekRow {
	public Day[] days = new Day[7];

	public WeekRow(int index) {
	}
}
