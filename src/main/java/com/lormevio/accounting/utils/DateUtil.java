package com.lormevio.accounting.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期的格式、解析与计算。格式对象每次新建，可在任意线程使用。
 */
public class DateUtil {
    public static final String DAY_PATTERN = "yyyy-MM-dd";

    /** yyyy-MM-dd */
    public static SimpleDateFormat getDayFormat() {
        return new SimpleDateFormat(DAY_PATTERN, Locale.CHINA);
    }

    /** yyyy年MM月dd日 */
    public static DateFormat getDay1Format() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
    }

    /** yyyy/MM/dd */
    public static DateFormat getDay2Format() {
        return new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    }

    /** yyyyMMdd */
    public static DateFormat getDay3Format() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    }

    /** yyyy.MM.dd */
    public static DateFormat getDayDotFormat() {
        return new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static DateFormat getDayTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    /** yyyy-MM-dd HH:mm:ss.SSS */
    public static DateFormat getDetailTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    }

    /** HH:mm */
    public static SimpleDateFormat getHourMinuteFormat() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA);
    }

    /** yyyy-MM */
    public static DateFormat getYearMonthFormat() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA);
    }

    /** yyyy年MM月 */
    public static DateFormat getYearMonth1Format() {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA);
    }

    /** 按 yyyy-MM-dd 格式化，null 得 null */
    public static String formatDate(Date date) {
        return formatDate(date, DAY_PATTERN);
    }

    public static String formatDate(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 按 yyyy-MM-dd 解析，空或不能解析时为 null */
    public static Date parseDate(String text) {
        return parseDate(text, DAY_PATTERN);
    }

    public static Date parseDate(String text, String pattern) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** 把时分秒毫秒清零，留在当天 0 点 */
    public static void setDayZeroTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /** 今天 0 点 */
    public static Calendar getDayZeroTimeCal() {
        Calendar calendar = Calendar.getInstance();
        setDayZeroTime(calendar);
        return calendar;
    }

    /** 两个日期相隔的自然天数，end 早于 start 时为负 */
    public static long daysBetween(Date start, Date end) {
        Calendar s = Calendar.getInstance();
        s.setTime(start);
        setDayZeroTime(s);
        Calendar e = Calendar.getInstance();
        e.setTime(end);
        setDayZeroTime(e);
        // 日历天相减，夏令时的一小时差由四舍五入抹去
        return Math.round((e.getTimeInMillis() - s.getTimeInMillis()) / (24d * 60 * 60 * 1000));
    }

    /** 以 yyyy-MM-dd 开头的时间文字是否是今天 */
    public static boolean isNow(String time) {
        return time != null && time.startsWith(formatDate(new Date()));
    }

    /** 前一天，yyyy-MM-dd */
    public static String lastDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return formatDate(calendar.getTime());
    }
}
