/*
 * Converts between dates, timestamps and localized weekday names. Weekday names come from string
 * resources, so results follow the app's locale. Parsing and formatting use SimpleDateFormat in
 * the device's default time zone. Timestamps arrive either in seconds, which are multiplied by
 * 1000 before use, or in milliseconds. Day and hour offsets are applied through a lenient
 * Calendar, which rolls over month and day boundaries.
 */
package com.soldedex.homeweather.util;

import android.content.Context;
import android.util.Log;

import com.soldedex.homeweather.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 定义工具类，整理与日期计算相关的工具类
 */

public class DateUtils {

    /**
     * Matches the full weekday name against the resources in order and returns 0 for Sunday up to
     * 6 for Saturday; any other text, null included, gives 7.
     */
    public static int weekdayToIndex(Context context, String weekday) {
        if (context.getResources().getString(R.string.str_sunday).equals(weekday)) {
            return 0;
        } else if (context.getResources().getString(R.string.str_monday).equals(weekday)) {
            return 1;
        } else if (context.getResources().getString(R.string.str_tuesday).equals(weekday)) {
            return 2;
        } else if (context.getResources().getString(R.string.str_wednesday).equals(weekday)) {
            return 3;
        } else if (context.getResources().getString(R.string.str_thursday).equals(weekday)) {
            return 4;
        } else if (context.getResources().getString(R.string.str_friday).equals(weekday)) {
            return 5;
        } else if (context.getResources().getString(R.string.str_saturday).equals(weekday)) {
            return 6;
        }
        return 7;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default time zone and returns epoch milliseconds; wrapping
     * the result in java.sql.Date keeps the same millisecond value.
     */
    public static long parseDateTimeToMillis(String date) {
        Date d = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            d = format.parse(date);
            d = toSqlDate(d);//转换成java.sql.Date
        } catch (Exception e) {
            // A date that does not parse counts as long past.
            return 0;
        }
        return d.getTime();//getTime() 返回一个表示该Date对象的long值，即从GMT时间1970年1月1日零时起的毫秒数
    }

    /**
     * Shifts the time by the default zone's raw offset, minus the zero offset of GMT+00:00, and
     * then formats HH:mm in the default zone. In a zone eight hours ahead of GMT the raw offset is
     * 28,800,000 ms, so the time moves forward eight hours before formatting. Daylight saving is
     * not counted, because only raw offsets are used.
     */
    public static String formatHourMinute(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        TimeZone defaultZone = TimeZone.getDefault();
        TimeZone targetZone = TimeZone.getTimeZone("GMT+00:00");
        long preEightDateSina = time + defaultZone.getRawOffset() - targetZone.getRawOffset();
        Log.i("日出的时间", "preEightDateSina: "+ defaultZone.getRawOffset());
        return simpleDateFormat.format(new Date(preEightDateSina));
    }

    /**
     * Formats as yyyy-MM-dd in the default time zone.
     */
    public static String formatDate(Date d) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(d);
    }

    /**
     * 定义把java.util.Date转换成java.sql.Date的方法
     */
    private static Date toSqlDate(Date d) {
        return new java.sql.Date(d.getTime());
    }

    /**
     * 根据索引（0为周日）获取简短的星期
     */
    public static String getShortWeekdayName(Context context, int index) {
        String weekdayName = "";
        // Index 0 is Sunday through 6 for Saturday, matching weekdayToIndex; any other index,
        // including its 7, gives an empty string.
        switch (index) {
            case 0:
                weekdayName = context.getResources().getString(R.string.str_sun);
                break;
            case 1:
                weekdayName = context.getResources().getString(R.string.str_mon);
                break;
            case 2:
                weekdayName = context.getResources().getString(R.string.str_tues);
                break;
            case 3:
                weekdayName = context.getResources().getString(R.string.str_wednes);
                break;
            case 4:
                weekdayName = context.getResources().getString(R.string.str_thurs);
                break;
            case 5:
                weekdayName = context.getResources().getString(R.string.str_fri);
                break;
            case 6:
                weekdayName = context.getResources().getString(R.string.str_satur);
                break;
        }
        return weekdayName;
    }

    /**
     * 根据输入的字符串获取简短的星期，例“星期天”简称“周日”
     */
    public static String getShortWeekdayFromPattern(Context context, String pattern, String time) {
        // Parses time with the caller's pattern, then reads the weekday from a Calendar in the
        // default zone and returns the short name from getShortWeekday.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        try {
            Date d = format.parse(time);
            calendar.setTime(d);
        } catch (ParseException e) {
            // A date that does not parse has no weekday.
            e.printStackTrace();
            return "";
        }
        return getShortWeekday(context, calendar);
    }

    /**
     * 根据Calendar获取简短的星期
     */
    public static String getShortWeekday(Context context, Calendar calendar) {
        String weekday = "";
        // Calendar's DAY_OF_WEEK constants run from SUNDAY to SATURDAY, and each one maps to its
        // short-name resource.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY://    周日
                weekday = context.getResources().getString(R.string.str_sun);
                break;
            case Calendar.MONDAY://    周一
                weekday = context.getResources().getString(R.string.str_mon);
                break;
            case Calendar.TUESDAY:
                weekday = context.getResources().getString(R.string.str_tues);
                break;
            case Calendar.WEDNESDAY:
                weekday = context.getResources().getString(R.string.str_wednes);
                break;
            case Calendar.THURSDAY:
                weekday = context.getResources().getString(R.string.str_thurs);
                break;
            case Calendar.FRIDAY:
                weekday = context.getResources().getString(R.string.str_fri);
                break;
            case Calendar.SATURDAY:
                weekday = context.getResources().getString(R.string.str_satur);
                break;
        }
        return weekday;
    }

    /**
     * 格式化日期范围（增加天数）
     */
    public static String formatDateRange(String pattern, int index, long time) {
        // Builds "start - end", with the start at time and the end index days later, each
        // formatted with pattern and its dashes turned into dots. For example, with pattern
        // yyyy-MM-dd and a start on day 30 of a 31-day month, index 3 puts the end on day 2 of the
        // next month.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date startDate = new Date(time);
        Calendar calendar = addDaysToCalendar(time, Calendar.getInstance(), index);
        Date endDate = null;
        try {
            // Formatting and then parsing the end date drops whatever the pattern does not show,
            // such as the time of day, before it is formatted again.
            endDate = format.parse(format.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new StringBuilder().append(format.format(startDate).replace("-", ".")).append(" - ").append(format.format(endDate).replace("-", ".")).toString();
    }

    /**
     * 获取几天之后的星期[几天之后，例今天星期一，为获取2天之后的星期，则index=2]
     */
    public static String getWeekdayAfterDays(String pattern, int index, Context context) {
        // Starts from the current moment, adds index days through the Calendar date field (rolling
        // into the next month when needed) and returns the short weekday; index 2 on a Monday
        // gives Wednesday's short name.
        Date currentTime = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentTime);
        int date = calendar.get(Calendar.DATE);
        date += index;
        calendar.set(Calendar.DATE, date);
        return getShortWeekday(context, calendar);
    }

    /**
     * 格式化日期范围方法（增加天数）
     */
    public static String formatDateRangeSeconds(String pattern, int index, Context context, long seconds) {
        // Same as formatDateRange, but the start is given in seconds and converted to milliseconds
        // for both the start and the end.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        //必须*1000
        Date startDate = new Date(seconds * 1000);
        Calendar calendar = addDaysToCalendar(seconds * 1000, Calendar.getInstance(), index);
        Date endDate = null;
        try {
            endDate = format.parse(format.format(calendar.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new StringBuilder().append(format.format(startDate).replace("-", ".")).append(" - ").append(format.format(endDate).replace("-", ".")).toString();
    }

    /**
     * 根据时间戳，格式化时间
     */
    public static String formatTimestamp(String pattern, long seconds) {
        // Zero seconds is treated as no value and yields an empty string rather than the epoch.
        if (seconds == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(seconds * 1000));

    }

    /**
     * 格式化时间（小时差）
     */
    public static String formatHourOffset(String pattern, long seconds, int index) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(seconds * 1000));
        // Setting HOUR_OF_DAY below zero lets the lenient Calendar borrow from the previous day:
        // 01:00 with index 3 becomes 22:00 of the day before.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - index);
        return format.format(calendar.getTime());
    }

    public static String getHour(Date d) {
        // Pattern H gives the hour of day from 0 to 23 without a leading zero, e.g. 7 rather than
        // 07.
        SimpleDateFormat sd = new SimpleDateFormat("H");
        return sd.format(d);
    }

    /**
     * Date增加interval天
     */
    private static Calendar addDaysToCalendar(long time, Calendar calendar, int interval) {
        // Writes into the calendar the caller passes and returns that same object; a date past the
        // end of the month is normalized into the next month.
        calendar.setTime(new Date(time));
        int date = calendar.get(Calendar.DATE);
        date += interval;
        calendar.set(Calendar.DATE, date);
        return calendar;
    }

    /**
     * 根据输入的字符串获取完整的星期
     */
    public static String getFullWeekdayFromPattern(Context context, String pattern, String time) {

        // Same flow as getShortWeekdayFromPattern, but returns the full weekday name.
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Calendar calendar = Calendar.getInstance();

        try {
            Date d = format.parse(time);
            calendar.setTime(d);
        } catch (ParseException e) {
            // A date that does not parse has no weekday.
            e.printStackTrace();
            return "";
        }
        return getFullWeekday(context, calendar);
    }

    // 根据输入的Calendar获取完整的星期
    public static String getFullWeekday(Context context, Calendar calendar) {
        String weekday = "";
        // Maps DAY_OF_WEEK to the full-name resources, which are the same strings weekdayToIndex
        // matches, so this output can be turned back into an index.
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekday = context.getResources().getString(R.string.str_sunday);
                break;
            case Calendar.MONDAY:
                weekday = context.getResources().getString(R.string.str_monday);
                break;
            case Calendar.TUESDAY:
                weekday = context.getResources().getString(R.string.str_tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekday = context.getResources().getString(R.string.str_wednesday);
                break;
            case Calendar.THURSDAY:
                weekday = context.getResources().getString(R.string.str_thursday);
                break;
            case Calendar.FRIDAY:
                weekday = context.getResources().getString(R.string.str_friday);
                break;
            case Calendar.SATURDAY:
                weekday = context.getResources().getString(R.string.str_saturday);
                break;
        }
        return weekday;
    }

    /**
     * 根据毫秒时间戳，格式化时间
     */
    public static String formatTimestampWithPattern(String pattern, long time) {
        // Takes milliseconds, unlike formatTimestamp, which takes seconds; zero yields an empty
        // string.
        if (time == 0) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(new Date(time));

    }
}
