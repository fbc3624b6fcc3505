/*
 * Holds the layout and hit-testing for one calendar page, either a month or a week, of a
 * BaseCalendar. The constructor gets the page's dates from DateUtils, sets the row count to dates
 * / 7 and creates one RectF per date. layoutCell places each cell using the calendar's measured
 * size, and a short tap is mapped to the cell's date and sent to the calendar's click callbacks.
 * The same row geometry is used for scroll offsets and the default selection, and checked and
 * marked dates are read from the calendar.
 */
package com.app.author.common.calendar;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.app.author.common.calendar.painter.CalendarPainter;
import com.app.author.common.calendar.painter.DayDrawableProvider;
import com.app.author.common.calendar.painter.DayViewBinder;
import com.app.author.common.newcalendar.calendar.BaseCalendar;
import com.app.author.common.newcalendar.enumeration.CalendarType;
import com.app.author.common.newcalendar.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.joda.time.LocalDate;

public class CalendarController {

    // 上次按下时间
    private long lastClickTime = 0;
    /**
     * A press counts as a tap only if less than this time passes between ACTION_DOWN and
     * ACTION_UP.
     */
    private static final long CLICK_THRESHOLD = ViewConfiguration.getLongPressTimeout(); // 长按超时之内视为有效点击

    private BaseCalendar calendar;
    private CalendarType calendarType;
    private LocalDate startDate;
    /**
     * Stored row by row, seven per row: index i is row i / 7 and column i % 7, which matches the
     * indexing of cellRects.
     */
    private List<LocalDate> dateList;
    private List<RectF> cellRects;
    private Set<Long> needPointTimes;
    private List<LocalDate> checkedDates;
    private Rect bounds;
    private int rowCount;


    public CalendarController(BaseCalendar calendar, LocalDate startDate, CalendarType calendarType) {
        this.calendar = calendar;
        this.calendarType = calendarType;
        this.startDate = startDate;
        // A month page depends on the first day of the week and the fixed-six-rows setting; a week
        // page uses the week dates.
        this.dateList = calendarType == CalendarType.MONTH ? DateUtils.getMonthDates(startDate, calendar.getFirstDayOfWeek(), calendar.isFixedSixRows()) : DateUtils.getWeekDates(startDate, calendar.getFirstDayOfWeek());
        // 42 dates give 6 rows, 35 give 5 and a week of 7 gives 1.
        this.rowCount = dateList.size() / 7;
        this.cellRects = createCellRects();
        this.needPointTimes = calendar.getNeedPointTimeList();
        this.checkedDates = calendar.getTotalCheckedDateList();
        // Uses the size measured when the controller is created and is not updated afterwards.
        this.bounds = new Rect(0, 0, calendar.getMeasuredWidth(), calendar.getMeasuredHeight());
        new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < cellRects.size(); i++) {
                    if (cellRects.get(i).contains((int) e.getX(), (int) e.getY())) {
                        onDateClicked(dateList.get(i));
                        break;
                    }
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true; // 必须返回true
            }

        };
    }

    public boolean containsDate(LocalDate date) {
        // For a month page, leading and trailing days from the next or previous month are not
        // counted, because only the month of startDate matches.
        return calendarType == CalendarType.MONTH ? DateUtils.isEqualsMonth(date, startDate) : dateList.contains(date);
    }

    /**
     * Always returns true so ACTION_UP keeps arriving. A tap is a DOWN followed by an UP within
     * the threshold, hit-tested against the cells at the UP position; movement is not checked.
     */
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时间
                lastClickTime = System.currentTimeMillis();
                return true; // 确保接收ACTION_UP
            case MotionEvent.ACTION_UP:
                // 检查是否在点击阈值内
                if (System.currentTimeMillis() - lastClickTime < CLICK_THRESHOLD) {
                    // 直接处理点击逻辑
                    for (int i = 0; i < cellRects.size(); i++) {
                        if (cellRects.get(i).contains((int) event.getX(), (int) event.getY())) {
                            onDateClicked(dateList.get(i)); // 触发点击回调
                            return true;
                        }
                    }
                }
                return true;
        }
        return true; // 必须返回true以接收所有事件
    }

    private void onDateClicked(LocalDate date) {
        // The checks run in order: on a month page, days of the previous or next month get their
        // own callbacks. Any other date is passed on only if its start of day is not after now, so
        // today counts and future dates are ignored.
        if (calendarType == CalendarType.MONTH && DateUtils.isLastMonth(date, startDate)) {
            calendar.onClickLastMonthDate(date);
        } else if (calendarType == CalendarType.MONTH && DateUtils.isNextMonth(date, startDate)) {
            calendar.onClickNextMonthDate(date);
        } else if (date.toDate().getTime() <= System.currentTimeMillis()) {
            // 不晚于当前时间的日期
            calendar.onClickCurrentDate(date);
        }
    }

    private RectF layoutCell(RectF rect, int row, int col) {
        float measuredWidth = calendar.getMeasuredWidth();
        float measuredHeight = calendar.getMeasuredHeight();
        float x, y, width, height;
        // Pages with 5 rows or 1 row split the height evenly: 500px over 5 rows gives 100px per
        // row.
        if (rowCount == 5 || rowCount == 1) {
            width = measuredWidth / 7;
            height = measuredHeight / rowCount;
            x = col * measuredWidth / 7;
            y = height * row;
            rect.set(x, y, x + width, y + height);
        } else {
            width = measuredWidth / 7;
            // Other row counts use rows 4/25 of the height, centred in a fifth of the height: with
            // 500px, rows are 80px with padding 10, so row 1 spans 90 to 170.
            height = 4 * (measuredHeight / 5) / 5;
            x = col * measuredWidth / 7;
            y = row * height;
            float padding = (measuredHeight / 5 - height) / 2;
            rect.set(x, y + padding, x + width, y + height + padding);
        }

        return rect;
    }

    public void layoutAllCells() {
        // Changes the existing RectFs in place and needs the calendar to be measured already, or
        // every cell has zero size.
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < 7; j++) {
                layoutCell(cellRects.get(i * 7 + j), i, j);
            }
        }
    }


    public List<LocalDate> getCheckedDates() {
        return checkedDates;
    }

    private List<RectF> createCellRects() {
        List<RectF> rects = new ArrayList<>();
        for (int i = 0; i < dateList.size(); i++) {
            rects.add(new RectF());
        }
        return rects;
    }

    /**
     * Lays the cell out again on each call, so it reflects the current measured size.
     */
    public RectF getCellRect(int row, int col) {
        RectF rect = cellRects.get(row * 7 + col);
        return layoutCell(rect, row, col);
    }

    public Rect getBounds() {
        return bounds;
    }


    public boolean hasPointOnDate(LocalDate day) {
        return calendar.hasPoint(day);
    }

    public DayViewBinder getCalendarAdapter() {
        return calendar.getCalendarAdapter();
    }

    public DayDrawableProvider getCalendarBackground() {
        return calendar.getCalendarBackground();
    }

    public int getViewHeight() {
        return calendar.getMeasuredHeight();
    }

    public CalendarPainter getCalendarPainter() {
        return calendar.getCalendarPainter();
    }

    public CalendarType getCalendarType() {
        return calendarType;
    }

    public LocalDate getPageStartDate() {
        return calendarType == CalendarType.MONTH ? new LocalDate(startDate.getYear(), startDate.getMonthOfYear(), 1) : dateList.get(0);
    }

    public List<LocalDate> getDateList() {
        return dateList;
    }

    /**
     * Keeps the order of dateList and is empty when the calendar has no checked list.
     */
    public List<LocalDate> getCheckedDatesInView() {
        List<LocalDate> checkedInView = new ArrayList<>();
        for (int i = 0; i < dateList.size(); i++) {
            LocalDate day = dateList.get(i);
            if (checkedDates != null && checkedDates.contains(day)) {
                checkedInView.add(day);
            }
        }
        return checkedInView;
    }

    public List<LocalDate> getDisplayDates() {
        return dateList;
    }

    /**
     * Uses integer maths like layoutCell: with a height of 500 and 6 rows, row 2 gives 2 * 80 =
     * 160. A date not on the page gives index -1, which is row 0.
     */
    public int getDateOffsetY(LocalDate date) {
        int index = dateList.indexOf(date);
        int row = index / 7;
        int height = rowCount == 5 ? calendar.getMeasuredHeight() / 5 : ((calendar.getMeasuredHeight() / 5 * 4) / 5);
        return row * height;
    }

    /**
     * Four fifths of the measured height: 500 gives 400.
     */
    public int getRowsHeight() {
        return calendar.getMeasuredHeight() * 4 / 5;
    }

    public int getRowCount() {
        return rowCount;
    }

    public LocalDate getMiddleDate() {
        // The index is size / 2 + 1: 42 dates give 22, 35 give 18 and 7 give 4.
        return dateList.get(dateList.size() / 2 + 1);
    }


    public Set<Long> getNeedPointTimes() {
        // Fetched again from the calendar if the constructor got null.
        if (needPointTimes == null) {
            needPointTimes = calendar.getNeedPointTimeList();
        }
        return needPointTimes;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    /**
     * Order of preference: the first checked date on this page, then today if it is on the page,
     * then the first date shown.
     */
    public LocalDate getDefaultSelectedDate() {
        LocalDate date = new LocalDate();
        if (this.getCheckedDatesInView().size() != 0) {
            List<LocalDate> visibleDates = this.getCheckedDatesInView();
            date = visibleDates.get(0);
        } else if (!dateList.contains(date)) {
            date = dateList.get(0);
        }
        return date;
    }

    /**
     * The vertical offset of the row that holds the default selected date.
     */
    public int getDefaultScrollY() {
        return getDateOffsetY(getDefaultSelectedDate());
    }
}
