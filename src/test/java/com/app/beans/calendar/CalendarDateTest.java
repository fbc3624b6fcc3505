package com.app.beans.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * The calendar labels "tomorrow" and "yesterday", pages by month and finds a month's data by its
 * MonthIndex; these hold across month and year edges.
 */
public class CalendarDateTest {

    @Test
    public void stepsAndNeighboursCrossMonthAndYearEdges() {
        CalendarDate endOfMarch = new CalendarDate(2024, 3, 31);
        assertTrue(endOfMarch.isTomorrow(new CalendarDate(2024, 4, 1)));
        assertTrue(new CalendarDate(2024, 4, 1).isYestday(endOfMarch));
        assertFalse(endOfMarch.isTomorrow(new CalendarDate(2024, 3, 30)));

        assertEquals(new CalendarDate(2024, 2, 29), new CalendarDate(2024, 2, 28).modifyDay(1));
        assertEquals(new CalendarDate(2023, 12, 15), new CalendarDate(2024, 1, 15).modifyMonth(-1));
        assertEquals(new CalendarDate(2024, 1, 8), new CalendarDate(2024, 1, 1).modifyWeek(1));
        // In January the month grid asks for the previous month as month 0.
        assertEquals(new CalendarDate(2023, 12, 31), new CalendarDate(2024, 0, 31));
    }

    @Test
    public void aMonthsDataIsFoundByAnEqualIndex() {
        Map<MonthIndex, String> months = new HashMap<>();
        months.put(new MonthIndex(2024, 5), "May");
        assertEquals("May", months.get(new MonthIndex(2024, 5)));
        assertEquals(null, months.get(new MonthIndex(2023, 5)));
    }
}
