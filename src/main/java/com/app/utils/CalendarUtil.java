/*
 * Computes month and week layout for a calendar grid and limits it to a window of twelve months
 * ending with the current month. firstWeekdayOffset parses the first of a month and counts the
 * blank cells before it, for a Sunday-first or Monday-first week chosen by
 * CalendarViewAdapter.firstDayOfWeek. columnOfMonthDay, weekCountOfMonth and weekIndexOfMonth all
 * build on that offset. The view mode and the selected date are static fields shared by every
 * caller. isSelectable and isCurrentPeriod read the mode to decide whether a month or a week is
 * being checked. Months run from 1 to 12 throughout, converted from Calendar's 0-based MONTH.
 */
package com.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

import com.app.adapters.me.calendar.CalendarViewAdapter;
import com.app.application.App;
import com.app.beans.calendar.CalendarDate;
import com.app.beans.calendar.MonthIndex;
import com.app.beans.calendar.WeekIndex;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 日历映射工具类
 */
@SuppressLint("SimpleDateFormat")
public class CalendarUtil {

    private static HashMap<Integer, Integer> column = new HashMap<>();

    /**
     * Shared by all callers; setSelectedDate stores the caller's object itself.
     */
    private static CalendarDate selectedDate = new CalendarDate();

    public static CalendarState getState() {
        return state;
    }

    /**
     * MONTH by default. isSelectable and isCurrentPeriod read it to treat their argument as a
     * month or as a week.
     */
    private static CalendarState state = CalendarState.MONTH;


    //确保不超出权限有效期间
    public static void clampToValidRange(CalendarDate date) {
        // isOutOfRange is true inside the viewable window, so dates outside it are changed here.
        // Year, month and day are all set. Later years snap to the last day of the current month,
        // earlier ones to day 1 of the first month of the window.
        if (!(isOutOfRange(date))) {

            if (date.getYear() >= currentYear()) {
                date.setYear(currentYear());
                date.setMonth(currentMonth());//范围最后为当月
                date.setDay(daysInMonth(currentYear(), currentMonth()));
            } else {
                // The window starts at the month after the current month one year back. In month
                // 12 that is month 1 of this year; in month 5 it is month 6 of last year.
                MonthIndex start = nextMonth(new MonthIndex(currentYear() - 1, currentMonth()));
                date.setYear(start.getYear());
                date.setMonth(start.getMonth());
                date.setDay(1);
            }
        }
    }

    public static void setState(CalendarState state) {
        CalendarUtil.state = state;
    }

    public static void setSelectedDate(CalendarDate date) {
        selectedDate = date;
    }

    public static void resetSelectedDate() {
        selectedDate = new CalendarDate();
    }

    public enum CalendarState {
        MONTH, WEEK
    }

    public static void dispatchIndex(int index) {
    }

    public static void resetState() {
    }

    /**
     * 每月的第一天
     */
    public static Date monthStartDate(int y, int m) {
        // Builds a yyyy-MM-dd string with a two-digit month, so month 3 gives "-03-01", and parses
        // it in the default time zone, giving local midnight of the first day. On a parse error
        // the message is printed and the current moment is returned instead.
        String y_str = y + "";
        String m_str = m + "";
        String d_str = "01";
        if (m > 9) {
            m_str = m + "";
        } else {
            m_str = "0" + m;
        }
        String date = y_str + "-" + m_str + "-" + d_str;
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date parse = new Date();
        try {
            parse = sdf.parse(date);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        return parse;
    }

    public static int currentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int columnOfDay(int year, int month, int day) {
        return columnOfMonthDay(new MonthIndex(year, month), day);
    }

    public static int columnOfDate(CalendarDate date) {
        return columnOfDay(date.getYear(), date.getMonth(), date.getDay());
    }

    public static int columnOfMonthDay(MonthIndex month, int day) {
        // The column is 0-based from the first day of the week. With the first of the month on a
        // Wednesday and a Sunday-first week the offset is 3, so day 5 gives (3 + 5 - 1) % 7 = 0,
        // the Sunday column.
        int lastDays = firstWeekdayOffset(month.getYear(), month.getMonth(), CalendarViewAdapter.firstDayOfWeek);
        return (lastDays + day - 1) % 7;
    }

    public static int screenCellWidth() {
        DisplayMetrics metric = App.getAppContext().getResources()
                .getDisplayMetrics();
        float density = metric.density;
        int widthPixels = metric.widthPixels;
        int heightPixels = metric.heightPixels;

        // Integer division by 7 gives one column's width in pixels and drops any remainder; a
        // width of 1080 gives 154, with 2 pixels left over.
        int splitWidth = widthPixels / 7;

        return splitWidth;
    }

    // 每月第一天是星期几
    public static int firstWeekdayOffset(int y, int m, int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(monthStartDate(y, m));
        // Calendar numbers Sunday 1 through Saturday 7. With offset 1 (a Sunday-first grid) the
        // result is 0 for Sunday up to 6 for Saturday.
        int weekOfMonth = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (offset == 1) {
            return weekOfMonth;
        } else {// 当日历以周一为星期开始
            // Any offset other than 1 lands here, in the Monday-first layout. Adding 5 and
            // wrapping at 7 gives Monday 2 + 5 - 7 = 0, Saturday 7 + 5 - 7 = 5 and Sunday 1 + 5 =
            // 6.
            int offsetDay = calendar.get(Calendar.DAY_OF_WEEK) + 5;
            offsetDay = (offsetDay >= 7 ? offsetDay - 7 : offsetDay);

            return offsetDay;
        }
    }

    // 上个月的天数
    public static int previousMonthDays(int y, int m) {
        // January steps back to December of the previous year, so (y, 1) returns 31.
        if (m > 1) {
            m--;
        } else {
            y--;
            m = 12;
        }
        return daysInMonth(y, m);
    }

    public static int currentMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int currentYear() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    // 表示当月的天数
    public static int daysInMonth(int y, int m) {
        // A month outside 1 to 12 wraps into the next or previous year. Any month above 12 becomes
        // January of y + 1, and any month below 1 becomes December of y - 1.
        if (m > 12) {
            m = 1;
            y++;
        } else if (m < 1) {
            m = 12;
            --y;
        }
        int[] monthsDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        // A year is a leap year when it divides by 4 but not by 100, or when it divides by 400, so
        // a century year is leap only when it divides by 400.
        if (((y % 4 == 0) && (y % 100 != 0)) || (y % 400 == 0)) {
            monthsDays[1] = 29;
        }
        int days = 0;
        try {
            days = monthsDays[m - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }
        return days;
    }

    public static int weekCountOfMonth(int y, int m) {
        // Rows needed are the days plus the leading blank cells, rounded up to whole weeks. A
        // 31-day month with offset 6 gives 37, which is 5 weeks and 2 days, so 6 rows; a 28-day
        // month with offset 0 gives exactly 4.
        int totalDays = daysInMonth(y, m)
                + firstWeekdayOffset(y, m, CalendarViewAdapter.firstDayOfWeek);
        int num = totalDays / 7;
        return (totalDays % 7 == 0) ? num : num + 1;
    }

    // 获取下一个月
    public static MonthIndex nextMonth(MonthIndex mi) {
        // Null input or a month above 12 returns null. December rolls over to January of the next
        // year.
        if (mi == null) {
            return null;
        }
        MonthIndex next = new MonthIndex();
        if (mi.getMonth() < 12) {
            next.setYear(mi.getYear());
            next.setMonth(mi.getMonth() + 1);
        } else if (mi.getMonth() == 12) {
            next.setYear(mi.getYear() + 1);
            next.setMonth(1);
        } else {
            return null;
        }
        return next;
    }

    // 获取上一个月
    public static MonthIndex previousMonth(MonthIndex mi) {
        // Null input or a month below 1 returns null. January rolls back to December of the
        // previous year.
        if (mi == null) {
            return null;
        }
        MonthIndex pre = new MonthIndex();
        if (mi.getMonth() > 1) {
            pre.setMonth(mi.getMonth() - 1);
            pre.setYear(mi.getYear());
        } else if (mi.getMonth() == 1) {
            pre.setMonth(12);
            pre.setYear(mi.getYear() - 1);
        } else {
            return null;
        }
        return pre;
    }

    public static CalendarDate endOfWeek(CalendarDate today) {
        Calendar calendar = Calendar.getInstance();
        String date = today.toString();
        // The pattern yyyy-M-d also accepts zero-padded parts. Moving forward 7 minus DAY_OF_WEEK
        // days reaches the Saturday on or after the date: a Sunday (1) moves 6 days, and a
        // Saturday (7) stays where it is.
        DateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        Date parse = null;
        try {
            parse = sdf.parse(date);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        calendar.setTime(parse);
        int absDiffToSaturday = 7 - calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DAY_OF_MONTH, absDiffToSaturday);
        return new CalendarDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static CalendarDate getSelectedDate() {
        return selectedDate;
    }

    public static CalendarDate startOfWeek(CalendarDate today) {
        Calendar calendar = Calendar.getInstance();
        String date = today.toString();
        DateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        Date parse = new Date();
        try {
            parse = sdf.parse(date);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }
        calendar.setTime(parse);
        // For any day but Sunday this moves back DAY_OF_WEEK minus 1 days, so Monday (2) moves 1 day
        // back. The result is the Sunday on or before the date. If parsing fails, the current date
        // is used.
        if (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            int absDiffToSaturday = Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK);
            calendar.add(Calendar.DAY_OF_MONTH, absDiffToSaturday);
        }
        return new CalendarDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    public static int touchSlop(Context context) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        // The platform's scaled touch slop is how many pixels a touch may move before it counts as
        // a scroll.
        return conf.getScaledTouchSlop();
    }

    // 根据日期获取星期几
    public static String weekdayName(String strDate) {
        String name = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            // 设置日历时间，该字符串 String strDate 需要符合format要求的格式，否则会出现转换异常
            cal.setTime(format.parse(strDate));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If parsing failed, the calendar still holds the current time, so today's weekday is
        // named. The result is a single Chinese weekday character, from 日 for Sunday to 六 for
        // Saturday.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                name += "日";
                break;
            case Calendar.MONDAY:
                name += "一";
                break;
            case Calendar.TUESDAY:
                name += "二";
                break;
            case Calendar.WEDNESDAY:
                name += "三";
                break;
            case Calendar.THURSDAY:
                name += "四";
                break;
            case Calendar.FRIDAY:
                name += "五";
                break;
            case Calendar.SATURDAY:
                name += "六";
                break;
            default:
                break;

        }
        return name;
    }

    public static WeekIndex weekIndexOf(int y, int m, int d) {
        return weekIndexOfMonth(new MonthIndex(y, m), d);
    }

    public static WeekIndex weekIndexOfMonth(MonthIndex mi, int day) {
        WeekIndex weekIndex = new WeekIndex();
        weekIndex.setYear(mi.getYear());
        weekIndex.setMonth(mi.getMonth());
        // Week numbers start at 1. With offset 6, day 1 gives (6 + 0) / 7 + 1 = 1 and day 2 gives
        // 7 / 7 + 1 = 2, the second row.
        weekIndex.setWeekNum((firstWeekdayOffset(mi.getYear(), mi.getMonth(),
                CalendarViewAdapter.firstDayOfWeek) + day - 1) / 7 + 1);
        return weekIndex;
    }

    /**
     * 是否在可查看的范围内（当月及之前的一年内）
     */
    public static boolean isOutOfRange(CalendarDate date) {
        int year = currentYear();
        int month = currentMonth();
        // True only from the month after the current month one year ago through the current month;
        // the day is not checked. In month 5 that covers months 6 to 12 of last year and 1 to 5 of
        // this year.
        if (date.getYear() > year) {
            return false;
        }
        if (date.getYear() == year && date.getMonth() > month) {
            return false;
        }
        //只能看一年的
        if (date.getYear() < year - 1) {
            return false;
        }
        if (date.getYear() == year - 1 && date.getMonth() < month + 1) {
            return false;
        }

        return true;

    }

    /**
     * 是否处于可查看范围的起点或范围之外
     */
    public static boolean isSelectable(CalendarDate date) {

        int year = currentYear();
        int month = currentMonth();
        // In month 5, start is month 6 of last year. In week view, a date in that month matches
        // only when weekIndexOf puts it in week 1, using the current first weekday.
        MonthIndex start = nextMonth(new MonthIndex(year - 1, month));
        if (CalendarUtil.getState() == CalendarState.MONTH) {
            //月视图(传入的是本月日期)
            if (date.getYear() == start.getYear() && date.getMonth() == start.getMonth()) {
                return true;
            }

        } else {
            //周视图(传入的是星期)
            WeekIndex index = CalendarUtil.weekIndexOf(date.getYear(), date.getMonth(), date.getDay());
            if (date.getYear() == start.getYear() && date.getMonth() == start.getMonth() && index.getWeekNum() == 1) {
                return true;
            }
        }
        if (!isOutOfRange(date)) {
            return true;
        }

        return false;

    }


    /** True for a day after today. */
    public static boolean isFutureDay(int y, int m, int d) {
        // Dates are packed as year * 10000 + month * 100 + day. Month and day stay below 100, so
        // integer order equals date order; month 3, day 7 adds 307.
        int today = currentYear() * 10000 + currentMonth() * 100 + currentDay();
        return y * 10000 + m * 100 + d > today;
    }

    public static boolean isDayBeforeToday(int y, int m, int d) {
        // True only when the given day is yesterday. The next day is built with month and year
        // rollover and then compared with today through CalendarDate.equals, so day 31 of month 12
        // becomes day 1 of month 1 in y + 1.
        int totalDay = daysInMonth(y, m);

        CalendarDate date = new CalendarDate(y, m, d);
        CalendarDate today = new CalendarDate(currentYear(), currentMonth(), currentDay());

        if (d == totalDay) {
            if (m == 12) {
                date.setYear(y + 1);
                date.setMonth(1);
                date.setDay(1);
            } else {
                date.setMonth(m + 1);
                date.setDay(1);
            }
        } else {
            date.setDay(d + 1);
        }

        if (date.equals(today)) {
            return true;
        }
        return false;
    }

    public static boolean isCurrentPeriod(CalendarDate date) {
        int year = currentYear();
        int month = currentMonth();
        // In month view, any date in the current month matches. In week view, only a date in the
        // last week row of the current month matches, where weekIndexOf's number equals
        // weekCountOfMonth. Dates outside the viewable window also return true.
        if (CalendarUtil.getState() == CalendarState.MONTH) {
            //月视图(传入的是本月日期)
            if (date.getYear() == year && month == date.getMonth()) {
                return true;
            }

        } else {
            //周视图(传入的是星期)
            int totalWeek = weekCountOfMonth(year, month);
            WeekIndex index = CalendarUtil.weekIndexOf(date.getYear(), date.getMonth(), date.getDay());
            if (date.getYear() == year && date.getMonth() == month
                    && index.getWeekNum() == totalWeek) {
                return true;
            }
        }
        if (!isOutOfRange(date)) {
            return true;
        }
        return false;

    }



}
