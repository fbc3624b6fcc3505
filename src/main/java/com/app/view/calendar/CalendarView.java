/*
 * Hosts a header with a month label and previous and next arrows above a paged calendar, and keeps
 * the label, arrow state and allowed swipe direction matched to the page the user lands on. Arrow
 * clicks move the pager one page. Each page selection computes a new seed date, stores it through
 * CalendarUtil and the adapter, refreshes the header and tells the listener. setCalendarAdapter
 * must be called before any paging or mode switch, since those paths read the adapter.
 */
package com.app.view.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.adapters.me.calendar.CalendarViewAdapter;
import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.CalendarMonthDataWrapper;
import com.app.beans.calendar.MonthIndex;
import com.app.utils.CalendarUtil;
import com.app.utils.MiscUtils;
import com.ixlefen.authorapp.R;

import java.util.ArrayList;

/**
 * Calendar view container consisting of a navigation header and a paged
 * calendar pager.
 *
 * <p>This view manages month / week switching, header updates, selection
 * changes and swipe direction rules.</p>
 */
public class CalendarView extends LinearLayout {

    private static final int INITIAL_STATE = 0; ///< Used to keep track of the current calendar state;
    /**
     * Static, so one timestamp is shared by both arrows of every CalendarView; an accepted click
     * on either blocks both for the debounce window.
     */
    private static long lastClickTime;

    private int curState = INITIAL_STATE;

    /**
     * Monitors for changes in calendar date settlement and calendar date
     */
    public interface CalendarChangeListener {
        public void onDateSettled(CalendarDate date);
        public void onDateChanged(CalendarDate date);
    }
    /**
     * Null until setCalendarAdapter runs; page selection, getCalendarType, getCurrentCalendar and
     * both mode switches dereference it.
     */
    private CalendarViewAdapter adapter ;
    private CalendarView2 currentCalendar;
    private ArrayList<CalendarView2> calendarList = new ArrayList<CalendarView2>();
    /**
     * Animated scroll viewpager
     */
    @BindView(R.id.vp_calendar)
    public CalendarPager calendarPager;

    @BindView(R.id.tvCurrentMonth)
    public TextView monthText;
    @BindView(R.id.btnPreMonth)
    public ImageButton preImgBtn;
    @BindView(R.id.btnNextMonth)
    public ImageButton nextImgBtn;


    /**
     * Created once in init and used as the starting selection and header date.
     */
    private CalendarDate currentDate;
    private CalendarDate clickDate;
    /**
     * Date shown in the header and reported by onDateSettled; replaced by each page selection and
     * by setClickDate.
     */
    private CalendarDate selectedDate;
    private CalendarChangeListener calendarChangeListener;

    public CalendarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private int getCurState() {
        return curState;
    }

    /**
     * Inflating and binding must come before setupListeners, which at once uses the bound buttons,
     * label and pager.
     */
    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.layout_calendar, this);
        ButterKnife.bind(this);

        currentDate = new CalendarDate();

        setupListeners();
    }

    /**
     * Initializes all onclick listeners and page transition listeners for
     * the calendarPager which are responsible for updating the month text
     * view and also scrolling through the calendarPager
     */
    private void setupListeners(){
        // Gives the first header refresh and any settle before a page change a date to use.
        selectedDate = currentDate;

        updateMonthText(currentDate.getYear(), currentDate.getMonth());

        updateArrows(currentDate);

        calendarPager.setAllowedSwipeDirection(CalendarPager.SwipeDirection.LEFT);

        preImgBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick() {
                // Steps one page back from the current position; onPageSelected then updates the
                // dates and header.
                calendarPager.setCurrentItem(calendarPager.getCurrentPosition() - 1);

            }
        });

        nextImgBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onThrottledClick() {
                // Steps one page forward; it does nothing while updateArrows keeps the button
                // unclickable.
                calendarPager.setCurrentItem(calendarPager.getCurrentPosition() + 1);

            }
        });
        nextImgBtn.setClickable(!CalendarUtil.isCurrentPeriod(currentDate));
        preImgBtn.setClickable(!CalendarUtil.isSelectable(currentDate));

        // 页码变化时（日期变化）
        calendarPager.addPageChangeListener(new CalendarPager.PageChangeListener() {

            // ViewPager reports 0 for the idle scroll state, so the listener hears the selection
            // once a scroll comes to rest.
            @Override
            public void onPageScrollStateChanged(int state) {
                if(state == 0 && calendarChangeListener != null){
                    calendarChangeListener.onDateSettled(selectedDate);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The adapter gets the new position before its views are read for this page.
                adapter.setCurrentPosition(position);

                calendarList = adapter.getViews();
                // The adapter's views are reused cyclically, so the position is reduced modulo
                // their count: with 3 views, position 7 maps to view 1. The instanceof test fails
                // only for a null entry.
                if (calendarList.get(position % calendarList.size()) instanceof CalendarView2) {
                    currentCalendar = calendarList.get(position % calendarList.size());
                    CalendarDate seedDate = currentCalendar.getSeedDate();

                    int currentMonthNum = CalendarUtil.daysInMonth(seedDate.getYear(),seedDate.getMonth());

                    if (adapter.getCalendarType() == CalendarAttr.CalendayType.MONTH) {
                        // If month view, date is the same and just switches
                        // to new month
                        int  currentSelectDay = CalendarUtil.getSelectedDate().getDay();
                        // Keeps the selected day of month but clamps it to the new month's length,
                        // so a selected 31 on a 30-day month becomes 30.
                        int selectDay = currentSelectDay <= currentMonthNum ? currentSelectDay : currentMonthNum;
                        seedDate.setDay(selectDay);
                        ((CalendarLayout)getParent()).setSelectWeek(CalendarUtil.weekIndexOf(seedDate.getYear(),seedDate.getMonth(),seedDate.getDay()).getWeekNum());
                    } else {
                        // If week view, date is adjusted whenever the month is scrolled

                        int selectYear = seedDate.getYear();
                        int selectMonth = seedDate.getMonth();
                        int selectDay = 0;
                        // Shifting the seed by this column difference moves it to the selected
                        // date's column in the newly shown week.
                        int gap = CalendarUtil.columnOfDate(CalendarUtil.getSelectedDate()) - CalendarUtil.columnOfDate(seedDate);
                        if(gap != 0){
                            // Past the month end the day wraps into the next month: seed day 28
                            // with gap 4 in a 30-day month gives 32, so day 2 of the following
                            // month.
                            if(seedDate.getDay()+gap > currentMonthNum){
                                MonthIndex monthIndex = CalendarUtil.nextMonth(new MonthIndex(selectYear,selectMonth));
                                selectYear = monthIndex.getYear();
                                selectMonth = monthIndex.getMonth();
                                selectDay = seedDate.getDay()+gap - currentMonthNum;

                            }else if(seedDate.getDay()+gap < 1){
                                // This underflows into the previous month. The offset comes from
                                // previousMonthDays, which is called with the seed's year and
                                // month.
                                MonthIndex monthIndex = CalendarUtil.previousMonth(new MonthIndex(selectYear,selectMonth));
                                selectYear = monthIndex.getYear();
                                selectMonth = monthIndex.getMonth();
                                selectDay = seedDate.getDay() + gap + CalendarUtil.previousMonthDays(seedDate.getYear(),seedDate.getMonth());
                            }else{
                                // The shift stays inside the month, so seed day 10 with gap -3
                                // becomes day 7.
                                selectDay = seedDate.getDay()+gap;
                            }
                            seedDate.setYear(selectYear);
                            seedDate.setMonth(selectMonth);
                            seedDate.setDay(selectDay);
                        }
                    }

                    // 保存时间
                    CalendarUtil.setSelectedDate(seedDate);

                    // The seed goes to the global selection, the adapter's base date and the
                    // current calendar before the header refresh, so all of them match.
                    CalendarViewAdapter.setBaseDate(seedDate);
                    currentCalendar.setSeedDate(seedDate);
                    currentCalendar.invalidate();

                    // Set before refreshHeader and any later settle report, so both use the
                    // adjusted date.
                    selectedDate = seedDate;

                    refreshHeader(selectedDate);
                    if (calendarChangeListener != null) {
                        calendarChangeListener.onDateChanged(seedDate);
                    }
                }
                if (CalendarUtil.getState() == CalendarUtil.CalendarState.MONTH) {
                    currentCalendar.refreshMonthState();
                }
            }

        });


        calendarPager.setViewheight(CalendarUtil.screenCellWidth() * 7);

    }

    /**
     * Updates the navigation arrows and the allowed swipe direction for the
     * given date
     */
    private void updateArrows(CalendarDate adjustedDate){
        // In the current period the next arrow is dimmed to 40 percent opacity and stops taking
        // clicks; otherwise it is opaque and clickable.
        if(CalendarUtil.isCurrentPeriod(adjustedDate)){
            nextImgBtn.setAlpha((float)0.4);
            nextImgBtn.setClickable(false);
        }else{
            nextImgBtn.setAlpha((float)1);
            nextImgBtn.setClickable(true);
        }

        if(CalendarUtil.isSelectable(adjustedDate)){
            preImgBtn.setAlpha((float)0.4);
            preImgBtn.setClickable(false);
        }else{
            preImgBtn.setAlpha((float)1);
            preImgBtn.setClickable(true);
        }

        updateSwipeDirection(adjustedDate);
    }

    /**
     * Updates the month text of the calendar
     */
    private void updateMonthText(int CalendarYear, int CalendarMonth) {
        // Builds the label as the year, the year character, the month as a Chinese numeral, the
        // month character and a trailing tab.
        StringBuffer sb = new StringBuffer()
                .append(CalendarYear).append("年")
                .append(MiscUtils.toChineseNumeral(CalendarMonth)).append("月")
                .append("\t");
        monthText.setText(sb);
    }

    /**
     * @param curState 当前日历行的状态
     */
    private void setCurState(int curState){
        this.curState = curState;
    }

    /**
     *
     * Updates the availability of swiping left/right when navigating the
     * calendarPager based on the adjusted date provided
     */
    private void updateSwipeDirection(CalendarDate adjustedDate){
        // isCurrentPeriod is checked first, so a date for which both checks hold allows only LEFT
        // swipes.
        if(CalendarUtil.isCurrentPeriod(adjustedDate)){
            calendarPager.setAllowedSwipeDirection(CalendarPager.SwipeDirection.LEFT);
        }else if(CalendarUtil.isSelectable(adjustedDate)){
            calendarPager.setAllowedSwipeDirection(CalendarPager.SwipeDirection.RIGHT);
        }else{
            calendarPager.setAllowedSwipeDirection(CalendarPager.SwipeDirection.ALL);
        }
    }

    /**
     * Modifies the month text and the navigation arrows based on the
     * provided date
     */
    private void refreshHeader(CalendarDate adjustedDate){
        updateMonthText(adjustedDate.getYear(), adjustedDate.getMonth());
        updateArrows(adjustedDate);
    }

    public CalendarPager getCalendarPager(){
        return calendarPager;
    }

    public CalendarAttr.CalendayType getCalendarType() {
        return adapter.getCalendarType();
    }

    public CalendarDate getClickDate() {
        return clickDate;
    }

    /**
     * Recomputes the current view from the pager position modulo the view count, refreshing the
     * cached list and view.
     */
    public CalendarView2 getCurrentCalendar(){
        calendarList = adapter.getViews();
        currentCalendar = calendarList.get(calendarPager.getCurrentPosition() % calendarList.size());
        return currentCalendar;
    }

    public CalendarDate getCurrentDate() {
        return currentDate;
    }

    /**
     * 获取当前日期向下滑动的距离
     * @throws ClassCastException
     */
    public int getScrollDownD() {
        // The down distance is the up distance plus the seed day's down distance in the current
        // page view.
        return getScrollUpD() + ((CalendarViewAdapter) getCalendarPager().getAdapter())
                .getCurrentView().getSeedDayDownDistance();
    }

    /**
     * 获取当前日期向上滑动的距离
     * @throws ClassCastException
     */
    public int getScrollUpD() {
        // Adds the pager's vertical offset in this layout to the seed day's up distance,
        // truncating the float to int.
        return (int) calendarPager.getY() + ((CalendarViewAdapter) getCalendarPager().getAdapter())
                .getCurrentView().getSeedDayUpDistance();
    }

    public int getSelectedRow(){
        // Subtracts one from the renderer's selected week, so week 1 gives row 0.
        return ((CalendarViewAdapter)getCalendarPager().getAdapter()).getCurrentView().getRenderer().getSelectedWeek() - 1;
    }

    public void moveToPage(int pageIndex) {
        calendarPager.scrollToPage(pageIndex);
    }

    /**
     * Changes the state of the calendar to month and resets the row
     */
    public void showMonthMode() {
        // Throws ClassCastException unless the direct parent is a CalendarLayout.
        CalendarLayout calendarLayout = (CalendarLayout)getParent();
        CalendarDate selectedDate = CalendarUtil.getSelectedDate();
        calendarLayout.setSelectWeek(CalendarUtil.weekIndexOf(selectedDate.getYear(),selectedDate.getMonth(),selectedDate.getDay()).getWeekNum());
        adapter.switchToMonth();
        // The global state is reset before MONTH is set; the header then uses the selectedDate
        // field, not the local of the same name above.
        CalendarUtil.resetState();
        CalendarUtil.setState(CalendarUtil.CalendarState.MONTH);
        refreshHeader(this.selectedDate);
    }

    /**
     * Changes the state of the calendar to week and sets the row to row
     */
    public void showWeekMode(int row) {
        // The adapter switches to the given week row before the scroll distance is measured and
        // dispatched to CalendarUtil.
        adapter.switchToWeek(row);

        CalendarUtil.dispatchIndex(getScrollUpD());
        CalendarUtil.setState(CalendarUtil.CalendarState.WEEK);
        refreshHeader(this.selectedDate);
    }

    /**
     * 设置日期信息
     */
    public void setMonthData(CalendarMonthDataWrapper wrapper){
        adapter.setMonthData(wrapper);
    }

    public void setCalendarAdapter(CalendarViewAdapter adapter){
        this.adapter = adapter;
        this.calendarPager.setAdapter(adapter);
        this.calendarPager.setCurrentItem(CalendarPager.INITIAL_POSITION);
        this.calendarPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages by the square root of their distance from centre: position 0 gives
                // alpha 1, 0.75 gives 0.5 and ±1 gives 0.
                page.setAlpha((float) Math.sqrt((1 -  Math.abs(position))) );
            }
        });
    }

    public void setClickDate(CalendarDate clickDate) {
        this.clickDate = clickDate;
        // Also becomes the selection, so the next header refresh and settle report use the clicked
        // date.
        this.selectedDate = clickDate;
    }

    /**
     * Sets the listener to monitor changes in calendar date changes and calendar date
     */
    public void setOnCalendarChangeListener(CalendarChangeListener calendarChangeListener){
        this.calendarChangeListener = calendarChangeListener;
    }

    public void setScrollable(boolean scrollable){
        this.calendarPager.setScrollable(scrollable);
    }

    public abstract class DebouncedClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            // Accepts a click only 1000 ms or more after the last accepted one: after one at 0 ms,
            // a click at 600 ms is dropped and one at 1000 ms runs. Dropped clicks leave the
            // timestamp unchanged.
            if (clickTime - lastClickTime >= 1000) {
                lastClickTime = clickTime;
                onThrottledClick();
            }
        }

        public abstract void onThrottledClick();
    }
}
