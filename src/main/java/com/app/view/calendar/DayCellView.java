/*
 * Renders one calendar cell from an inflated layout with a date label, a status label and a
 * background container. refreshView runs its steps in a fixed order, each able to overwrite the
 * one before. The steps are: date text, then background and label from the Day's data bean, then
 * date colour by month, then selected backgrounds, then today's highlight. After that, BaseDayView
 * measures the view and lays it out. When one instance draws many Days, any property a step leaves
 * unset keeps the previous cell's value.
 */
package com.app.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.CalendarMonthDataBean;
import com.ixlefen.authorapp.R;

public class DayCellView extends BaseDayView {
    private TextView dateText;
    private TextView statusText;
    private RelativeLayout dayView;
    /**
     * Captured once when the view is built and compared with each cell's date in updateTodayStyle;
     * copy() builds a fresh one.
     */
    private final CalendarDate today = new CalendarDate();
    public DayCellView(Context context, int layoutResource) {
        super(context, layoutResource);
        // The inflated layout must contain these ids; the lookups run after the superclass
        // constructor has inflated it.
        dateText = (TextView) findViewById(R.id.tv_date);
        statusText = (TextView) findViewById(R.id.tv_day_status);
        dayView = (RelativeLayout) findViewById(R.id.rl_dayView);
    }

    /**
     * Always sets the date colour, replacing whatever updateStatus chose: a pale colour for
     * adjacent-month cells and a dark one otherwise.
     */
    private void updateTextColor() {
        CalendarDate dateTmp = day.getDate();
        State state = day.getState();
        if (state == State.NEXT_MONTH||state==State.PAST_MONTH) {
            dateText.setTextColor(Color.parseColor("#d5d5d5"));
        } else {
            dateText.setTextColor(Color.parseColor("#111111"));
        }
    }




    /**
     * Changes only SELECT cells, mapping status codes to selected-variant drawables. With no bean
     * (-1), with status 0 or with any unlisted code, the background updateStatus set is kept.
     */
    private void updateSelectedBackground(State state) {
        if (state == State.SELECT) {
            CalendarMonthDataBean dateData=day.getMonthData();
            int status=-1;
            if(dateData!=null){
                status=dateData.getState();
            }
            switch (status){
                case 1:
                    dayView.setBackgroundResource(R.drawable.calendar_blue_status_1_selected);

                    break;
                case 2:
                    dayView.setBackgroundResource(R.drawable.calendar_blue_status_2_selected);

                    break;
                case 3:
                    dayView.setBackgroundResource(R.drawable.calendar_blue_status_3_selected);

                    break;
                case 4:
                    dayView.setBackgroundResource(R.drawable.calendar_blue_status_4_selected);

                    break;
                case 6:
                    dayView.setBackgroundResource(R.drawable.blue_rounded);

                    break;
                case 7:
                    dayView.setBackgroundResource(R.drawable.calendar_red_status_1_selected);

                    break;
                case 8:
                    dayView.setBackgroundResource(R.drawable.calendar_red_status_2_selected);

                    break;
                case 9:
                    dayView.setBackgroundResource(R.drawable.calendar_red_status_3_selected);

                    break;
                case 5:
                    dayView.setBackgroundResource(R.drawable.calendar_red_status_4_selected);

                    break;
            }

        }
    }

    /**
     * Builds a new instance with the same layout; the current Day is not carried over.
     */
    @Override
    public DayRenderer copy() {
        return new DayCellView(context, layoutResId);
    }

    /**
     * Order matters: updateTodayStyle runs last, so today's highlight replaces status and
     * selection backgrounds. super.refreshView measures only once the content is set.
     */
    @Override
    public void refreshView() {
        updateDateText();
        updateStatus();
        updateTextColor();
        updateSelectedBackground(day.getState());
        updateTodayStyle(day.getDate());
        super.refreshView();
    }

    private void updateTodayStyle(CalendarDate date) {
        // Only current-month or selected cells dated today get the highlight and white date text;
        // adjacent-month copies of today keep their pale style.
        if(date!=null&& date.equals(today)&&day.getState()!=State.NEXT_MONTH&&day.getState()!=State.PAST_MONTH){
            dayView.setBackgroundResource(R.drawable.blue_round);
            dateText.setTextColor(0xffffffff);
        }
    }

    private void updateStatus() {
        // Adjacent-month cells start from the plain background, but a bean with a listed status
        // code then replaces it.
        if(day.getState()==State.NEXT_MONTH||day.getState()==State.PAST_MONTH){
            dayView.setBackgroundResource(R.drawable.white_normal);

        }
        // Status is -1 when the Day has no bean. Codes 1 to 4 use blue backgrounds and show the 请假
        // label when isAskLeave is set. Code 6 shows the 定时 label when isSetTiming is set and
        // leaves the date colour alone. Codes 5 and 7 to 9 use red backgrounds with no label, and
        // unlisted codes change nothing here.
        CalendarMonthDataBean dateData=day.getMonthData();
        int status=-1;
        if(dateData!=null){
            status=dateData.getState();
        }
        switch (status){
            case 0:
                // Status 0 shows no status label.
                dateText.setTextColor(Color.parseColor("#FFFFFF"));
                statusText.setVisibility(INVISIBLE);
                statusText.setTextColor(Color.parseColor("#FFFFFF"));
                dayView.setBackgroundResource(R.drawable.white_normal);
                break;
            case 1:
                dayView.setBackgroundResource(R.drawable.calendar_blue_status_1_selector);
                dateText.setTextColor(Color.parseColor("#1F2226"));
                if(dateData.isAskLeave()){
                    statusText.setText("请假");
                    statusText.setTextColor(Color.parseColor("#3981E6"));
                    statusText.setVisibility(VISIBLE);
                } else {
                    statusText.setVisibility(INVISIBLE);
                }
                break;
            case 2:
                dayView.setBackgroundResource(R.drawable.calendar_blue_status_2_selector);
                dateText.setTextColor(Color.parseColor("#1F2226"));
                if(dateData.isAskLeave()){
                    statusText.setText("请假");
                    statusText.setTextColor(Color.parseColor("#3981E6"));
                    statusText.setVisibility(VISIBLE);
                } else {
                    statusText.setVisibility(INVISIBLE);
                }
                break;
            case 3:
                dayView.setBackgroundResource(R.drawable.calendar_blue_status_3_selector);
                dateText.setTextColor(Color.parseColor("#1F2226"));
                if(dateData.isAskLeave()){
                    statusText.setText("请假");
                    statusText.setTextColor(Color.parseColor("#3981E6"));
                    statusText.setVisibility(VISIBLE);
                } else {
                    statusText.setVisibility(INVISIBLE);
                }
                break;
            case 4:
                dayView.setBackgroundResource(R.drawable.calendar_blue_status_4_selector);
                dateText.setTextColor(Color.parseColor("#1F2226"));
                if(dateData.isAskLeave()){
                    statusText.setText("请假");
                    statusText.setTextColor(Color.parseColor("#3981E6"));
                    statusText.setVisibility(VISIBLE);
                } else {
                    statusText.setVisibility(INVISIBLE);
                }
                break;
            case 6:
                dayView.setBackgroundResource(R.drawable.calendar_status_6_selector);
                if(dateData.isSetTiming()) {
                    statusText.setText("定时");
                    statusText.setTextColor(Color.parseColor("#8592A6"));
                    statusText.setVisibility(VISIBLE);
                } else {
                    statusText.setVisibility(INVISIBLE);
                }
                break;
            case 7:
                dayView.setBackgroundResource(R.drawable.calendar_red_status_1_selector);
                dateText.setTextColor(Color.parseColor("#1F2226"));
                statusText.setVisibility(INVISIBLE);
                break;
            case 8:
                dayView.setBackgroundResource(R.drawable.calendar_red_status_2_selector);
                dateText.setTextColor(Color.parseColor("#1F2226"));
                statusText.setVisibility(INVISIBLE);
                break;
            case 9:
                dayView.setBackgroundResource(R.drawable.calendar_red_status_3_selector);
                dateText.setTextColor(Color.parseColor("#1F2226"));
                statusText.setVisibility(INVISIBLE);
                break;
            case 5:
                dayView.setBackgroundResource(R.drawable.calendar_red_status_4_selector);
                dateText.setTextColor(Color.parseColor("#1F2226"));
                statusText.setVisibility(INVISIBLE);
                break;
            case -1:
                dayView.setBackgroundResource(R.drawable.white_normal);
                dateText.setTextColor(Color.parseColor("#1F2226"));
                statusText.setVisibility(INVISIBLE);
                break;
        }

    }

    /**
     * Shows the day of the month; a null date leaves the previous text, which matters when one
     * view draws many cells.
     */
    private void updateDateText() {
        CalendarDate date = day.getDate();
        if (date != null) {
            dateText.setText(date.day + "");
        }
    }


}
