/*
 * Stacks a month pager and a week pager in one frame, with only the one matching calendarState
 * visible. Both share one click listener and one page listener, so a tap or a page change on
 * either ends in selectDate. selectDate moves both pagers to the date and then reports it. Paging
 * the visible pager picks a day on the new page, while paging the hidden one, as select() does, is
 * ignored. Several listener setters report the current state at once rather than waiting for the
 * next change.
 */
package com.app.author.common.newcalendar.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.app.author.common.calendar.listener.OnRightClickEnableListener;
import com.app.author.common.newcalendar.enumeration.CalendarState;
import com.app.author.common.newcalendar.enumeration.CheckModel;

import org.joda.time.LocalDate;

/**
 * A calendar that shows either one week row or the whole month, with one selected day shared by
 * both. It reports the day selected, the month shown, state changes, whether paging back and on
 * is possible, and asks its range listener for the diary days of each page shown.
 */
public class Miui9Calendar extends FrameLayout {

    public interface OnCalendarChangedListener {
        void onCalendarChange(BaseCalendar baseCalendar, int year, int month, LocalDate localDate, boolean fromClick);
    }

    public interface OnCalendarStateChangedListener {
        void onCalendarStateChange(CalendarState state);
    }

    /** Hears how far the month part moves while the calendar stretches (0 when it settles). */
    public interface OnCalendarScrollingListener {
        void onCalendarScrolling(float distance);
    }

    private final MonthCalendar monthCalendar;
    private final WeekCalendar weekCalendar;
    private CalendarState calendarState = CalendarState.MONTH;
    private CheckModel checkMode = CheckModel.SINGLE_DEFAULT_CHECKED;
    private boolean stretchCalendarEnable = true;
    private OnCalendarChangedListener calendarChangedListener;
    private OnCalendarStateChangedListener stateChangedListener;
    private OnCalendarScrollingListener scrollingListener;
    private OnRightClickEnableListener rightClickEnableListener;

    public Miui9Calendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        monthCalendar = new MonthCalendar(context);
        weekCalendar = new WeekCalendar(context);
        addView(monthCalendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(weekCalendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A tap on either pager selects that day on both and reports it with fromClick true.
        BaseCalendar.OnDateClickListener clickListener = (calendar, date) -> selectDate(date, true);
        BaseCalendar.OnPageShownListener pageListener = this::onPageShown;
        for (BaseCalendar calendar : new BaseCalendar[]{monthCalendar, weekCalendar}) {
            calendar.dateClickListener = clickListener;
            calendar.pageShownListener = pageListener;
        }
        // Shows the month view first and reports the paging limits without selecting anything.
        showState();
    }

    public BaseCalendar getMonthCalendar() {
        return monthCalendar;
    }

    public BaseCalendar getWeekCalendar() {
        return weekCalendar;
    }

    private BaseCalendar shown() {
        return calendarState == CalendarState.MONTH ? monthCalendar : weekCalendar;
    }

    private void showState() {
        monthCalendar.setVisibility(calendarState == CalendarState.MONTH ? View.VISIBLE : View.GONE);
        weekCalendar.setVisibility(calendarState == CalendarState.WEEK ? View.VISIBLE : View.GONE);
        // With a null first day, onPageShown only refreshes the back and forward enable state.
        onPageShown(shown(), null);
    }

    /** A page was paged to: a month page selects its first day, a week page keeps the weekday. */
    private void onPageShown(BaseCalendar calendar, LocalDate pageFirstDay) {
        // The hidden pager also pages when select() moves it; its page changes must not pick a new
        // day.
        if (calendar != shown()) {
            return;
        }
        if (rightClickEnableListener != null) {
            // Back is possible above page 0, forward only below today's page.
            rightClickEnableListener.onPreMonthEnableChanged(calendar.getCurrentItem() > 0);
            rightClickEnableListener.onNextMonthEnableChanged(calendar.getCurrentItem() < BaseCalendar.TODAY_PAGE);
        }
        // When the selected date is already on this page, as after select() paged here, nothing is
        // reselected, so select() does not start another round.
        if (pageFirstDay == null || calendar.pageOf(calendar.getSelectedDate()) == calendar.getCurrentItem()) {
            return;
        }
        // Month page: the first day is the Sunday on or before the 1st, so 6 days on is still in
        // the first week and withDayOfMonth(1) gives the 1st. Week page: getDayOfWeek() % 7 runs
        // from 0 for Sunday to 6 for Saturday, so a selected Tuesday stays Tuesday (+2).
        LocalDate date = calendar == monthCalendar
                ? pageFirstDay.plusDays(6).withDayOfMonth(1)
                : pageFirstDay.plusDays(calendar.getSelectedDate().getDayOfWeek() % 7);
        // On today's page the picked day can fall after today; it is pulled back to today.
        if (date.isAfter(calendar.today)) {
            date = calendar.today;
        }
        selectDate(date, false);
    }

    private void selectDate(LocalDate date, boolean fromClick) {
        // Both pagers move without animation; the hidden one's page change is then ignored by
        // onPageShown.
        monthCalendar.select(date, false);
        weekCalendar.select(date, false);
        if (calendarChangedListener != null) {
            // Reported against the visible pager, with year and month taken from the date.
            calendarChangedListener.onCalendarChange(shown(), date.getYear(), date.getMonthOfYear(), date, fromClick);
        }
    }

    public CalendarState getCalendarState() {
        return calendarState;
    }

    public void setCalendarState(CalendarState calendarState) {
        this.calendarState = calendarState;
        // Switching views refreshes the enable state from the newly visible pager's page.
        showState();
        if (stateChangedListener != null) {
            stateChangedListener.onCalendarStateChange(calendarState);
        }
    }

    public CheckModel getCheckMode() {
        return checkMode;
    }

    /** With SINGLE_DEFAULT_CHECKED today is selected at once. */
    public void setCheckMode(CheckModel checkMode) {
        this.checkMode = checkMode;
        // Selects today and reports it with fromClick false.
        selectDate(monthCalendar.today, false);
    }

    public void setStretchCalendarEnable(boolean stretchCalendarEnable) {
        this.stretchCalendarEnable = stretchCalendarEnable;
    }

    public boolean isStretchCalendarEnable() {
        return stretchCalendarEnable;
    }

    public void toMonth() {
        setCalendarState(CalendarState.MONTH);
        // The switch is immediate, so the scrolling listener hears only the settled value.
        if (scrollingListener != null) {
            scrollingListener.onCalendarScrolling(0f);
        }
    }

    public void toWeek() {
        setCalendarState(CalendarState.WEEK);
        if (scrollingListener != null) {
            scrollingListener.onCalendarScrolling(0f);
        }
    }

    public void toToday() {
        // Pages both pagers to today if they are elsewhere, and reports it.
        selectDate(monthCalendar.today, false);
    }

    public void toPreviousPage() {
        BaseCalendar calendar = shown();
        // Smooth paging; the page listener then picks the day to select, and ViewPager clamps
        // positions past either end.
        calendar.setCurrentItem(calendar.getCurrentItem() - 1, true);
    }

    public void toNextPage() {
        BaseCalendar calendar = shown();
        calendar.setCurrentItem(calendar.getCurrentItem() + 1, true);
    }

    /** The listener hears the day selected so far at once. */
    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.calendarChangedListener = listener;
        // The month pager's selection stands for both, since selectDate keeps them equal.
        selectDate(monthCalendar.getSelectedDate(), false);
    }

    public void setOnCalendarStateChangedListener(OnCalendarStateChangedListener listener) {
        this.stateChangedListener = listener;
    }

    public void setOnCalendarScrollingListener(OnCalendarScrollingListener listener) {
        this.scrollingListener = listener;
    }

    public void setOnRightClickEnableListener(OnRightClickEnableListener listener) {
        this.rightClickEnableListener = listener;
        // Reports the enable state of the current page at once.
        onPageShown(shown(), null);
    }

    /** Each page shown asks listener for the diary days of its range. */
    public void setListener(BaseCalendar.OnRangeListener listener) {
        // Each pager fetches its current page at once, and both write into the shared static
        // cache.
        monthCalendar.setRangeListener(listener);
        weekCalendar.setRangeListener(listener);
    }
}
