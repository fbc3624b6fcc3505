/*
 * Keeps a 6-by-7 grid of Day cells for the month or week around currentDate and draws each cell
 * through dayRenderer. fillMonth gives every cell a date and a PAST_MONTH, CURRENT_MONTH,
 * NEXT_MONTH or SELECT state; SELECT marks the cell whose date equals CalendarViewAdapter's shared
 * base date. refreshMonth and refreshWeek attach per-day data beans and then refill the grid,
 * which keeps those beans because existing cells are re-dated in place. onCellClick turns a tap
 * into a new base date and a listener call. setDayRenderer and setDateListener must be called
 * before draw and onCellClick.
 */
package com.app.view.calendar;

import android.content.Context;
import android.graphics.Canvas;

import com.app.adapters.me.calendar.CalendarViewAdapter;
import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.CalendarMonthDataBean;
import com.app.beans.calendar.MonthIndex;
import com.app.beans.calendar.WeekIndex;
import com.app.utils.CalendarUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarManager {
    private CalendarView2 view;
    private CalendarAttr attr;
    private DayRenderer dayRenderer;
    private OnDateSelectListener dateListener;
    /**
     * Six rows, created lazily by the fill methods. A row's cells are created on first fill and
     * reused after that, so data attached to a cell survives re-dating.
     */
    private WeekRow[] weeks = new WeekRow[6];
    private CalendarDate currentDate = new CalendarDate();
    /**
     * Zero-based grid row of the current date or of the last tapped row; getSelectedWeek reports
     * it one-based.
     */
    private int selectedWeek = 0;
    private CalendarDate clickedDate;

    public CalendarManager(CalendarView2 calendarView, CalendarAttr attr, Context context) {
        Map<MonthIndex, List<CalendarMonthDataBean>> monthDataHelper = new HashMap<>();
        Map<WeekIndex, List<CalendarMonthDataBean>> weekDataHelper = new HashMap<>();
        this.view = calendarView;
        this.attr = attr;
    }

    /**
     * 填充当月的某一天
     * @param day  当前是几号
     * @param i  对应的行号
     * @param j  对应的列号
     */
    private void fillDay(int day, int i, int j) {
        CalendarDate date = currentDate.modifyDay(day);
        if (weeks[i] == null) {
            weeks[i] = new WeekRow(i);
        }//检查一下我们的数组当前是否创建好了，假设没有创建好，初始化创建一个
        // Existing cells are re-dated and given a new state in place rather than replaced, so
        // month data set earlier stays attached. A match with the base date decides SELECT versus
        // CURRENT_MONTH.
        if (weeks[i].days[j] != null) {
            //已有对象，更新日期和状态
            if (date.equals(CalendarViewAdapter.getBaseDate())) {
                weeks[i].days[j].setDate(date);
                weeks[i].days[j].setState(State.SELECT);
            } else {
                weeks[i].days[j].setDate(date);
                weeks[i].days[j].setState(State.CURRENT_MONTH);
            }
        } else {
            //没有对象，新建一个
            if (date.equals(CalendarViewAdapter.getBaseDate())) {
                weeks[i].days[j] = new Day(State.SELECT, date, i, j);
            } else {
                weeks[i].days[j] = new Day(State.CURRENT_MONTH, date, i, j);
            }

        }
        //记录当前日期所在的行
        if (date.equals(currentDate))
            this.selectedWeek = i;
    }

    /**
     * Classifies each cell by its flat position j + i * 7 and returns the running day counter, so
     * the next row carries on from it. With offsetDays 3 and a 30-day month, positions 0-2 go to
     * the previous month, 3-32 become days 1-30 and 33-41 go to the next month.
     */
    private int fillRow(int daysLastMonth, int daysThisMonth, int offsetDays, int day, int i) {
        for (int j = 0; j < 7; j++) {
            int position = j + i * 7;
            if (position >= offsetDays && position < offsetDays + daysThisMonth) {
                day++;
                fillDay(day, i, j);
            } else if (position < offsetDays) {
                fillPastDay(daysLastMonth, offsetDays, i, j, position);
            } else if (position >= offsetDays + daysThisMonth) {
                fillNextDay(daysThisMonth, offsetDays, i, j, position);
            }
        }
        return day;
    }

    /**
     * Week data takes precedence over month data, and within one list the last match wins. A null
     * or empty month list returns null even when the week list would match.
     */
    private CalendarMonthDataBean findMonthData(List<CalendarMonthDataBean> monthData, List<CalendarMonthDataBean> weekData, CalendarDate data) {

        CalendarMonthDataBean monthDataBean = null;
        if (monthData == null || monthData.size() < 1) {
            return monthDataBean;
        }
        if (weekData != null && weekData.size() > 0) {
            for (CalendarMonthDataBean day : weekData) {
                //查找日期的状态
                if (day.getYear() == data.year && day.getMonth() == data.month && day.getDay() == data.day) {
                    monthDataBean = day;
                }
            }
        }

        if (monthDataBean == null) {
            for (CalendarMonthDataBean day : monthData) {
                //查找日期的状态
                if (day.getYear() == data.year && day.getMonth() == data.month && day.getDay() == data.day) {
                    monthDataBean = day;
                }
            }
        }


        return monthDataBean;
    }

    /**
     * 过去的天
     */
    private void fillPastDay(int daysLastMonth, int offsetDays, int i, int j, int position) {
        // Counts back from the previous month's last day: with 31 days and offsetDays 3, positions
        // 0, 1 and 2 get days 29, 30 and 31.
        CalendarDate date = new CalendarDate(currentDate.year, currentDate.month - 1, daysLastMonth - (offsetDays - position - 1));

        if (weeks[i] == null) {
            weeks[i] = new WeekRow(i);
        }

        if (weeks[i].days[j] != null) {
            weeks[i].days[j].setDate(date);
            weeks[i].days[j].setState(State.PAST_MONTH);

        } else {
            weeks[i].days[j] = new Day(State.PAST_MONTH, date, i, j);
        }

    }

    /**
     * Covers all 42 cells, so rows of adjacent-month days are filled even when the month needs
     * fewer than six rows.
     */
    private void fillMonth() {
        int daysLastMonth = CalendarUtil.daysInMonth(currentDate.year, currentDate.month - 1);
        int daysThisMonth = CalendarUtil.daysInMonth(currentDate.year, currentDate.month);
        // offsetDays is the number of leading cells that fillRow gives to the previous month; it
        // depends on CalendarViewAdapter.firstDayOfWeek.
        int offsetDays = CalendarUtil.firstWeekdayOffset(currentDate.year, currentDate.month, CalendarViewAdapter.firstDayOfWeek);

        int day = 0;
        for (int i = 0; i < 6; i++) {
            day = fillRow(daysLastMonth, daysThisMonth, offsetDays, day, i);
        }
    }

    private void fillNextDay(int daysThisMonth, int offsetDays, int i, int j, int position) {

        // Counts forward from 1: with offsetDays 3 and 30 days, position 33 gives day 1 and
        // position 41 gives day 9.
        CalendarDate date = new CalendarDate(currentDate.year, currentDate.month + 1, position - offsetDays - daysThisMonth + 1);

        if (weeks[i] == null) {
            weeks[i] = new WeekRow(i);
        }

        if (weeks[i].days[j] != null) {
            weeks[i].days[j].setDate(date);
            weeks[i].days[j].setState(State.NEXT_MONTH);

        } else {
            weeks[i].days[j] = new Day(State.NEXT_MONTH, date, i, j);
        }

    }

    /**
     * Week-mode data refresh. It attaches beans to the seven cells of row selectWeek, refills the
     * month grid, re-dates that row with fillWeek and then invalidates the view. The attached
     * beans stay on the same cell objects through the refill.
     */
    public void refreshWeek(Map<MonthIndex, List<CalendarMonthDataBean>> monthDataMapHelper, Map<WeekIndex, List<CalendarMonthDataBean>> weekDataMapHelper, int selectWeek) {
        // Beans are looked up by currentDate's week index and by its month. Either lookup may be
        // null, and findMonthData treats that as no data.
        List<CalendarMonthDataBean> weekData = weekDataMapHelper.get(CalendarUtil.weekIndexOf(currentDate.getYear(), currentDate.getMonth(), currentDate.getDay()));
        List<CalendarMonthDataBean> monthDataBeans = monthDataMapHelper.get(new MonthIndex(currentDate.getYear(), currentDate.getMonth()));

        for (int j = 0; j < 7; j++) {
            // A missing cell gets day (j + 6) % 7 + 1, so columns 0 to 6 get days 7, 1, 2, 3, 4,
            // 5, 6.
            int day = j + 6;
            day = day % 7;
            if (weeks[selectWeek] == null) {
                weeks[selectWeek] = new WeekRow(selectWeek);
            }
            if (weeks[selectWeek].days[j] == null) {
                weeks[selectWeek].days[j] = new Day(State.CURRENT_MONTH, new CalendarDate(currentDate.year, currentDate.month, ++day), selectWeek, j);
            }
            CalendarMonthDataBean data = null;
            // The bean is matched against the cell's date as it stands before fillMonth and
            // fillWeek re-date the cell.
            CalendarDate date = weeks[selectWeek].days[j].getDate();
            data = findMonthData(monthDataBeans, weekData, date);
            weeks[selectWeek].days[j].setMonthData(data);
        }

        fillMonth();
        fillWeek(selectWeek);
        view.invalidate();
    }


    /**
     * Month view uses only the month map; week view uses both maps and the stored selectedWeek
     * row.
     */
    public void refreshData(Map<MonthIndex, List<CalendarMonthDataBean>> monthDataMapHelper, Map<WeekIndex, List<CalendarMonthDataBean>> weekDataMapHelper) {
        Map<MonthIndex, List<CalendarMonthDataBean>> monthDataBeans;
        Map<WeekIndex, List<CalendarMonthDataBean>> weekDataBeans;
        monthDataBeans = new HashMap<>(monthDataMapHelper);
        weekDataBeans = new HashMap<>(weekDataMapHelper);
        if (getCalendarType() == CalendarAttr.CalendayType.MONTH) {
            refreshMonth(monthDataMapHelper);
        } else {
            refreshWeek(monthDataMapHelper, weekDataMapHelper, selectedWeek);
        }
    }


    /**
     * Returns false for null; otherwise it returns CalendarUtil.isOutOfRange for the date.
     * onCellClick moves the base date for adjacent-month or week-mode taps only when this is true.
     */
    public boolean isValidDate(CalendarDate calendarDate) {
        if (calendarDate != null) {
            return CalendarUtil.isOutOfRange(calendarDate);
        }
        return false;
    }

    /**
     * Demotes the first SELECT cell of each row to CURRENT_MONTH and resets selectedWeek to 0.
     * Every existing row is expected to hold all seven cells.
     */
    public void clearSelection() {
        for (int i = 0; i < 6; i++) {
            if (weeks[i] != null) {
                for (int j = 0; j < 7; j++) {
                    if (weeks[i].days[j].getState() == State.SELECT) {
                        weeks[i].days[j].setState(State.CURRENT_MONTH);
                        resetSelectedWeek();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Drops attached data from cells whose year or month differs from currentDate, leaving
     * current-month data in place.
     */
    public void clearOtherMonthData() {
        for (int i = 0; i < 6; i++) {
            if (weeks[i] != null) {
                for (int j = 0; j < 7; j++) {
                    if (weeks[i].days[j] != null) {
                        CalendarDate date = weeks[i].days[j].getDate();
                        if (date.getYear() != currentDate.getYear() || date.getMonth() != currentDate.getMonth()) {//不是当月的
                            weeks[i].days[j].setMonthData(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops attached data from every existing cell; dates and states stay unchanged.
     */
    public void clearData() {
        for (int i = 0; i < 6; i++) {
            if (weeks[i] != null) {
                for (int j = 0; j < 7; j++) {
                    if (weeks[i].days[j] != null) {
                        weeks[i].days[j].setMonthData(null);
                    }
                }
            }
        }
    }

    /**
     * Draws row by row, left to right, handing each cell to the one shared dayRenderer. The
     * renderer positions each cell from the Day's own row and column values.
     */
    public void draw(Canvas canvas) {
        for (int i = 0; i < 6; i++) {
            if (weeks[i] != null) {
                for (int j = 0; j < 7; j++) {
                    if (weeks[i].days[j] != null) {
                        dayRenderer.draw2(canvas, weeks[i].days[j]);
                    }
                }
            }
        }
    }

    public CalendarAttr.CalendayType getCalendarType() {
        return attr.getCalendarType();
    }

    public CalendarDate getCurrentDate() {
        return currentDate;
    }

    /**
     * Returns the one-based grid row of currentDate: day plus offsetDays, divided by 7 and rounded
     * up. For example, offsetDays 3 with day 12 gives 15, so row 3; day 4 gives 7, so row 1.
     */
    public int getWeekCount() {
        int offsetDays = CalendarUtil.firstWeekdayOffset(currentDate.year, currentDate.month, CalendarViewAdapter.firstDayOfWeek);
        int currentDateTmp = currentDate.day + offsetDays;
        int weekNumber = currentDateTmp / 7;
        return currentDateTmp % 7 == 0 ? weekNumber : weekNumber + 1;
    }

    /**
     * One-based, unlike the stored field and the row index that fillWeek and refreshWeek take.
     */
    public int getSelectedWeek() {
        return selectedWeek + 1;
    }

    /**
     * x is the column and y the row. In month view, a current-month tap becomes SELECT, moves both
     * the base date and currentDate, and reports flag 0. An adjacent-month tap leaves the grid as
     * it is; when isValidDate holds it moves only the base date and reports -1 or 1. In week view
     * the cell is marked SELECT; the base date, currentDate and listener change only when
     * isValidDate holds.
     */
    public void onCellClick(int x, int y) {
        this.selectedWeek = y;
        if (x < 7 && y < 6 && weeks[y] != null) {
            if (attr.getCalendarType() == CalendarAttr.CalendayType.MONTH) {
                if (weeks[y].days[x].getState() == State.CURRENT_MONTH) {
                    weeks[y].days[x].setState(State.SELECT);
                    clickedDate = weeks[y].days[x].getDate();
                    CalendarViewAdapter.setBaseDate(clickedDate);
                    currentDate = clickedDate;
                    dateListener.onDateSelected(clickedDate, 0);

                } else if (weeks[y].days[x].getState() == State.PAST_MONTH) {
                    clickedDate = weeks[y].days[x].getDate();
                    if (isValidDate(clickedDate)) {
                        CalendarViewAdapter.setBaseDate(clickedDate);
                        dateListener.onDateSelected(clickedDate, -1);
                    }
                } else if (weeks[y].days[x].getState() == State.NEXT_MONTH) {
                    clickedDate = weeks[y].days[x].getDate();
                    if (isValidDate(clickedDate)) {
                        CalendarViewAdapter.setBaseDate(clickedDate);
                        dateListener.onDateSelected(clickedDate, 1);
                    }
                }
            } else {
                weeks[y].days[x].setState(State.SELECT);
                clickedDate = weeks[y].days[x].getDate();
                if (isValidDate(clickedDate)) {
                    CalendarViewAdapter.setBaseDate(clickedDate);
                    currentDate = clickedDate;
                    dateListener.onDateSelected(clickedDate, 0);
                }
            }
        }

    }

    public void resetSelectedWeek() {
        selectedWeek = 0;
    }

    public void setAttr(CalendarAttr attr) {
        this.attr = attr;
    }

    public void setDayRenderer(DayRenderer dayRenderer) {
        this.dayRenderer = dayRenderer;
    }

    public void setDateListener(OnDateSelectListener dateListener) {
        this.dateListener = dateListener;
    }

    public void setCurrentDate(CalendarDate currentDate) {
        this.currentDate = currentDate;
    }

    public void setSelectedWeek(int week) {
        selectedWeek = week;
    }

    /**
     * Falls back to a default-constructed CalendarDate for null, then refills and redraws the
     * grid.
     */
    public void setDate(CalendarDate date) {
        if (date != null) {
            currentDate = date;
        } else {
            currentDate = new CalendarDate();
        }

        refresh();
    }


    /**
     * Refills dates and states only; attached month data stays on the reused cells.
     */
    public void refresh() {
        fillMonth();
        view.invalidate();
    }

    /**
     * Returns without refilling when the month has no beans. Otherwise bean k goes to day k + 1,
     * so the list must be in day order and hold at least as many entries as the month has days.
     * The target rows must already exist, as they do after fillMonth.
     */
    public void refreshMonth(Map<MonthIndex, List<CalendarMonthDataBean>> monthDataMap) {

        List<CalendarMonthDataBean> monthDataBeans = monthDataMap.get(new MonthIndex(currentDate.getYear(), currentDate.getMonth()));

        if (monthDataBeans == null || monthDataBeans.size() == 0) {
            return;
        }

        int daysThisMonth = CalendarUtil.daysInMonth(currentDate.year, currentDate.month);
        int offsetDays = CalendarUtil.firstWeekdayOffset(currentDate.year, currentDate.month, CalendarViewAdapter.firstDayOfWeek);
        int weeksThisMonth = CalendarUtil.weekCountOfMonth(currentDate.year, currentDate.month);
        int i, j;
        for (int day = 0; day < daysThisMonth; day++) {
            // The row is the one-based week number minus one; the column comes from
            // CalendarUtil.columnOfDay.
            i = CalendarUtil.weekIndexOf(currentDate.year, currentDate.month, day + 1).getWeekNum() - 1;
            j = CalendarUtil.columnOfDay(currentDate.year, currentDate.month, day + 1);

            if (weeks[i].days[j] == null) {
                weeks[i].days[j] = new Day(State.CURRENT_MONTH, new CalendarDate(currentDate.year, currentDate.month, day + 1), i, j);
            }

            weeks[i].days[j].setMonthData(monthDataBeans.get(day));
        }

        refresh();
    }

    /**
     * Re-dates row week from right to left. Column 6 takes
     * firstDayDate.modifyDay(firstDayDate.day), and each step left passes a day one lower; for
     * example, day 14 gives arguments 14 down to 8 for columns 6 to 0. A cell equal to the base
     * date becomes SELECT and every other cell becomes CURRENT_MONTH, whatever its month.
     */
    public void fillWeek(int week) {
        selectedWeek = week;
        CalendarDate firstDayDate;
        // With a Sunday week start, endOfWeek(currentDate) is used directly; otherwise endOfWeek
        // is taken from currentDate.modifyDay(-1) and then shifted with modifyDay(1).
        if (CalendarViewAdapter.firstDayOfWeek == Calendar.SUNDAY) {
            firstDayDate = CalendarUtil.endOfWeek(currentDate);
        } else {
            firstDayDate = CalendarUtil.endOfWeek(currentDate.modifyDay(-1)).modifyDay(1);
        }

        int day = firstDayDate.day;
        for (int j = 6; j >= 0; j--) {
            CalendarDate date = firstDayDate.modifyDay(day);
            if (weeks[week] == null) {
                weeks[week] = new WeekRow(week);
            }
            if (weeks[week].days[j] != null) {
                if (date.equals(CalendarViewAdapter.getBaseDate())) {
                    weeks[week].days[j].setState(State.SELECT);
                    weeks[week].days[j].setDate(date);

                } else {
                    weeks[week].days[j].setState(State.CURRENT_MONTH);
                    weeks[week].days[j].setDate(date);
                }

            } else {
                if (date.equals(CalendarViewAdapter.getBaseDate())) {
                    weeks[week].days[j] = new Day(State.SELECT, date, week, j);
                } else {
                    weeks[week].days[j] = new Day(State.CURRENT_MONTH, date, week, j);
                }
            }
            day--;
        }
    }


}
