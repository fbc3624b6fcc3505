/*
 * Shows one calendar page as a seven-column grid whose cells are set up by a controller built from
 * the calendar, the start date and the calendar type. The constructor reads the page's dates and a
 * view binder from the controller, creates one cell view per date and hands them to an adapter,
 * while bindDayView picks today, current-page, other-page or disabled styling for each date.
 * Touches go to the controller, and every draw paints a selection drawable at the selected index,
 * or at the controller's initial index while none is set. A size change makes the controller reset
 * its rectangles.
 */
package com.app.author.common.newcalendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.app.author.common.calendar.controller.CalendarController;
import com.app.author.common.calendar.painter.DaySelectionDrawer;
import com.app.author.common.calendar.painter.DayViewBinder;
import com.app.author.common.newcalendar.adapter.CalendarAdapter;
import com.app.author.common.newcalendar.calendar.BaseCalendar;
import com.app.author.common.newcalendar.enumeration.CalendarType;
import com.app.author.common.newcalendar.utils.CalendarUtil;
import com.app.author.common.newcalendar.utils.DrawableUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDate;

/**
 * 日历的一页，以7列表格显示日期
 */
public class CalendarGridView extends GridView implements CalendarPager2 {
    //当前页日历的控制器
    private CalendarController calendarController;

    private DayViewBinder dayViewBinder;
    private List<LocalDate> dateList;
    /**
     * -1 means nothing has been selected on this page yet, so drawing falls back to the
     * controller's initial index.
     */
    private int selectedIndex = -1;
    private BaseAdapter adapter;

    /**
     * @param calendarType 日历类型
     * @param initializeDate 视图初始化日期
     */
    public CalendarGridView(Context context, BaseCalendar calendar, LocalDate initializeDate, CalendarType calendarType) {
        super(context);
        //GridView需要主动开启onDraw绘制
        setWillNotDraw(false);
        //7列的表格
        setNumColumns(7);

        calendarController = new CalendarController(calendar, initializeDate, calendarType);
        // init must run before the date list and binder are read from the controller below.
        calendarController.init();
        this.dateList = calendarController.getDateList(); //当前视图的日期集合
        this.dayViewBinder = calendarController.getCalendarAdapter(); //日历的日期view绑定器

        // Rows are a fifth of the controller's measured height and day views four fifths of a row;
        // with a height of 500, rows are 100 and day views 80.
        float cellHeight = calendarController.getMeasureHeight() / 5.0f; //行高
        float dayViewHeight = cellHeight * 4 / 5.0f; // 根据行高重新计算日期item的高度
        // On a six-line page, half the gap between row and day view becomes top and bottom
        // padding, which is (100 - 80) / 2 = 10 pixels in the example above.
        if (calendarController.getLineNum() == 6) {
            int offset = (int)((cellHeight - dayViewHeight) / 2);
            setPadding(0, offset, 0, offset); // 高度调整后，重新设置gridview的内边距
        }

        //初始化日期view
        List<View> dayViewList = new ArrayList<>();
        // One view per date is created up front, so the adapter's list matches dateList position
        // for position.
        for(int i = 0; i < dateList.size(); i++) {
            View selectedView = dayViewBinder.getView(context);
            dayViewList.add(selectedView);
        }
        adapter = new CalendarAdapter(dayViewList);
        setAdapter(adapter);

    }

    private void drawDaySelection(Canvas canvas, DaySelectionDrawer daySelectionDrawer) {
        // With selectedIndex still -1, the highlight goes to the controller's initial index
        // instead.
        int drawerIndex = selectedIndex != -1 ? selectedIndex : calendarController.getInitialIndex();
        Drawable drawable = daySelectionDrawer.getDrawable(calendarController.getMiddleLocalDate(),
                drawerIndex, calendarController.getMeasureHeight());
        Rect rect = calendarController.getBackgroundRect();
        // The drawable keeps its own size and is centred on the middle of the controller's
        // background rect.
        drawable.setBounds(DrawableUtil.getDrawableBounds(rect.centerX(), rect.centerY(), drawable));
        drawable.draw(canvas);


    }

    @Override
    public int indexOfDate(LocalDate date) {
        return calendarController.getDateIndex(date);
    }

    @Override
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // invalidate schedules onDraw, which redraws the selection at the new index.
        invalidate();
    }

    @Override
    public void refresh() {
        // Notifying the adapter makes the grid redraw its cells, for example after checked dates
        // change.
        adapter.notifyDataSetChanged();
    }


    /**
     * position indexes dateList. Unavailable dates always get the disabled view, and today's
     * styling applies only to dates on the current page; other available dates use other-page
     * styling.
     */
    public void bindDayView(int position, View view) {
        LocalDate localDate = dateList.get(position);
        if (calendarController.isAvailable(localDate)) {
            if(calendarController.isCurrPagerDate(localDate)) {
                if(CalendarUtil.isToday(localDate)) {
                    dayViewBinder.bindTodayView(view, localDate,calendarController.getCheckedDates());
                } else {
                    dayViewBinder.bindCurrPagerView(view, localDate,calendarController.getCheckedDates());
                }

            } else {
                dayViewBinder.bindOtherPagerView(view, localDate, calendarController.getCheckedDates());
            }
        } else {
            dayViewBinder.bindDisabledView(view, localDate);
        }
    }


    public CalendarType getCalendarType() {
        return calendarController.getCalendarType();
    }

    @Override
    public List<LocalDate> getCurrPagerCheckDateList() {
        return calendarController.getCurrPagerCheckDateList();
    }

    @Override
    public List<LocalDate> getCurrPagerDateList() {
        return calendarController.getCurrPagerDateList();
    }

    @Override
    public LocalDate getCurrPagerFirstDate() {
        return calendarController.getCurrPagerFirstDate();
    }

    @Override
    public LocalDate getMiddleLocalDate() {
        return calendarController.getMiddleLocalDate();
    }

    @Override
    public LocalDate getPagerInitialDate() {
        return calendarController.getPagerInitialDate();
    }

    @Override
    public LocalDate getPivotDate() {
        return calendarController.getPivotDate();
    }

    @Override
    public int getPivotDistanceFromTop() {
        return calendarController.getPivotDistanceFromTop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawDaySelection(canvas, calendarController.getDaySelectionDrawer());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The controller's rectangles depend on the view size, so they are recomputed after every
        // resize.
        calendarController.resetRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super is not called, so GridView's own touch handling is skipped and the controller's
        // result alone decides whether the event is consumed.
        return calendarController.dealClickEvent(ev);
    }
}
