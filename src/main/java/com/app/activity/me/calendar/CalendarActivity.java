/*
 * Shows a month calendar with a list of the selected day's entries below it, fetching month and
 * day data from MeApi and falling back to locally stored copies on any error. onCreate sets today,
 * resets the shared selected date in CalendarUtil and wires the views in initView. Date taps and
 * page changes then drive loadDayEvents and loadMonthEvents. Their results flow through
 * showDayData into the list adapter and through showMonthData into the calendar view. Requests run
 * on the io scheduler, results arrive on the main thread, and each subscription is registered with
 * addDisposable.
 */
package com.app.activity.me.calendar;

import io.reactivex.schedulers.Schedulers;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.main.common.activity.MainPageActivity;
import com.app.activity.base.RxActivity;
import com.app.adapters.me.calendar.CalendarDownViewAdapter;
import com.app.adapters.me.calendar.CalendarViewAdapter;
import com.app.application.App;
import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.CalendarDayData;
import com.app.beans.calendar.CalendarDayDataBean;
import com.app.beans.calendar.CalendarMonthData;
import com.app.beans.calendar.CalendarMonthDataBean;
import com.app.beans.calendar.CalendarMonthDataWrapper;
import com.app.beans.calendar.MonthIndex;
import com.app.beans.me.UserInfo;
import com.app.main.common.other.MainPageTabConfig;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.CalendarUtil;
import com.app.utils.GsonUtil;
import com.app.view.base.CustomToolBar;
import com.app.view.calendar.CalendarAttr;
import com.app.view.calendar.CalendarDownView;
import com.app.view.calendar.CalendarLayout;
import com.app.view.calendar.CalendarView;
import com.app.view.calendar.DayCellView;
import com.app.view.calendar.OnDateSelectListener;
import com.ixlefen.authorapp.R;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CalendarActivity extends RxActivity implements CalendarDownViewAdapter.OnDayClickListener {
    @BindView(R.id.toolbar)
    CustomToolBar toolbar;
    @BindView(R.id.calendarLayout)
    CalendarLayout calendarLayout;
    @BindView(R.id.calendar_view)
    CalendarView calendarView;
    @BindView(R.id.content_view)
    CalendarDownView downView;

    CalendarDownViewAdapter downAdapter;
    /**
     * Set once in onCreate before initView, which reads it straight away; updateDateLabel compares
     * every shown date against it.
     */
    CalendarDate today;
    MeApi calendarRepository = new MeApi();

    /**
     * Requests the month of calendarDate only when CalendarUtil.isOutOfRange returns true for it;
     * otherwise nothing is loaded or shown. Both error paths fall back to the stored month under
     * the same key.
     */
    private void loadMonthEvents(CalendarDate calendarDate) {
        if (!CalendarUtil.isOutOfRange(calendarDate)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Zero-pads the month to two digits, so month 3 becomes "03" and month 11 stays "11"; this
        // string is also the cache key on failure.
        params.put("month", calendarDate.getYear() + "-" + (calendarDate.getMonth() < 10 ? "0" + calendarDate.getMonth() : calendarDate.getMonth()));
        addDisposable(calendarRepository.getCalendarMonthList(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onMonthLoaded(calendarDate, list), new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        loadMonthFromCache(calendarDate, params.get("month"));
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        loadMonthFromCache(calendarDate, params.get("month"));
                    }
                }));
    }

    /**
     * If no row is stored for this date and the current author id, the empty view is shown;
     * otherwise the stored JSON is parsed into day beans and shown.
     */
    private void loadDayFromCache(CalendarDate calendarDate, String date) {
        String authorid = UserInfo.getAuthorid(App.getInstance());
        CalendarDayData dayData = CalendarDayData.queryCalendarDayDataByDateAddAuthorId(date, authorid, App.component.getCalendarDayDao());
        if (dayData == null) {
            showDayData(new ArrayList<>(), calendarDate);
        } else {
            showDayData(GsonUtil.getGson().fromJson(dayData.getData(), new com.google.gson.reflect.TypeToken<List<CalendarDayDataBean>>() {
            }.getType()), calendarDate);
        }
    }

    /**
     * The stored lookup is guarded by the same isOutOfRange check as the request, so when it
     * returns false an empty list is shown for the month.
     */
    private void loadMonthFromCache(CalendarDate calendarDate, String mouth) {
        CalendarMonthData monthData = null;
        if (CalendarUtil.isOutOfRange(calendarDate)) {
            monthData = CalendarMonthData.queryCalendarMonthDataByMonthAddAuthorId(mouth, UserInfo.getAuthorid(App.getInstance()), App.component.getCalendarMonthDao());
        }
        if (monthData == null) {
            showMonthData(calendarDate, new ArrayList<>());
        } else {
            List<CalendarMonthDataBean> list = GsonUtil.getGson().fromJson(monthData.getData(), new com.google.gson.reflect.TypeToken<List<CalendarMonthDataBean>>() {
            }.getType());
            // The stored beans carry only the date text, so each day number is filled in before
            // display.
            for (int i = 0; i < list.size(); i++) {
                CalendarMonthDataBean monthDataBean = list.get(i);
                // Takes characters 8 and 9 of a yyyy-MM-dd string, so a date ending in "-07" gives
                // day 7; a shorter or non-numeric date throws here.
                monthDataBean.setDay(Integer.parseInt(monthDataBean.getDate().substring(8, 10)));
            }
            showMonthData(calendarDate, list);
        }
    }

    /**
     * Always reloads the month containing today, not the month currently on screen.
     */
    private void reloadMonth() {
        loadMonthEvents(today);
    }

    private void loadDayEvents(CalendarDate calendarDate) {
        int year = calendarDate.getYear();
        int month = calendarDate.getMonth();
        int day = calendarDate.getDay();
        HashMap<String, String> params = new HashMap<>();
        // Both parts are padded, so month 3 and day 5 give "-03-05"; this string is both the
        // request parameter and the cache key.
        String date = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
        params.put("date", date);
        addDisposable(calendarRepository.getCalendarDayList(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> onDayLoaded(calendarDate, list), new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable e) {
                        loadDayFromCache(calendarDate, date);
                    }

                    @Override
                    public void onServerError(ServerException exception) {
                        loadDayFromCache(calendarDate, date);
                    }
                }));


    }

    private void onMonthLoaded(CalendarDate calendarDate, List<CalendarMonthDataBean> list) throws Exception {
        showMonthData(calendarDate, list);
    }

    private void onDayLoaded(CalendarDate calendarDate, List<CalendarDayDataBean> list) throws Exception {
        showDayData(list, calendarDate);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * The wrapper tags the list with the year and month, so the calendar view can tell which month
     * page the data belongs to.
     */
    private void showMonthData(CalendarDate calendarDate, List<CalendarMonthDataBean> data) {
        calendarView.setMonthData(new CalendarMonthDataWrapper(
                new MonthIndex(calendarDate.year, calendarDate.month), data
        ));
    }

    /**
     * A null or empty list shows the empty view. Otherwise the list is shown, its data and end
     * date are replaced and the whole adapter is refreshed, which requires downAdapter to have
     * been created in initView.
     */
    private void showDayData(List<CalendarDayDataBean> data, CalendarDate calendarDate) {
        if (data == null || data.size() < 1) {
            downView.showEmptyView();
        } else {
            downView.showList();
            downAdapter.setDataList(data);
            downAdapter.setEndDate(calendarDate);
            downAdapter.notifyDataSetChanged();
        }
    }


    private void initView() {
        toolbar.setTitle("码字日历");
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back);
        toolbar.setBackButtonOnClickListener(view -> onBackClicked(view));

        // The adapter is created and attached before any day load starts, because showDayData uses
        // it when results arrive.
        downView.setItemAnimator(new DefaultItemAnimator());
        downAdapter = new CalendarDownViewAdapter(this);
        downAdapter.setListener(this);
        downView.setAdapter(downAdapter);
        downAdapter.setStartDate(new CalendarDate());

        // On a tap, the date is marked in the view and in CalendarUtil's shared selection. Then
        // the page moves, the day list and label reload, and the layout is told which week row
        // holds the date.
        OnDateSelectListener dateListener = new OnDateSelectListener() {
            @Override
            public void onDateSelected(CalendarDate calendarDate, int pagePosition) {
                calendarView.setClickDate(calendarDate);
                CalendarUtil.setSelectedDate(calendarDate);
                // A page position of 0 leaves the current page in place.
                if (pagePosition != 0) {
                    calendarView.moveToPage(pagePosition);
                }
                loadDayEvents(calendarDate);
                updateDateLabel(calendarDate);
                int weekNum = CalendarUtil.weekIndexOf(calendarDate.year, calendarDate.month, calendarDate.day).getWeekNum();
                calendarLayout.setSelectWeek(weekNum);
            }
        };
        //render the view
        DayCellView cellView = new DayCellView(this, R.layout.layout_dayview);

        CalendarViewAdapter adapter = new CalendarViewAdapter(this, dateListener, CalendarAttr.CalendayType.MONTH, cellView);
        calendarView.setCalendarAdapter(adapter);
        calendarView.setOnCalendarChangeListener(new CalendarView.CalendarChangeListener() {
            @Override
            public void onDateChanged(CalendarDate date) {
                // The label and day list update after a 300 ms delay, while the month request
                // starts at once.
                calendarView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateDateLabel(date);
                        loadDayEvents(date);
                    }
                }, 300);
                loadMonthEvents(date);
            }

            @Override
            public void onDateSettled(CalendarDate date) {

            }
        });

        // Only today's day list is loaded here; today's month is loaded by reloadMonth when the
        // window focus changes.
        updateDateLabel(today);
        //load data for the day after init the layout.
        loadDayEvents(today);
        calendarLayout.setSelectedWeekIndex(CalendarUtil.weekIndexOf(today.year, today.month, today.day).getWeekNum());
    }

    @Override
    public void onDayClick(View view, CalendarDayDataBean data, int pos) {
        Intent intent = new Intent(this, MainPageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment);
        intent.putExtra("bid", data.getCbid());
        startActivity(intent);
    }

    /**
     * Builds "month月day日·" followed by today, tomorrow or yesterday relative to today. For any
     * other date it appends 周 and CalendarUtil.weekdayName of the padded date; for example, month
     * 3 day 5 gives "3月5日·周" plus that name.
     */
    public void updateDateLabel(CalendarDate calendarDate) {
        int year = calendarDate.getYear();
        int month = calendarDate.getMonth();
        int day = calendarDate.getDay();
        StringBuffer builder = new StringBuffer();
        builder.append(calendarDate.getMonth());
        builder.append("月");
        builder.append(calendarDate.getDay());
        builder.append("日·");
        if (calendarDate.equals(today)) {
            builder.append("今天");
        } else if (today.isTomorrow(calendarDate)) {
            builder.append("明天");
        } else if (today.isYestday(calendarDate)) {
            builder.append("昨天");
        } else {
            String date = year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day);
            builder.append("周");
            builder.append(CalendarUtil.weekdayName(date));
        }
        downView.setDayText(builder.toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        ButterKnife.bind(this);

        getWindowManager();
        today = new CalendarDate();
        CalendarUtil.resetSelectedDate();
        initView();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        reloadMonth();
    }
}
