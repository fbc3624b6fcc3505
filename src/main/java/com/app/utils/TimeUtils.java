/*
 * Turns server date strings into short display labels and answers day-level questions about them.
 * The formatters parse one input with several SimpleDateFormat patterns of falling precision.
 * Because parse reads only as much text as its pattern needs, one string yields its exact minute,
 * the midnight of its day and January 1 of its year; the second counts from those points to now
 * pick the label. The day tests build Calendar instances in the default zone and compare year,
 * month and day fields; their pattern needs seconds, while the formatters need only minutes. Most
 * methods print a parse failure and return an empty string, false or zero.
 */
package com.app.utils;

import android.text.format.Time;

import com.tencent.bugly.crashreport.CrashReport;
import com.ixlefen.authorapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * Picks a label by testing in order. A future time gets the full date with year. Today gets a
     * relative phrase or today's clock time, and yesterday gets 昨天 plus the time. Older dates in
     * the same year get month and day, and dates more than 365 days past January 1 of their year
     * get year-month-day.
     */
    public static String formatRelativeTime(String dateString) {
        if (MiscUtils.isEmptyOrNull(dateString))
            return "";
        try {
            // 声明变量
            Date commentTime;
            Date currentTime;
            long minDiff, dayDiff;
            long yearDiff;
            String strTime;
            // 获取评论时间
            commentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateString);
            currentTime = new Date();
            // 计算时间差（秒）
            minDiff = (currentTime.getTime() - new SimpleDateFormat("yyyy-MM-dd HH:mm")
                    .parse(dateString).getTime())
                    / 1000;
            // 日
            dayDiff = (currentTime.getTime() - new SimpleDateFormat("yyyy-MM-dd").parse(dateString)
                    .getTime())
                    / 1000;
            // 年
            yearDiff = (currentTime.getTime() - new SimpleDateFormat("yyyy").parse(dateString)
                    .getTime())
                    / 1000;
            // Negative only when the time lies ahead of now, so future dates always show in full
            // with year.
            if (minDiff < 0) {
                strTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(commentTime);
            } else if (isToday(dateString)) {
                // Integer division makes this cover 0 to 119 seconds, since 119 / 60 is 1.
                if (minDiff / 60 >= 0 && minDiff / 60 <= 1) {
                    strTime = "刚刚";
                } else if (minDiff / 60 > 1 && minDiff / 60 <= 60) {
                    strTime = minDiff / 60 + "分钟前";
                } else {
                    strTime = "今天 " + new SimpleDateFormat("HH:mm").format(commentTime);
                }
            } else if (isYesterday(dateString)) {
                strTime = "昨天 " + new SimpleDateFormat("HH:mm").format(commentTime);
            } else if (dayDiff > 60 * 60 * 24 * 2 && yearDiff <= 60 * 60 * 24 * 365) {
                strTime = new SimpleDateFormat("MM月dd日 HH:mm").format(commentTime);
            } else if (yearDiff > 60 * 60 * 24 * 365) {
                strTime = new SimpleDateFormat("yyyy年MM月dd日").format(commentTime);
            } else {
                // Reached for instance when input lacks seconds and falls today or yesterday:
                // isToday and isYesterday fail to parse it, and its day began within 48 hours.
                strTime = "";
            }
            return strTime;
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Shows HH:mm while the date's midnight plus one day is still after now, which holds for today
     * and any future day. Dates more than 365 days past January 1 of their year show as
     * yyyy-MM-dd, and all others as MM-dd.
     */
    public static String formatShortDate(String dateString) {
        if (MiscUtils.isEmptyOrNull(dateString))
            return "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateString);
            long curDiff = (System.currentTimeMillis() / 1000);
            long compareDiff = (new SimpleDateFormat("yyyy-MM-dd").parse(dateString).getTime() / 1000);
            long year = (new Date().getTime() - new SimpleDateFormat("yyyy").parse(dateString)
                    .getTime())
                    / 1000;
            // For example, with now at 2024-03-10 15:00, an input of 2024-03-10 09:00 gives a
            // midnight plus 86400 s of 2024-03-11 00:00, which is later, so the result is 09:00.
            if (compareDiff + 60 * 60 * 24 > curDiff) {
                return new SimpleDateFormat("HH:mm").format(date);
            } else if (year > 60 * 60 * 24 * 365) {
                return new SimpleDateFormat("yyyy-MM-dd").format(date);
            } else {
                return new SimpleDateFormat("MM-dd").format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Makes the same three-way choice as formatShortDate, but the two older cases keep the time of
     * day.
     */
    public static String formatShortDateTime(String dateString) {
        if (MiscUtils.isEmptyOrNull(dateString))
            return "";
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateString);
            long year = (new Date().getTime() - new SimpleDateFormat("yyyy").parse(dateString)
                    .getTime())
                    / 1000;
            long curDiff = (System.currentTimeMillis() / 1000);
            long compareDiff = (new SimpleDateFormat("yyyy-MM-dd").parse(dateString).getTime() / 1000);
            if (compareDiff + 60 * 60 * 24 > curDiff) {
                return new SimpleDateFormat("HH:mm").format(date);
            } else if (year > 60 * 60 * 24 * 365) {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
            } else {
                return new SimpleDateFormat("MM-dd HH:mm").format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * H, m and s are unpadded, so 09:05:07 prints as 9:5:7, unlike the zero-padded patterns
     * elsewhere here.
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd H:m:s").format(new Date());
    }

    /**
     * Input needs the full yyyy-MM-dd HH:mm:ss form. A string without seconds fails to parse and
     * yields 0, the same as empty input.
     */
    public static int getDayOfMonth(String dateString) {
        if (MiscUtils.isEmptyOrNull(dateString))
            return 0;
        int dayOfMonth = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(dateString));
            dayOfMonth = c.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfMonth;
    }

    /**
     * 计算开始毫秒数和结束毫秒数之间相差的天数
     *
     * @return 有几天
     */
    public static int daysBetween(long startMillis, long endMillis) {
        // The division truncates toward zero, so 47 hours gives 1 and minus 36 hours gives -1. The
        // divisor, 86400000, fits in an int.
        return (int) ((endMillis - startMillis) / (1000 * 3600 * 24));
    }

    /**
     * Builds M月D日 HH:mm from the parsed month and day plus the raw hour and minute text after the
     * first space. Month and day are unpadded, so 2024-03-05 08:07:00 becomes 3月5日 08:07. Empty
     * input returns null. If the helpers cannot parse the input they return 0, giving 0月0日
     * followed by the time.
     */
    public static String formatChineseDateTime(String dateString) {
        if (MiscUtils.isEmptyOrNull(dateString))
            return null;
        int monthOfYear = TimeUtils.getMonthOfYear(dateString);
        int dayOfMonth = TimeUtils.getDayOfMonth(dateString);
        String[] split = dateString.split(" ");// 空格间隔天数和时分秒
        // The input must hold a space followed by text containing a colon. Otherwise split[1] or
        // timeParts[1] is out of range, and the exception reaches the caller.
        String[] timeParts = split[1].split(":");// :号间隔时分秒
        String chineseDateStr = monthOfYear + "月" + dayOfMonth + "日" + " " + timeParts[0] + ":"
                + timeParts[1];
        return chineseDateStr;
    }

    /**
     * Labels a time today or tomorrow with 今天 or 明天 plus HH:mm, and anything else with MM-dd
     * HH:mm. The day tests need seconds, so input of only yyyy-MM-dd HH:mm always takes the last
     * branch. Failures are also sent to the crash reporter.
     */
    public static String formatRelativeDayTime(String dateTimeString) {
        if (MiscUtils.isEmptyOrNull(dateTimeString))
            return "";
        try {

            Date dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTimeString);
            if (isToday(dateTimeString)) {
                return "今天 " + new SimpleDateFormat("HH:mm").format(dateTime);
            } else if (isTomorrow(dateTimeString)) {
                return "明天 " + new SimpleDateFormat("HH:mm").format(dateTime);
            } else {
                return new SimpleDateFormat("MM-dd HH:mm").format(dateTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return "";
        }
    }

    /**
     * Drops the year and seconds, so 2024-03-05 08:07:00 becomes 03-05 08:07.
     */
    public static String formatMonthDayTime(String dateTimeString) {
        if (MiscUtils.isEmptyOrNull(dateTimeString))
            return "";
        try {
            Date dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(dateTimeString);
            return new SimpleDateFormat("MM-dd HH:mm").format(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
            return "";
        }
    }

    public static int getMonthOfYear(String dateString) {
        if (MiscUtils.isEmptyOrNull(dateString))
            return 0;
        int monthOfYear = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(dateString));
            // Calendar.MONTH counts from 0, so the later increment makes March return 3. The catch
            // returns 0 before the increment, keeping failure at 0.
            monthOfYear = c.get(Calendar.MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        monthOfYear++;
        return monthOfYear;
    }

    /**
     * 获取剩余时间
     */
    public static long getRemainingSeconds(long timestamp) {
        // Both values are in seconds. The result is positive while the timestamp lies ahead and
        // zero or negative once it has passed.
        return timestamp - getCurrentTimeSeconds();
    }

    /**
     * 根据倒数时的时间戳 格式化时间字符串
     *
     * @param expireTime 秒数
     */
    public static String formatExpireCountdown(long expireTime) {

        String expiredFormat = "";
        // The clock is read again for the value that is formatted. For example, an expiry 3725 s
        // ahead passes 01, 02 and 05 to formatHms's resource. Once nothing remains, the expired
        // string resource is returned.
        if (getRemainingSeconds(expireTime) > 0) {
            try {
                expiredFormat = formatHms(getRemainingSeconds(expireTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            expiredFormat = MiscUtils.getStringResource(R.string.expired);
        }
        return expiredFormat;
    }

    public static long getCurrentTimeSeconds() {
        // 获取当前时间，并且转化成秒数
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 判断当前时间是否在[startDeltaHour:startDeltaMin, endDeltaHour:endDeltaMin]时间段内，使用24小时制
     * 如果不在时间段内则返回false
     * <p>
     * eg: 如果传入参数为设置的开始监控时间，结束监控时间 判断是否在监控时间段内
     **/
    public static boolean isInTimeRange(int startDeltaHour, int startDeltaMin,
                                        int endDeltaHour, int endDeltaMin) {
        // Builds start and end on today's date with the given hour and minute, keeping the current
        // seconds. It then checks the current time against both, with both bounds inclusive.
        boolean isInTimeRange = false;

        try {
            long curMillis = System.currentTimeMillis();
            Time curTime;
            Time startTime;
            Time endTime;
            curTime = new Time();
            curTime.set(curMillis);

            startTime = new Time();
            startTime.set(curMillis);
            startTime.hour = startDeltaHour;
            startTime.minute = startDeltaMin;

            endTime = new Time();
            endTime.set(curMillis);
            endTime.hour = endDeltaHour;
            endTime.minute = endDeltaMin;

            // 有可能开始时间是22点，结束时间是07点，这种跨天的情况判断是否在[昨天的开始时间, 今天的结束时间]内，
            // 或者已经过了今天的开始时间
            if (!startTime.before(endTime)) {
                // A start not before the end means the window crosses midnight, for example 22:00
                // to 07:00. The start moves back a day, so 03:00 falls in yesterday 22:00 to today
                // 07:00. Equal start and end make the whole day count.
                startTime.set(startTime.toMillis(true) - 24 * 3600 * 1000);
                if (!curTime.before(startTime) && !curTime.after(endTime)) {
                    isInTimeRange = true;
                }
                // Restores today's start by adding 24 hours back. Any time from it until midnight
                // returns true at once; for example, 23:15 is in a 22:00 to 07:00 window.
                Time todayStartTime = new Time();
                todayStartTime.set(startTime.toMillis(true) + 24 * 3600 * 1000);
                if (!curTime.before(todayStartTime)) {
                    return true;
                }

            } else {
                // Same-day window, for example 09:00 to 18:00: true at 09:00 and at 18:00, false
                // at 18:01.
                if (!curTime.before(startTime) && !curTime.after(endTime)) {
                    isInTimeRange = true;
                } else {
                    isInTimeRange = false;
                }
            }
        } catch (Exception e) {
            // The result keeps whatever value it held when the exception was thrown; before the
            // first check that is false.
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }

        return isInTimeRange;
    }

    /**
     * 判断当前时间是否和目标时间在同一天 偏移8个小时
     *
     * @param targetDateStr 格式 yyyy-MM-dd HH:mm:ss
     */
    public static boolean isSameDayOffset8(String targetDateStr) {
        // Moves both the target and now back 8 hours, then compares date fields, so a day runs
        // from 08:00 to 08:00. For example, 2024-03-05 07:30:00 shifts to 03-04 23:30 and matches
        // a current time of 2024-03-04 20:00. Empty or unparsable input returns false.
        boolean isSameDay = true;
        if (MiscUtils.isEmptyOrNull(targetDateStr)) {
            return false;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(sdf.parse(targetDateStr));
            // 时间偏移8小时
            targetCalendar.add(Calendar.HOUR_OF_DAY, -8);

            Date curDate = new Date();
            // 当前时间
            Calendar curCalendar = Calendar.getInstance();
            curCalendar.setTime(curDate);
            curCalendar.add(Calendar.HOUR_OF_DAY, -8);

            boolean isYearEqual = targetCalendar.get(Calendar.YEAR) == curCalendar.get(Calendar.YEAR);
            boolean isMonthEqual = isYearEqual &&
                    (targetCalendar.get(Calendar.MONTH) == curCalendar.get(Calendar.MONTH));
            boolean isDayEqual = isMonthEqual &&
                    (targetCalendar.get(Calendar.DAY_OF_MONTH) == curCalendar.get(Calendar.DAY_OF_MONTH));
            isSameDay = isYearEqual && isMonthEqual && isDayEqual;
        } catch (Exception e) {
            e.printStackTrace();
            isSameDay = false;
        }
        return isSameDay;

    }

    /**
     * Needs the seconds field; without it parsing fails and the result is false. The time of day
     * is ignored, and only year, month and day are compared.
     */
    public static boolean isToday(String dateString) {
        if (MiscUtils.isEmptyOrNull(dateString))
            return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(dateString));
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date());
            boolean yearEqual = nowCalendar.get(Calendar.YEAR) == c.get(Calendar.YEAR);
            boolean MounthEqual = yearEqual
                    && nowCalendar.get(Calendar.MONTH) == c.get(Calendar.MONTH);
            boolean day = MounthEqual
                    && nowCalendar.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH);
            return day;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uses the same input rule as isToday and matches any hour on the calendar day after today.
     */
    public static boolean isTomorrow(String dateString) {
        if (MiscUtils.isEmptyOrNull(dateString))
            return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(dateString));
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date());
            // 明天的日期，跨月跨年也能正确比较
            nowCalendar.add(Calendar.DAY_OF_MONTH, 1);
            boolean yearEqual = nowCalendar.get(Calendar.YEAR) == c.get(Calendar.YEAR);
            boolean MounthEqual = yearEqual
                    && nowCalendar.get(Calendar.MONTH) == c.get(Calendar.MONTH);
            boolean day = MounthEqual
                    && nowCalendar.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH);
            return day;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For example, on 2024-01-01 an input of 2023-12-31 10:00:00 returns true.
     */
    public static boolean isYesterday(String dateString) {
        if (MiscUtils.isEmptyOrNull(dateString))
            return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.setTime(sdf.parse(dateString));
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(new Date());
            // 昨天的日期，跨月跨年也能正确比较
            nowCalendar.add(Calendar.DAY_OF_MONTH, -1);
            boolean yearEqual = nowCalendar.get(Calendar.YEAR) == c.get(Calendar.YEAR);
            boolean MounthEqual = yearEqual
                    && nowCalendar.get(Calendar.MONTH) == c.get(Calendar.MONTH);
            boolean day = MounthEqual
                    && nowCalendar.get(Calendar.DAY_OF_MONTH) == c.get(Calendar.DAY_OF_MONTH);
            return day;
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @param totalSeconds 总共的秒数
     * @return 格式化后的时间
     */
    public static String formatHms(long totalSeconds) {
        // Splits seconds into hours, minutes and seconds, and zero-pads each value below 10. Hours
        // are not capped at 24, so 90061 s gives 25, 01 and 01. Negative input returns an empty
        // string.
        if (totalSeconds < 0) {
            return "";
        }
        long hour = totalSeconds / 3600;
        totalSeconds = totalSeconds % 3600;
        long minute = totalSeconds / 60;
        totalSeconds = totalSeconds % 60;
        long second = totalSeconds;
        String hur = hour < 10 ? "0" + hour : "" + hour;
        String min = minute < 10 ? "0" + minute : "" + minute;
        String sec = second < 10 ? "0" + second : "" + second;
        // The hms_time string resource decides the order and separators of the three padded parts.
        return String.format(MiscUtils.getStringResource(R.string.hms_time), hur, min, sec);
    }

}
