/*
 * Turns per-day calendar records into display states and feeds them to three recycled
 * CalendarView2 pages that a ViewPager scrolls through endlessly. Month data comes from MeApi
 * through requestMonthData, or from the local month DAO when the request fails, and always ends in
 * setMonthData. setMonthData gives each day an integer state from its neighbours and today, files
 * the days by month and by week, and hands both maps to the current view. Weeks split across two
 * months are kept in cachedWeekData until the other month arrives and the two halves are combined.
 * Paging and the month/week switches depend on currentPosition, which setPrimaryItem keeps up to
 * date, and on the static CalendarPager.currentPosition, which the switch methods copy it into.
 */
package com.app.adapters.me.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.app.application.App;
import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.CalendarMonthData;
import com.app.beans.calendar.CalendarMonthDataBean;
import com.app.beans.calendar.CalendarMonthDataWrapper;
import com.app.beans.calendar.CalendarWeekDataWrapper;
import com.app.beans.calendar.MonthIndex;
import com.app.beans.calendar.WeekIndex;
import com.app.beans.me.UserInfo;
import com.app.network.ServerException;
import com.app.network.exception.ApiErrorCallback;
import com.app.utils.CalendarUtil;
import com.app.utils.GsonUtil;
import com.app.view.calendar.CalendarAttr;
import com.app.view.calendar.CalendarCallback;
import com.app.view.calendar.CalendarPager;
import com.app.view.calendar.CalendarView2;
import com.app.view.calendar.DayRenderer;
import com.app.view.calendar.OnDateSelectListener;
import com.google.gson.reflect.TypeToken;

import app.api.MeApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarViewAdapter extends PagerAdapter {
    /**
     * Exactly three views are created in initViews and reused for every pager position via
     * position % 3; setDayRenderer and the switch methods index slots 0 to 2 directly.
     */
    private ArrayList<CalendarView2> views = new ArrayList<>();
    /**
     * Date that the current page is built from; instantiateItem shifts it by months or weeks to
     * fill the neighbouring pages.
     */
    private CalendarDate seedDate;
    /**
     * Static and public, so every adapter instance shares it; it feeds every firstWeekdayOffset
     * call and picks endOfWeek (when 1) or startOfWeek in setSeedDate.
     */
    public static int firstDayOfWeek = 1;
    private MeApi dataService;
    /**
     * Created lazily by addDisposable and cleared, not disposed, so it can keep accepting new
     * subscriptions.
     */
    protected CompositeDisposable disposables;

    /**
     * Bean list from the latest setMonthData call; the neighbour searches read it, so states are
     * always worked out against the month being loaded.
     */
    private List<CalendarMonthDataBean> monthDataBeans = new ArrayList<>();
    /**
     * Finished day lists per month; getMonthData reads them so cloneWithEdgeStates can look at the
     * adjacent month.
     */
    private Map<MonthIndex, List<CalendarMonthDataBean>> monthDataByIndex = new HashMap<>();
    /**
     * Finished week rows, filled either straight from one month or from two combined halves.
     */
    private Map<WeekIndex, List<CalendarMonthDataBean>> weekDataByIndex = new HashMap<>();
    /**
     * Holds week buckets only during one setMonthData call and is cleared at its end.
     */
    private Map<WeekIndex, CalendarWeekDataWrapper> pendingWeekData = new HashMap<>();
    /**
     * Partial weeks that are waiting for the other month's half of the same week.
     */
    private Map<WeekIndex, CalendarWeekDataWrapper> cachedWeekData = new HashMap<>();



    /**
     * Last position reported by setPrimaryItem or setCurrentPosition; getCurrentView and both
     * switch methods map it into the three views.
     */
    private int currentPosition;
    /**
     * Static, so setBaseDate from any instance replaces the value seen by all of them.
     */
    private static CalendarDate baseDate = new CalendarDate();
    /**
     * Set once when the adapter is constructed and never updated, so every "after today" or "day
     * before today" check uses that moment.
     */
    private CalendarDate today=new CalendarDate();
    private CalendarAttr.CalendayType calendarType = CalendarAttr.CalendayType.MONTH;
    /**
     * Week row that the week-mode pages show; switchToWeek sets it and instantiateItem,
     * setSeedDate and resetWeekViews apply it again.
     */
    private int selectedWeek = 0;

    /**
     * Compares year, then month, then day with today; an equal date returns false. Same year and
     * month, day 15 against today's 14, returns true.
     */
    private boolean isAfterToday(int currYear, int currMonth, int currDay) {
        if (currYear > today.getYear()) {
            return true;
        } else if (currYear < today.getYear()) {
            return false;
        } else if (currMonth > today.getMonth()) {
            return true;
        } else if (currMonth < today.getMonth()) {
            return false;
        } else if (currDay > today.getDay()) {
            return true;
        }
        return false;
    }

    /**
     * Gives the state for a bean whose isRewNew is false, from the codes 5, 6, 7, 8 and 9.
     * Position in the week row is taken from (firstWeekdayOffset + day) % 7: with offset 3, day 4
     * gives 0 (end of the row) and day 5 gives 1 (start of the next row).
     */
    private int resolveOutsideState(int currYear, int currMonth, int currDay) {
        // findBeanForDayPlusOne returns the bean whose day plus one equals currDay, which is the
        // previous day; findBeanForDayMinusOne returns the following day. hasNextBean therefore
        // tests the previous day and hasPrevBean tests the following day.
        CalendarMonthDataBean nextDayBean = findBeanForDayPlusOne(currYear, currMonth, currDay, true);
        CalendarMonthDataBean prevDayBean = findBeanForDayMinusOne(currDay);

        if (isAfterToday(currYear, currMonth, currDay)) {
            return 6;
        } else if (!hasPrevBean(prevDayBean) && !hasNextBean(nextDayBean)) {
            return 5;
        } else if (hasPrevBean(prevDayBean) && !hasNextBean(nextDayBean)) {
            if(currDay == CalendarUtil.daysInMonth(currYear, currMonth)) return 5;
            if((CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 0) return 5;
            if(currYear == today.year && currMonth == today.month && currDay + 1 == today.getDay()) return 5;
            return 7;
        } else if (!hasPrevBean(prevDayBean) && hasNextBean(nextDayBean)) {
            if(currDay == 1) return 5;
            if((currDay + CalendarUtil.firstWeekdayOffset(currYear,currMonth,firstDayOfWeek)) % 7 == 1) return 5;
            return 9;
        } else {
            return resolveDefaultState(currYear, currMonth, currDay);
        }
    }

    /**
     * Checks run in order and the first match wins. A day at the start of a row that is also the
     * month's last day, or the day before today, gets 5; day 1 at the end of its row gets 5; day 1
     * just before today gets 5.
     */
    private int resolveDefaultState(int currYear, int currMonth, int currDay) {
        if ((CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 1) {
            if (currDay == CalendarUtil.daysInMonth(currYear, currMonth)) return 5;
            if (currYear == today.year && currMonth == today.month && currDay + 1 == today.getDay())
                return 5;
        }
        if ((CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 0 && currDay == 1) {
            return 5;
        }
        if (currDay == 1) {
            if (currYear == today.year && currMonth == today.month && currDay + 1 == today.getDay()) {
                return 5;
            }
        }

        // Otherwise a day that starts the month or a row gets 7, a day that ends the month or a
        // row (or falls just before today) gets 9, and a day in the middle gets 8. Example: offset
        // 0, day 7 gives 7 % 7 = 0, so it gets 9.
        if (currDay == 1 || (CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 1) {
            return 7;
        }
        if (currDay == CalendarUtil.daysInMonth(currYear, currMonth) || (CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 0) {
            return 9;
        }
        if (currYear == today.year && currMonth == today.month && currDay + 1 == today.getDay()) {
            return 9;
        }
        return 8;
    }

    /**
     * Matches on day number only and returns the first hit; currYear, currMonth and allowSameYear
     * do not change the result. It returns null when no bean matches, for example for day 1.
     */
    private CalendarMonthDataBean findBeanForDayPlusOne(int currYear, int currMonth, int currDay, boolean allowSameYear) {
        CalendarMonthDataBean nextBean = null;
        for (CalendarMonthDataBean bean : monthDataBeans) {
                if (bean.getDay() + 1 == currDay) {
                    nextBean = bean;
                    break;
                }
            }
        return nextBean;
    }

    /**
     * A null neighbour and one whose isRewNew is true both count as absent.
     */
    private boolean hasNextBean(CalendarMonthDataBean nextDayBean) {
        return nextDayBean != null && !nextDayBean.isRewNew();
    }

    /**
     * Returns the first bean whose day is one more than currDay, or null after the month's last
     * day.
     */
    private CalendarMonthDataBean findBeanForDayMinusOne(int currDay) {
        CalendarMonthDataBean prevBean=null;
        for (CalendarMonthDataBean bean: monthDataBeans){
                if (bean.getDay() - 1 == currDay) {
                    prevBean = bean;
                    break;
                }
            }
        return prevBean;
    }

    private boolean hasPrevBean(CalendarMonthDataBean prevDayBean) {
       return prevDayBean != null && !prevDayBean.isRewNew();
    }
    /**
     * Returns null both for a month that was never stored and for one stored with an empty list,
     * so callers need only a null check.
     */
    private List<CalendarMonthDataBean> getMonthDataByIndex(MonthIndex startDate) {
        if (monthDataByIndex != null) {
            if (monthDataByIndex.containsKey(startDate)) {
                if (monthDataByIndex.get(startDate).size() > 0) {
                    return monthDataByIndex.get(startDate);
                }
            }
        }
        return null;
    }
    /**
     * Builds a fresh MonthIndex for the lookup, so this relies on MonthIndex equality by year and
     * month.
     */
    private List<CalendarMonthDataBean> getMonthData(int year, int month) {
        MonthIndex monthIndex = new MonthIndex(year, month);
        return getMonthDataByIndex(monthIndex);
    }

    /**
     * The wrapper's list must hold at least daysInMonth beans ordered by day, because day d is
     * read from index d - 1; a shorter list throws IndexOutOfBoundsException.
     */
    public void setMonthData(CalendarMonthDataWrapper wrapper) {
        // Assigned before the empty check, so an empty or null load still replaces the list that
        // the neighbour searches read.
        monthDataBeans=wrapper.getCalendarMonthDataBeans();
        // An empty month returns before any map or view is touched, so a failed load leaves the
        // earlier months and weeks in place.
        if(monthDataBeans==null||monthDataBeans.size()<1)return;
        List<CalendarMonthDataBean>calendarMonthDataBeans=new ArrayList<>();
        int days = CalendarUtil.daysInMonth(wrapper.getMonth().getYear(), wrapper.getMonth().getMonth());
        for (int d = 1; d <= days; d++) {
            CalendarMonthDataBean monthDataBean = monthDataBeans.get(d - 1);
            applyDayState(d, monthDataBean);
            calendarMonthDataBeans.add(monthDataBean);
            // Each day goes into the bucket of its week, at the column columnOfMonthDay gives it;
            // days of the same week share one wrapper through pendingWeekData.
            WeekIndex weekIndex = CalendarUtil.weekIndexOfMonth(wrapper.getMonth(), d);
            weekIndex.standardize();
            if (pendingWeekData.containsKey(weekIndex) && pendingWeekData.get(weekIndex) != null) {
                CalendarWeekDataWrapper weekDataWrapper = pendingWeekData.get(weekIndex);
                int column = CalendarUtil.columnOfMonthDay(wrapper.getMonth(), d);
                applyDayState(d, monthDataBean);
                weekDataWrapper.put(column, monthDataBean);
            } else {
                CalendarWeekDataWrapper pCalendarWeekData = new CalendarWeekDataWrapper(weekIndex);
                int column = CalendarUtil.columnOfMonthDay(wrapper.getMonth(), d);
                applyDayState(d, monthDataBean);
                pCalendarWeekData.put(column, monthDataBean);
                pendingWeekData.put(weekIndex, pCalendarWeekData);
            }
        }
        // The month is stored before the week pass, so each month's list is in monthDataByIndex by
        // the time the per-day edge states are computed.
        monthDataByIndex.put(wrapper.getMonth(), calendarMonthDataBeans);
        for (Map.Entry<WeekIndex, CalendarWeekDataWrapper> item : pendingWeekData.entrySet()) {
            WeekIndex weekIndex = item.getKey();
            CalendarWeekDataWrapper pCalendarWeekData = item.getValue();
            // A week that lies wholly within this month is finished and is published at once.
            if (pCalendarWeekData.isComplete()) {
                weekDataByIndex.put(weekIndex, pCalendarWeekData.getCalendarMonthDataBeans());
            } else {
                // A partial week meets the half kept from an earlier call to this method; if the
                // combined row is complete, each day is cloned with its edge state recalculated
                // and the cache entry is removed.
                if (cachedWeekData.containsKey(weekIndex)) {
                    if (weekIndex.equals(new WeekIndex(2017, 12, 1))) {
                        cachedWeekData.containsKey(weekIndex);
                    }
                    CalendarWeekDataWrapper combinedWeekData = CalendarWeekDataWrapper.combineWeekCalendars(pCalendarWeekData, cachedWeekData.get(weekIndex));
                    if (combinedWeekData.isComplete()) {
                        List<CalendarMonthDataBean> combined = new ArrayList<>();
                        for (CalendarMonthDataBean combinedDay : combinedWeekData.getCalendarMonthDataBeans()) {
                            combined.add(cloneWithEdgeStates(combinedDay));
                        }
                        weekDataByIndex.put(weekIndex, combined);
                        cachedWeekData.remove(weekIndex);
                    }
                }
                // Runs on every incomplete week, so after a successful combine the new half is
                // cached again under the same key.
                cachedWeekData.put(weekIndex, pCalendarWeekData);
            }
        }
        // Clearing here keeps this month's buckets out of the next call's "complete" checks.
        pendingWeekData.clear();
        // The false flag here differs from switchToMonth, which passes true.
        getCurrentView().setCalendarData(monthDataByIndex, weekDataByIndex, false);
    }

    /**
     * Works on a clone so that the bean in monthDataByIndex keeps its own state, and only the copy
     * used in the combined week row changes.
     */
    private CalendarMonthDataBean cloneWithEdgeStates(CalendarMonthDataBean source) {
        int currYear;
        int currMonth;
        int currDay;
        CalendarMonthDataBean dataBean = source.clone();
        currYear = dataBean.getYear();
        currMonth = dataBean.getMonth();
        currDay = dataBean.getDay();
        int daysInMonth = CalendarUtil.daysInMonth(currYear, currMonth);
        int firstDayOffset = CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek);
        int existingState = dataBean.getState();

        // Days after today keep their state, normally 6, unchanged.
        if (isAfterToday(currYear, currMonth, currDay)) {
            return dataBean;
        }

        // 本月第一天前面有空格时，参照上月最后一天切换样式
        if (currDay == 1 && firstDayOffset != 0) {
            int prevYear, prevMonth;

            if (currMonth == 1) {
                prevYear = currYear - 1;
                prevMonth = 12;
            } else {
                prevYear = currYear;
                prevMonth = currMonth - 1;
            }

            List<CalendarMonthDataBean> prevMonthData = getMonthData(prevYear, prevMonth);

            if (null == prevMonthData) {
                return dataBean;
            }

            // The previous month's list comes from setMonthData with one entry per day, so its
            // last entry is that month's last day.
            CalendarMonthDataBean prevMonthLastDayBean = prevMonthData.get(prevMonthData.size() - 1);

            // When day 1 and the previous month's last day have the same isRewNew, the states
            // change as follows: 1 becomes 2, 7 becomes 8, 4 becomes 3, and 5 becomes 9. Both
            // checks read the original existingState, so at most one of them applies.
            if ((1 == existingState || 7 == existingState) && dataBean.isRewNew() == prevMonthLastDayBean.isRewNew()) {
                dataBean.setState(existingState + 1);
            }

            if ((4 == existingState || 5 == existingState) && dataBean.isRewNew() == prevMonthLastDayBean.isRewNew()) {
                dataBean.setState(4 == existingState ? 3 : 9);
            }
        }

        // 如果本月最后一天后面有空格，那么允许切换为另一种样式
        if (currDay == daysInMonth && (currDay + firstDayOffset) % 7 != 0 && !CalendarUtil.isFutureDay(currYear, currMonth, currDay)) {
            int nextYear, nextMonth;

            if (currMonth == 12) {
                nextYear = currYear + 1;
                nextMonth = 1;
            } else {
                nextYear = currYear;
                nextMonth = currMonth + 1;
            }

            List<CalendarMonthDataBean> nextMonthData = getMonthData(nextYear, nextMonth);

            if (null == nextMonthData) {
                return dataBean;
            }

            // Only the first entry is read, which setMonthData fills with day 1 of the next month.
            CalendarMonthDataBean nextMonthFirstDayBean = nextMonthData.get(0);

            // With matching isRewNew on both sides, 3 becomes 2, 9 becomes 8, 4 becomes 1 and 5
            // becomes 7, the reverse of the day-1 case.
            if (dataBean.isRewNew() == nextMonthFirstDayBean.isRewNew()) {
                if (3 == existingState || 9 == existingState) {
                    dataBean.setState(existingState - 1);
                }

                if (4 == existingState || 5 == existingState) {
                    dataBean.setState(4 == existingState ? 1 : 7);
                }
            }
        }


        return dataBean;
    }

    /**
     * Static accessor; the value can be replaced by initViews or setSeedDate of any instance.
     */
    public static CalendarDate getBaseDate() {
        return baseDate;
    }

    public static void setBaseDate(CalendarDate cd) {
        CalendarViewAdapter.baseDate = cd;
    }
    /**
     * Changes the given bean in place and returns it. Days after today get 6, beans whose isRewNew
     * is true take the 1/2/3/4 codes, and the others take the 5/7/8/9 codes.
     */
    private CalendarMonthDataBean applyDayState(int day, CalendarMonthDataBean dayState) {
        if (isAfterToday(dayState.getYear(), dayState.getMonth(), dayState.getDay())) {
            dayState.setState(6);
        } else {
            if (dayState.isRewNew()) {
                int resolvedState = resolveMonthState(dayState.getYear(), dayState.getMonth(), dayState.getDay());
                dayState.setState(resolvedState);
            } else {
                int resolvedState = resolveOutsideState(dayState.getYear(), dayState.getMonth(), dayState.getDay());
                dayState.setState(resolvedState);
            }
        }
        return dayState;
    }
    /**
     * Counterpart of resolveOutsideState for beans whose isRewNew is true; it uses the same
     * neighbour searches, which still count only beans whose isRewNew is false.
     */
    private int resolveMonthState(int currYear, int currMonth, int currDay) {
        CalendarMonthDataBean nextDayBean = findBeanForDayPlusOne(currYear, currMonth, currDay, true);
        CalendarMonthDataBean prevDayBean = findBeanForDayMinusOne(currDay);

        if (isAfterToday(currYear, currMonth, currDay)) {
            return 6;
        } else if (hasPrevBean(prevDayBean) && hasNextBean(nextDayBean)) {
            return 4;
        } else if (hasPrevBean(prevDayBean) && !hasNextBean(nextDayBean)) {
            // Following day qualifies, previous one does not.
            return resolveStartState(currYear, currMonth, currDay);
        } else if (!hasPrevBean(prevDayBean) && hasNextBean(nextDayBean)) {
            // Previous day qualifies, following one does not.
            return resolveEndState(currYear, currMonth, currDay);
        } else {
            return resolveFullState(currYear, currMonth, currDay);
        }

    }
    /**
     * Returns 4 for day 1 or a day that starts its row, otherwise 3.
     */
    private int resolveStartState(int currYear, int currMonth, int currDay) {
        if(currDay == 1) return 4;
        if((currDay + CalendarUtil.firstWeekdayOffset(currYear,currMonth,firstDayOfWeek)) % 7 == 1) return 4;
        return 3;
    }
    /**
     * Returns 4 for the month's last day, a day at the end of its row, or the day before today,
     * otherwise 1.
     */
    private int resolveEndState(int currYear,int currMonth, int currDay) {
        if(currDay == CalendarUtil.daysInMonth(currYear, currMonth)) return 4;
        if((CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 0) return 4;
        if(currYear == today.year && currMonth == today.month && currDay + 1 == today.getDay()) return 4;
        return 1;
    }
    /**
     * Same decision order as resolveDefaultState, with 4, 1, 3 and 2 in place of 5, 7, 9 and 8.
     */
    private int resolveFullState(int currYear, int currMonth, int currDay) {
        if ((CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 1) {
            if (currDay == CalendarUtil.daysInMonth(currYear, currMonth)) return 4;
            if (currYear == today.year && currMonth == today.month && currDay + 1 == today.getDay())
                return 4;
        }
        if ((CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 0 && currDay == 1) {
            return 4;
        }
        if (currDay == 1) {
            if (currYear == today.year && currMonth == today.month && currDay + 1 == today.getDay()) {
                return 4;
            }
        }

        if (currDay == 1 || (CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 1) {
            return 1;
        }
        if (currDay == CalendarUtil.daysInMonth(currYear, currMonth) || (CalendarUtil.firstWeekdayOffset(currYear, currMonth, firstDayOfWeek) + currDay) % 7 == 0) {
            return 3;
        }
        if (currYear == today.year && currMonth == today.month && currDay + 1 == today.getDay()) {
            return 3;
        }
        return 2;
    }
    /**
     * Fallback when the request fails; the key is the same "month" string that was sent to the
     * server.
     */
    private void loadLocalMonthData(CalendarDate startDate, String key) {
        CalendarMonthData monthData = null;
        // The DAO is queried only when isOutOfRange returns true; otherwise monthData stays null
        // and an empty list is stored.
        if (CalendarUtil.isOutOfRange(startDate)) {
            monthData = CalendarMonthData.queryCalendarMonthDataByMonthAddAuthorId(key, UserInfo.getAuthorid(App.getInstance()),App.component.getCalendarMonthDao());
        }
        if (monthData== null) {
            storeMonthData(startDate, new ArrayList<CalendarMonthDataBean>());
        } else {
            // The stored JSON is read back through Gson as a bean list.
            List<CalendarMonthDataBean> datas = GsonUtil.getGson().fromJson(monthData.getData(), new TypeToken<List<CalendarMonthDataBean>>() {
            }.getType());
            for (int i = 0; i < datas.size(); i++) {
                // The day is parsed from the two characters at index 8 and 9 of each bean's date;
                // a shorter or non-numeric date throws.
                datas.get(i).setDay(Integer.parseInt(datas.get(i).getDate().substring(8, 10)));
            }
            storeMonthData(startDate, datas);
        }
    }

    /**
     * Every load, whether from the server or local, goes through setMonthData keyed by the date's
     * year and month.
     */
    private void storeMonthData(CalendarDate date, List<CalendarMonthDataBean> datas) {
        CalendarMonthDataWrapper monthDataWrapper = new CalendarMonthDataWrapper(new MonthIndex(date.year, date.month), datas);
        setMonthData(monthDataWrapper);
    }

    /**
     * Declared to throw so that it fits RxJava's Consumer signature; clearing afterwards drops the
     * finished subscription.
     */
    private void onMonthDataLoaded(CalendarDate date, List<CalendarMonthDataBean> data) throws Exception {
        storeMonthData(date, data);
        clearDisposables();
    }

    private void requestMonthData(final CalendarDate startDate) {
        // Returns without a request when isOutOfRange is false, so such months never reach
        // setMonthData.
        if (!CalendarUtil.isOutOfRange(startDate)) {
            return;
        }
        final HashMap<String, String> params = new HashMap<>();
        // The month is zero-padded to two digits: month 3 becomes "03", month 11 stays "11".
        params.put("month", startDate.getYear() + "-" + (startDate.getMonth() < 10 ? "0" + startDate.getMonth() : startDate.getMonth()));
        // The network call runs on the io scheduler and its result is delivered on the Android
        // main thread, so setMonthData and the view update run on the UI thread.
        addDisposable(dataService.getCalendarMonthList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> onMonthDataLoaded(startDate, data), new ApiErrorCallback() {
                    @Override
                    public void onError(Throwable throwable) {
                        // Both the generic error and the server error fall back to local data the
                        // same way.
                        loadLocalMonthData(startDate, params.get("month"));
                        clearDisposables();
                    }

                    @Override
                    public void onServerError(ServerException e) {
                        loadLocalMonthData(startDate, params.get("month"));
                        clearDisposables();
                    }
                }));
    }

    /**
     * Creates the CompositeDisposable on first use, so callers never meet a null container.
     */
    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    /**
     * clear() disposes every subscription still tracked, including other in-flight requests, and
     * leaves the container reusable.
     */
    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }
    /**
     * initViews must run before setDayRenderer, which indexes the three views it creates.
     */
    public CalendarViewAdapter(Context context, OnDateSelectListener dateSelectListener, CalendarAttr.CalendayType type
            , DayRenderer dayRenderer) {
        dataService = new MeApi();
        calendarType = type;
        initViews(context, dateSelectListener);
        setDayRenderer(dayRenderer);
    }
    /**
     * Resets the shared base date, then creates the three reusable pages.
     */
    private void initViews(Context context, OnDateSelectListener dateSelectListener) {
        setBaseDate(new CalendarDate());
        seedDate = CalendarUtil.getSelectedDate();

        for (int i = 0; i < 3; i++) {
            CalendarView2 view = new CalendarView2(context, dateSelectListener);
            // onRefresh goes to resetWeekViews and onReset goes to refreshAllViews.
            view.setOnAdapterSelectListener(new CalendarCallback() {
                @Override
                public void onRefresh() {
                    resetWeekViews();
                }
                @Override
                public void onReset() {
                    refreshAllViews();
                }
            });
            views.add(view);
        }
    }

    /**
     * The first view gets the given renderer and the other two get copies, so the three views
     * never share one renderer object.
     */
    public void setDayRenderer(DayRenderer dayRenderer) {
        views.get(0).setDayRenderer(dayRenderer);
        views.get(1).setDayRenderer(dayRenderer.copy());
        views.get(2).setDayRenderer(dayRenderer.copy());
    }

    /**
     * Does nothing when the adapter is already in month mode or has no views.
     */
    public void switchToMonth() {
        if (views != null && views.size() > 0 && calendarType != CalendarAttr.CalendayType.MONTH) {
            calendarType = CalendarAttr.CalendayType.MONTH;
            // Copies the adapter's position into CalendarPager's static field, which
            // instantiateItem later subtracts from the page position.
            int realCurrent = CalendarPager.currentPosition = currentPosition;
            CalendarDate startDate = views.get(realCurrent % 3).getSeedDate();
            if (!CalendarUtil.isOutOfRange(startDate)) {
                CalendarUtil.clampToValidRange(startDate);
            }
            seedDate = startDate;
            views.get(currentPosition % 3).switchCalendarType(CalendarAttr.CalendayType.MONTH);
            views.get(currentPosition % 3).showDate(seedDate);
            // The neighbouring slots, (currentPosition ± 1) % 3, show the months before and after
            // the seed, so swiping either way lands on an adjacent month.
            views.get((currentPosition - 1) % 3).switchCalendarType(CalendarAttr.CalendayType.MONTH);
            views.get((currentPosition - 1) % 3).showDate(seedDate.modifyMonth(-1));
            views.get((currentPosition + 1) % 3).switchCalendarType(CalendarAttr.CalendayType.MONTH);
            views.get((currentPosition + 1) % 3).showDate(seedDate.modifyMonth(1));
            getCurrentView().setCalendarData(monthDataByIndex, weekDataByIndex, true);
            // Loads the seed's month; setMonthData then gives the new data to the current view.
            requestMonthData(seedDate);
        }
    }
    /**
     * The row is recorded even when the adapter is already in week mode, though the views are
     * rebuilt only on an actual switch.
     */
    public void switchToWeek(int row) {
        selectedWeek = row;
        if (views != null && views.size() > 0 && calendarType != CalendarAttr.CalendayType.WEEK) {
            calendarType = CalendarAttr.CalendayType.WEEK;
            int realCurrent = CalendarPager.currentPosition = currentPosition;
            CalendarDate startDate = views.get(realCurrent % 3).getSeedDate();
            seedDate = startDate;
            views.get(currentPosition % 3).switchCalendarType(CalendarAttr.CalendayType.WEEK);
            views.get(currentPosition % 3).showDate(seedDate);
            views.get(currentPosition % 3).updateWeekRow(row);

            // Each neighbour moves one week from the seed and keeps the same row index.
            views.get((currentPosition - 1) % 3).switchCalendarType(CalendarAttr.CalendayType.WEEK);
            views.get((currentPosition - 1) % 3).showDate(seedDate.modifyWeek(-1));
            views.get((currentPosition - 1) % 3).updateWeekRow(row);

            views.get((currentPosition + 1) % 3).switchCalendarType(CalendarAttr.CalendayType.WEEK);
            views.get((currentPosition + 1) % 3).showDate(seedDate.modifyWeek(1));
            views.get((currentPosition + 1) % 3).updateWeekRow(row);
            getCurrentView().setCalendarData(monthDataByIndex, weekDataByIndex, false);
            // Loads the month before the seed.
            requestMonthData(seedDate.modifyMonth(-1));
        }
    }

    /**
     * 设置当前页
     *
     * @param newSeedDate 生成种子
     */
    public void setSeedDate(CalendarDate newSeedDate) {
        // The new seed also replaces the shared static base date.
        seedDate = newSeedDate;
        setBaseDate(seedDate);

        if (calendarType == CalendarAttr.CalendayType.WEEK) {
            int realCurrent = CalendarPager.currentPosition = currentPosition;
            views.get(realCurrent % 3).showDate(seedDate);
            views.get(realCurrent % 3).updateWeekRow(selectedWeek);
            // With firstDayOfWeek 1 the neighbouring weeks are shown from their end date,
            // otherwise from their start date.
            if (firstDayOfWeek == 1) {
                views.get((realCurrent - 1) % 3).showDate(CalendarUtil.endOfWeek(seedDate.modifyWeek(-1)));
            } else {
                views.get((realCurrent - 1) % 3).showDate(CalendarUtil.startOfWeek(seedDate.modifyWeek(-1)));
            }
            views.get((realCurrent - 1) % 3).updateWeekRow(selectedWeek);
            if (firstDayOfWeek == 1) {
                views.get((realCurrent + 1) % 3).showDate(CalendarUtil.endOfWeek(seedDate.modifyWeek(1)));
            } else {
                views.get((realCurrent + 1) % 3).showDate(CalendarUtil.startOfWeek(seedDate.modifyWeek(1)));
            }
            views.get((realCurrent + 1) % 3).updateWeekRow(selectedWeek);
        } else {
            int realCurrent = CalendarPager.currentPosition = currentPosition;
            views.get(realCurrent % 3).showDate(seedDate);
            // The neighbouring month pages are shown from day 1 of their month.
            CalendarDate last = seedDate.modifyMonth(-1);
            last.setDay(1);
            views.get((realCurrent - 1) % 3).showDate(last);
            CalendarDate next = seedDate.modifyMonth(1);
            next.setDay(1);
            views.get((realCurrent + 1) % 3).showDate(next);
        }
    }

    public ArrayList<CalendarView2> getViews() {
        return views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough.
        return view == (View) object;
    }

    public void refreshAllViews() {
        // Calls refresh on each of the three views; the onReset callback ends up here.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).refresh();
        }
    }

    /**
     * Calls update on every view and puts the selected row back on views in week mode; the
     * onRefresh callback ends up here.
     */
    public void resetWeekViews() {
        for (int i = 0; i < views.size(); i++) {
            CalendarView2 cv = views.get(i);
            cv.update();
            if (cv.getCalendarType() == CalendarAttr.CalendayType.WEEK) {
                cv.updateWeekRow(selectedWeek);
            }
        }
    }

    /**
     * Maps the current position into the three views; slot 1 is used, for example, for position
     * 1000 + 1.
     */
    public CalendarView2 getCurrentView() {
        return views.get(currentPosition % views.size());
    }

    public CalendarAttr.CalendayType getCalendarType() {
        return calendarType;
    }

    @Override
    public int getCount() {
        // A huge count lets the pager scroll without a practical end; every position maps into the
        // three views by % 3.
        return Integer.MAX_VALUE;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions 0 and 1 return null and create no page.
        if (position < 2) {
            return null;
        }
        CalendarView2 calendayView = views.get(position % views.size());
        calendayView.prepare();
        if (calendarType == CalendarAttr.CalendayType.MONTH) {
            // The page's offset from the pager's current position decides the date: position 1002
            // with CalendarPager.currentPosition 1001 shows the next month, or the next week in
            // week mode.
            calendayView.showDate(seedDate.modifyMonth(position - CalendarPager.currentPosition));
        } else {
            calendayView.showDate(seedDate.modifyWeek(position - CalendarPager.currentPosition));
            calendayView.updateWeekRow(selectedWeek);
        }
        // Once the container holds three children, the child in slot position % 3 is removed
        // first, so the reused view is never added twice.
        if (container.getChildCount() == views.size()) {
            container.removeView(views.get(position % 3));
        }
        // While fewer than three children remain the view goes to the front; otherwise it goes to
        // slot position % 3.
        if (container.getChildCount() < views.size()) {
            container.addView(calendayView, 0);
        } else {
            container.addView(calendayView, position % 3);
        }
        return calendayView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the page the pager settled on; getCurrentView and both switch methods read it.
        this.currentPosition = position;
    }

    /**
     * Lets callers set the position directly, for example before setPrimaryItem has run.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }
}
