/*
 * Shows a row of day cells, seven by default, each a DaySelectView given an equal share of the
 * screen width minus paddings and margins. setDateBean fills the cells from a list of plan dates
 * in yyyyMMdd form, giving each a weekday label, its day of the month, a blue number for today and
 * a status dot. Tapping a cell shows that cell's circle, hides the others and reports its index to
 * OnDaySelectListener; setSelectView makes the same highlight without the callback. onLayout
 * places the children itself, left to right from the left padding.
 */
package com.app.view.customview.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.app.author.writeplan.bean.WritePlanListBean;
import com.app.utils.DensityUtils;
import com.ixlefen.authorapp.R;


import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SelectDayOfWeekView extends LinearLayout {
    /**
     * Number of cells, fixed at construction. It is also the divisor in getChileViewWidth.
     */
    private int dayCount;
    private float leftPadding;
    private float rightPadding;
    private Context context;
    private float itemMargin;
    /**
     * Cells in on-screen order, so a cell's index here equals its index in dateBeans.
     */
    private List<DaySelectView> daySelectViews = new ArrayList<>();
    private List<WritePlanListBean.PlanInfoBean.PlanDateListBean> dateBeans;
    private OnDaySelectListener selectListener;

    public SelectDayOfWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectDayOfWeekLayout);
        // Attribute indices 0 to 3 follow R.styleable.SelectDayOfWeekLayout. Both paddings
        // default to 16dp.
        leftPadding = ta.getDimension(1, DensityUtils.dpToPx(this.context, 16));
        rightPadding = ta.getDimension(3, DensityUtils.dpToPx(this.context, 16));
        // Seven cells unless the layout sets another count.
        dayCount = ta.getInt(0, 7);
        itemMargin = ta.getDimension(2, 0);
        ta.recycle();
        daySelectViews.clear();
        for (int i = 0; i < dayCount; i++) {
            DaySelectView daySelectView = new DaySelectView(this.context);
            daySelectView.setWidth(getChileViewWidth());
            addView(daySelectView);
            daySelectViews.add(daySelectView);
        }
        for (DaySelectView daySelectView : daySelectViews) {
            // Each lambda captures its own cell, so the click handler can find the cell's index by
            // identity.
            daySelectView.setOnClickListener(view -> onDayClicked(daySelectView, view));
        }
    }

    private int padToTwoDigits(int number) {
        String numStr = String.valueOf(number);
        StringBuilder st = new StringBuilder();
        if (numStr.length() == 1) {
            st.append("0");
        }
        st.append(number);
        return Integer.parseInt(st.toString());
    }

    private Drawable getPointDrawable(int finishStatus) {
        // Status 1 gives a green dot, 2 an orange dot, and any other value a gray dot.
        if (finishStatus == 1) {
            return getResources().getDrawable(R.drawable.select_day_point_green);
        } else if (finishStatus == 2) {
            return getResources().getDrawable(R.drawable.select_day_point_orange);
        }
        return getResources().getDrawable(R.drawable.select_day_point_gray);
    }

    private String getDateDay(int position) { // date format: yyyyMMdd
        // Characters 6 and 7 of a yyyyMMdd string are the day. It stays text, so a date ending in
        // 05 shows "05".
        return dateBeans.get(position).getDate().substring(6, 8);
    }

    private String getWeekdayName(int position) {
        String date = dateBeans.get(position).getDate();
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus 1. Only year, month and day are set; the
        // time fields keep the current time, which does not affect DAY_OF_WEEK.
        calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6,
                8)));
        return toChineseWeekday(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a one-character label.
     * Any other value returns null.
     */
    private String toChineseWeekday(int weekday) {
        String result = null;
        switch (weekday) {
            case 1:
                result = "日";
                break;
            case 2:
                result = "一";
                break;
            case 3:
                result = "二";
                break;
            case 4:
                result = "三";
                break;
            case 5:
                result = "四";
                break;
            case 6:
                result = "五";
                break;
            case 7:
                result = "六";
                break;
        }
        return result;
    }

    private void onDayClicked(DaySelectView daySelectView, View view) {
        // Compares cells by identity, so one pass updates every circle and also finds the position
        // to report.
        for (int i = 0; i < daySelectViews.size(); i++) {
            DaySelectView dayView = daySelectViews.get(i);
            dayView.setCircleVisibility(dayView == daySelectView);
            if (dayView == daySelectView) {
                if (selectListener != null) {
                    selectListener.onDaySelected(i);
                }
            }
        }
    }

    private float getChileViewWidth() {
        // The margin is subtracted twice and the paddings once. For example, a 1080px screen with
        // no margin and 48px paddings gives (1080 - 96) / 7, about 140.6px per cell.
        return (DensityUtils.getScreenWidth(context) - itemMargin * 2 - (int) (leftPadding + rightPadding)) / dayCount;
    }

    /**
     * Returns the index of the first date equal to the device's current date, or 0 when none
     * matches, so 0 can mean either the first cell or no match. Null entries and null dates are
     * skipped.
     */
    public int getTodayPosition() {
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < daySelectViews.size(); i++) {
            if (dateBeans != null && dateBeans.get(i) != null) {
                if (dateBeans.get(i).getDate() == null) {
                    continue;
                } else {
                    String date = dateBeans.get(i).getDate();
                    if (calendar.get(Calendar.YEAR) == Integer.parseInt(date.substring(0, 4))
                            && padToTwoDigits(calendar.get(Calendar.MONTH) + 1) == Integer.parseInt(date.substring(4, 6))
                            && padToTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) == Integer.parseInt(date.substring(6, 8))) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    private boolean isToday(String date) {
        Calendar calendar = Calendar.getInstance();
        // The date must hold at least eight characters in yyyyMMdd order; the month is compared
        // one-based.
        return calendar.get(Calendar.YEAR) == Integer.parseInt(date.substring(0, 4))
                && calendar.get(Calendar.MONTH) + 1 == Integer.parseInt(date.substring(4, 6))
                && calendar.get(Calendar.DAY_OF_MONTH) == Integer.parseInt(date.substring(6, 8));
    }

    /**
     * Cell i spans from leftPadding + i * width to leftPadding + (i + 1) * width, with its top at
     * 0 and its measured height. For example, with width 140 and left padding 48, cell 2 spans 328
     * to 468. The l, t, r and b arguments and LinearLayout's own placement are not used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.layout((int) (leftPadding + i * getChileViewWidth()), 0, (int) (leftPadding + (i + 1) * getChileViewWidth()),
                    child.getMeasuredHeight());
        }
    }

    public void setDateBean(List<WritePlanListBean.PlanInfoBean.PlanDateListBean> dateBean) {
        // Stores the list and refreshes the cells. Entry i fills cell i. A null list leaves the
        // cells as they were, and a null entry or null date skips that cell.
        dateBeans = dateBean;
        for (int i = 0; i < daySelectViews.size(); i++) {
            if (dateBeans != null && dateBeans.get(i) != null) {
                if (dateBeans.get(i).getDate() == null)
                    continue;
                DaySelectView dayView = daySelectViews.get(i);
                dayView.setDayViewTitle(getWeekdayName(i));
                dayView.setDayNumText(getDateDay(i));
                // getTodayPosition rescans the whole list for each cell. It returns 0 when no date
                // is today, so the cell's own date is also checked.
                if (i == getTodayPosition() && isToday(dateBeans.get(i).getDate())) {
                    // Today's number is drawn in opaque blue and every other number in dark gray.
                    dayView.setDayNumTextColor(Color.argb(0XFF, 0X00, 0X67, 0XE5));
                } else {
                    dayView.setDayNumTextColor(Color.argb(0XFF, 0X29, 0X29, 0X29));
                }
                dayView.setDayPointViewBackground(getPointDrawable(dateBeans.get(i).getFinished()));
            }
        }
    }

    public void setSelectDayListener(OnDaySelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Moves the highlight only; no listener is called.
     */
    public void setSelectView(int position) {
        for (int i = 0; i < daySelectViews.size(); i++) {
            DaySelectView dayView = daySelectViews.get(i);
            dayView.setCircleVisibility(i == position);
        }
    }

    /**
     * Receives the index of the tapped cell.
     */
    public interface OnDaySelectListener {
        void onDaySelected(int position);
    }
}
