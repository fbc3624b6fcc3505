/*
 * Defines the calendar pages and how they turn into diary dots and tap events. Each subclass maps
 * page positions to dates through firstDayOfPage, pageOf, rowsOf and inPeriod. The adapter builds
 * one DayGrid per page from those mappings. The page-change listener fetches diary days and
 * reports the page shown. Diary days go into the static diaryCache, keyed by a day's local
 * midnight in milliseconds, and both the fetch callback and onDraw rely on that key form. select()
 * stores the selection, pages to it and redraws, while taps only pass up through
 * dateClickListener, so the owner decides what selecting does.
 */
package com.app.author.common.newcalendar.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.beans.diary.DiaryInfoBean;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A pager of day grids, up to the page that holds today (no later pages). Each page shown asks
 * its range listener which of its days have a diary, and marks them with a dot; a tap selects a
 * day. MonthCalendar pages are months, WeekCalendar pages are weeks.
 */
public abstract class BaseCalendar extends ViewPager {

    /** Fetches the diary days of a range for the calendar. */
    public interface OnFetchDataCallBack {
        void onDataFetched(DiaryInfoBean data);
    }

    /** Asked for the diary days of each page's range, [start, end) in ms. */
    public interface OnRangeListener {
        void onRange(long start, long end, OnFetchDataCallBack callBack);
    }

    interface OnDateClickListener {
        void onDateClick(BaseCalendar calendar, LocalDate date);
    }

    interface OnPageShownListener {
        void onPageShown(BaseCalendar calendar, LocalDate pageFirstDay);
    }

    /** Day start (ms) to whether that day has a diary; shared by the month and week calendars. */
    public static Map<Long, Boolean> diaryCache = new HashMap<>();

    /** The page that holds today; pages before it go back in time. */
    static final int TODAY_PAGE = 1200;

    /**
     * Fixed when the calendar is built; page positions, the future-day limit and the today colour
     * all count from it.
     */
    protected final LocalDate today = new LocalDate();
    /**
     * Height of one week row in pixels, 192 dp shared by five rows; e.g. density 3 gives 576 / 5 =
     * 115.
     */
    protected final int rowHeight;
    /**
     * Each pager keeps its own selection, so an owner that wants them to agree must call select on
     * both.
     */
    private LocalDate selectedDate = today;
    private OnRangeListener rangeListener;
    /**
     * Set directly by the owning view; while null, taps are ignored.
     */
    OnDateClickListener dateClickListener;
    /**
     * While null, page changes still fetch diary days but are not reported.
     */
    OnPageShownListener pageShownListener;

    BaseCalendar(Context context) {
        super(context);
        rowHeight = (int) (192 * context.getResources().getDisplayMetrics().density / 5);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Pages run from 0 to TODAY_PAGE, so the last page holds today and no page lies
                // after it.
                return TODAY_PAGE + 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page gets a fresh grid whose days are fixed at creation.
                DayGrid grid = new DayGrid(getContext(), position);
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // Any notifyDataSetChanged drops and rebuilds every page instead of reusing the
                // grids.
                return POSITION_NONE;
            }
        });
        // Set before the page listener is added, so opening on today's page fetches nothing;
        // setRangeListener does the first fetch.
        setCurrentItem(TODAY_PAGE, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Every page selected asks for its diary days again, even when they are already
                // cached.
                fetchDiaryDays(position);
                if (pageShownListener != null) {
                    pageShownListener.onPageShown(BaseCalendar.this, firstDayOfPage(position));
                }
            }
        });
    }

    /** The first day shown on the page at position. */
    abstract LocalDate firstDayOfPage(int position);

    /** The page that shows date. */
    abstract int pageOf(LocalDate date);

    /** Number of week rows of the page at position. */
    abstract int rowsOf(int position);

    /** Whether date belongs to the page's own period (days of other months are dimmed). */
    abstract boolean inPeriod(int position, LocalDate date);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is rows times rowHeight, e.g. 6 × 115 = 690 px for months and 115 px for weeks;
        // the height spec passed in is ignored.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight * rowsOf(TODAY_PAGE), MeasureSpec.EXACTLY));
    }

    void setRangeListener(OnRangeListener rangeListener) {
        this.rangeListener = rangeListener;
        // Fetches for the page already shown, since no page change will come to trigger it.
        fetchDiaryDays(getCurrentItem());
    }

    private void fetchDiaryDays(int position) {
        if (rangeListener == null) {
            return;
        }
        final LocalDate first = firstDayOfPage(position);
        // End is exclusive: a six-row month page spans 42 days, a week page 7.
        final LocalDate end = first.plusDays(rowsOf(position) * 7);
        // Both bounds are local midnight in milliseconds, the same form as the cache keys that
        // onDraw looks up.
        rangeListener.onRange(first.toDate().getTime(), end.toDate().getTime(), new OnFetchDataCallBack() {
            @Override
            public void onDataFetched(DiaryInfoBean data) {
                // The cache is public and static and can be set to null from outside, so it is
                // rebuilt here.
                if (diaryCache == null) {
                    diaryCache = new HashMap<>();
                }
                if (data != null && data.getDiaryDays() != null) {
                    // Days are only ever added as true; no entry is removed here.
                    for (Long day : data.getDiaryDays()) {
                        diaryCache.put(day, true);
                    }
                }
                // Redraws every attached page, not only the page this range came from.
                notifyCalendar();
            }
        });
    }

    /** Redraws the pages from the selection and the diary cache. */
    public void notifyCalendar() {
        // Only grids the pager keeps attached (the current page and its neighbours) are redrawn;
        // others draw fresh when rebuilt.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).invalidate();
        }
    }

    LocalDate getSelectedDate() {
        return selectedDate;
    }

    /** Selects date and pages to it. */
    void select(LocalDate date, boolean smooth) {
        selectedDate = date;
        int page = pageOf(date);
        // Skips paging when date is already on the current page, so no page change fires.
        if (page != getCurrentItem()) {
            setCurrentItem(page, smooth);
        }
        notifyCalendar();
    }

    /** The grid of one page. */
    private class DayGrid extends View {
        /**
         * Used by inPeriod to dim days outside the page's own month.
         */
        private final int position;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final List<LocalDate> days = new ArrayList<>();
        /**
         * Where the last touch went down, to tell a tap from a swipe.
         */
        private float downX;
        private float downY;

        DayGrid(Context context, int position) {
            super(context);
            this.position = position;
            LocalDate first = firstDayOfPage(position);
            // rows × 7 consecutive days from the page's first day, in grid order row by row.
            for (int i = 0; i < rowsOf(position) * 7; i++) {
                days.add(first.plusDays(i));
            }
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cellWidth = getWidth() / 7f;
            for (int i = 0; i < days.size(); i++) {
                LocalDate day = days.get(i);
                // Cell centre: column i % 7, row i / 7; e.g. i = 10 is column 3, row 1.
                float cx = cellWidth * (i % 7) + cellWidth / 2;
                float cy = rowHeight * (i / 7) + rowHeight / 2f;
                boolean selected = day.equals(selectedDate);
                if (selected) {
                    paint.setColor(Color.parseColor("#3981E6"));
                    canvas.drawCircle(cx, cy, rowHeight * 0.4f, paint);
                }
                // Order matters: selection beats dimming, and dimming of future or out-of-month
                // days beats the today colour.
                if (selected) {
                    paint.setColor(Color.WHITE);
                } else if (day.isAfter(today) || !inPeriod(position, day)) {
                    paint.setColor(Color.parseColor("#BFBFBF"));
                } else if (day.equals(today)) {
                    paint.setColor(Color.parseColor("#3981E6"));
                } else {
                    paint.setColor(Color.parseColor("#1F2226"));
                }
                // Subtracting half of ascent plus descent centres the digits vertically on cy.
                canvas.drawText(String.valueOf(day.getDayOfMonth()), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
                // A dot 0.28 row below the centre marks a diary day, in white on the selected
                // disc.
                if (diaryCache != null && Boolean.TRUE.equals(diaryCache.get(day.toDate().getTime()))) {
                    paint.setColor(selected ? Color.WHITE : Color.parseColor("#F2463D"));
                    canvas.drawCircle(cx, cy + rowHeight * 0.28f, rowHeight * 0.05f, paint);
                }
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The down must be consumed to receive the up; the pager can still take a horizontal
            // drag as a swipe.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                return true;
            }
            // A tap is an up within a third of a row of the down on both axes, e.g. about 38 px
            // when rows are 115 px.
            if (event.getAction() == MotionEvent.ACTION_UP
                    && Math.abs(event.getX() - downX) < rowHeight / 3f && Math.abs(event.getY() - downY) < rowHeight / 3f) {
                // Row from y, column from x: with width 1080 and rows of 115, a tap at (500, 130)
                // is row 1, column 3, index 10.
                int index = (int) (event.getY() / rowHeight) * 7 + (int) (event.getX() / (getWidth() / 7f));
                // Future days and points outside the grid are ignored.
                if (index >= 0 && index < days.size() && !days.get(index).isAfter(today) && dateClickListener != null) {
                    dateClickListener.onDateClick(BaseCalendar.this, days.get(index));
                }
                return true;
            }
            return super.onTouchEvent(event);
        }
    }
}
