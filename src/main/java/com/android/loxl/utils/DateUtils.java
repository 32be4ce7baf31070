/*
 * Formats dates and durations for display: the current time and date as strings, a count of
 * seconds as H:MM:SS or with Chinese unit markers, a Calendar as yyyy-MM-dd or as month, day and
 * weekday, and the signed seconds between a timestamp and now. The three SimpleDateFormat fields
 * are static state shared by the formatting and parsing methods. Each int getter reads a fresh
 * Calendar on every call.
 */
package com.android.loxl.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat DATE_NODIVIDE_FORMAT = new SimpleDateFormat("yyyyMMdd");

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday, where DAY_OF_WEEK is 1.
     */
    public static final String[] weekDays = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * @return 当前时间的字符串，如“2013-05-01 12:00:00”
     */
    public static String nowTime() {
        return TIME_FORMAT.format(new Date());
    }

    /**
     * @return 当前日期的字符串（无分隔符），如“20130501”
     */
    public static String nowTimeWithDivider() {
        return DATE_NODIVIDE_FORMAT.format(new Date());
    }

    /**
     * @return 当前时间的字符串，如“2013-05-01”
     */
    public static String nowDate() {
        return DATE_FORMAT.format(new Date());
    }

    /**
     * @return 根据一个时间数值（秒，最多一天），获取格式化后的时间字符串，格式为MM:SS，不足一小时不输出小时，如01:23（1分23秒）
     */
    public static String getFormattedUseTime(long useTime) {
        return getFormattedUseTime(useTime, false);
    }

    /**
     * @param longFormat true:输出1分23秒；false:输出01:23
     * @return 根据一个时间数值（秒，最多一天），获取格式化后的时间字符串，格式为MM:SS，不足一小时不输出小时，如01:23（1分23秒）
     */
    public static String getFormattedUseTime(long useTime, boolean longFormat) {
        // Caps the input at one day, so 90000 seconds formats as 24:00:00.
        if (useTime > 86400) {
            useTime = 86400;
        }
        long hour = 0;
        // For example, 3725 seconds gives hour 1 and leaves 125, then min 2 and leaves 5, so the
        // result is 1:02:05, or 1时02分05秒 in long form.
        if (useTime >= 3600) {
            hour = useTime / 3600;
            useTime = useTime - 3600 * hour;
        }

        long min = 0;
        if (useTime >= 60) {
            min = useTime / 60;
            useTime = useTime - 60 * min;
        }
        StringBuilder sb = new StringBuilder();
        // Hours appear only when at least one hour remains and are not zero-padded; minutes and
        // seconds always take two digits.
        if (hour > 0) {
            sb.append(hour);
            if (longFormat) {
                sb.append("时");
            } else {
                sb.append(":");
            }
        }
        sb.append(min >= 10 ? min : "0" + min);
        if (longFormat) {
            sb.append("分");
        } else {
            sb.append(":");
        }
        sb.append(useTime >= 10 ? useTime : "0" + useTime);
        if (longFormat) {
            sb.append("秒");
        }
        return sb.toString();
    }

    /**
     * @param cal 日历
     * @return 日历对应日期的字符串，如“2013-05-01”
     */
    public static String getTravelRecordDate(Calendar cal) {
        return nowDate(cal);
    }

    /**
     * @param cal 日历
     * @return 日历对应日期的字符串，如“2013-05-01”
     */
    public static String nowDate(Calendar cal) {
        // Calendar.MONTH is zero-based, so one is added; January becomes 01.
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        StringBuilder sb = new StringBuilder();
        sb.append(cal.get(Calendar.YEAR)).append("-");
        sb.append(month < 10 ? "0" + month : month).append("-");
        sb.append(date < 10 ? "0" + date : date);

        return sb.toString();
    }

    /**
     * @param oth 时间，格式为yyyy-MM-dd HH:mm:ss，如2013-04-23 13:03:17
     * @return 时间oth到当前系统时间的秒数，如若oth在未来，则返回正数；解析失败返回0
     */
    public static long tillNowSecond(String oth) {
        long timeNow = 0;
        try {
            Date d = TIME_FORMAT.parse(oth);
            Date nowD = new Date();
            // The sign follows oth minus now, so a past time gives a negative count; the division
            // truncates toward zero.
            timeNow = (d.getTime() - nowD.getTime()) / 1000;
        } catch (ParseException e) {
            // A parse failure is printed and 0 is returned, the same result as a time equal to
            // now.
            e.printStackTrace();
        }
        return timeNow;
    }

    /**
     * @return 根据输入的时间，获取显示格式为“M月d日 周x"
     */
    public static String nowDateWithWeek(Calendar cal) {
        int weekDayIdx = cal.get(Calendar.DAY_OF_WEEK) - 1;
        // DAY_OF_WEEK runs from 1 to 7, so the index falls in 0 to 6; any lower value is clamped
        // to Sunday.
        if (weekDayIdx < 0) {
            weekDayIdx = 0;
        }
        int month = cal.get(Calendar.MONTH);
        int date = cal.get(Calendar.DATE);
        StringBuilder sb = new StringBuilder();
        sb.append(" ").append(weekDays[weekDayIdx]);
        // A Calendar on 2013-05-01, a Wednesday, gives 5月1日 周三, with month and day not padded.
        return (month + 1) + "月" + date + "日" + sb.toString();
    }

    public static int year() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR);
    }

    public static int month() {
        Calendar calendar = Calendar.getInstance();
        // Zero-based like Calendar.MONTH, so May returns 4.
        return calendar.get(Calendar.MONTH);
    }

    public static int date() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DATE);
    }

    /**
     * DATE and DAY_OF_MONTH are the same Calendar field, so this returns the same value as date().
     */
    public static int dateOfMonth() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

}
