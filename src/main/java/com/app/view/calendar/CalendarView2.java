package com.app.view.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.CalendarMonthDataBean;
import com.app.beans.calendar.MonthIndex;
import com.app.beans.calendar.WeekIndex;
import com.app.utils.CalendarUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the calendar pager: a grid of six week rows of seven day cells, filled and drawn by
 * its CalendarManager. A tap on a cell selects that day.
 */
public class CalendarView2 extends View {
    private final CalendarAttr attr = new CalendarAttr();
    private final CalendarManager renderer;
    private final int touchSlop;
    private CalendarCallback adapterListener;
    private Map<MonthIndex, List<CalendarMonthDataBean>> monthData = new HashMap<>();
    private Map<WeekIndex, List<CalendarMonthDataBean>> weekData = new HashMap<>();
    private float downX;
    private float downY;

    public CalendarView2(Context context, OnDateSelectListener dateSelectListener) {
        super(context);
        attr.setCalendarType(CalendarAttr.CalendayType.MONTH);
        renderer = new CalendarManager(this, attr, context);
        renderer.setDateListener(dateSelectListener);
        touchSlop = CalendarUtil.touchSlop(context);
    }

    private int cellHeight() {
        return CalendarUtil.screenCellWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), cellHeight() * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        renderer.draw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    int column = (int) (event.getX() / (getWidth() / 7f));
                    int row = (int) (event.getY() / cellHeight());
                    renderer.onCellClick(column, row);
                    // The selection lives in one base date, so every page redraws from it.
                    if (adapterListener != null) {
                        if (getCalendarType() == CalendarAttr.CalendayType.MONTH) {
                            adapterListener.onReset();
                        } else {
                            adapterListener.onRefresh();
                        }
                    }
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public void setOnAdapterSelectListener(CalendarCallback adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setDayRenderer(DayRenderer dayRenderer) {
        renderer.setDayRenderer(dayRenderer);
    }

    public CalendarManager getRenderer() {
        return renderer;
    }

    public CalendarAttr.CalendayType getCalendarType() {
        return attr.getCalendarType();
    }

    public void switchCalendarType(CalendarAttr.CalendayType type) {
        attr.setCalendarType(type);
        renderer.setAttr(attr);
    }

    /** Shows the month (or, in week mode, the month around the week) of date. */
    public void showDate(CalendarDate date) {
        renderer.setDate(date);
    }

    /** In week mode, fills row `row` with the week of the seed date. */
    public void updateWeekRow(int row) {
        renderer.fillWeek(row);
        invalidate();
    }

    /**
     * Attaches the loaded day data; with clearFirst the data held for other days is dropped
     * before.
     */
    public void setCalendarData(Map<MonthIndex, List<CalendarMonthDataBean>> monthData,
                                Map<WeekIndex, List<CalendarMonthDataBean>> weekData, boolean clearFirst) {
        this.monthData = monthData;
        this.weekData = weekData;
        if (clearFirst) {
            renderer.clearData();
        }
        renderer.refreshData(monthData, weekData);
        invalidate();
    }

    public void refreshMonthState() {
        renderer.refreshMonth(monthData);
        invalidate();
    }

    public CalendarDate getSeedDate() {
        return renderer.getCurrentDate();
    }

    public void setSeedDate(CalendarDate seedDate) {
        renderer.setCurrentDate(seedDate);
    }

    /** From the top of the page to the top of the seed day's row. */
    public int getSeedDayUpDistance() {
        return (renderer.getWeekCount() - 1) * cellHeight();
    }

    /** From the top of the seed day's row to the bottom of the page. */
    public int getSeedDayDownDistance() {
        return (6 - renderer.getWeekCount() + 1) * cellHeight();
    }

    /** Refills the grid from the seed date and redraws. */
    public void refresh() {
        renderer.refresh();
    }

    /** Applies the held day data again and redraws. */
    public void update() {
        renderer.refreshData(monthData, weekData);
        invalidate();
    }

    /** Drops the day data of the month shown before, as the page is reused for another. */
    public void prepare() {
        renderer.clearData();
    }
}
