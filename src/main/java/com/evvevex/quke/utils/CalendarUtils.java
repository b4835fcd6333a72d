/*
 * Static date helpers that work in the device's default time zone and locale. They truncate
 * timestamps to midnight and format millisecond timestamps with the pattern constants. They can
 * also pick a pattern by whether a time falls in the current year, measure the gap between two
 * timestamps in days and hours or in minutes, and choose a greeting for the current hour.
 */
package com.evvevex.quke.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历工具类
 */
public final class CalendarUtils {

    public final static String TIME_TYPE = "yyyy.MM.dd";
    public final static String TIME_TYPE_1= "MM.dd";
    public final static String TIME_TYPE_2 = "yyyy.MM.dd";
    public final static String TIME_TYPE3 = "yyyy年MM月dd日";

    /**
     * The patterns with a time part put two spaces between the date and the time.
     */
    public final static String TIME_SECOND_TYPE = "yyyy.MM.dd  HH:mm:ss";
    public final static String TIME_MINUTE_TYPE = "yyyy.MM.dd  HH:mm";

    /**
     * 86,400,000 ms, treated as a fixed-length day.
     */
    private static final long MS_PER_DAY = 24 * 60 * 60 * 1000;

    private CalendarUtils() {
    }

    /**
     * @param t 时间戳（毫秒级）
     * @return 时间
     */
    public static long toDateOnly(final long t) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t);
        return toDateOnly(cal).getTimeInMillis();
    }

    /**
     * @param cal Calendar 实例
     * @return 时间
     */
    public static Calendar toDateOnly(final Calendar cal) {
        // The clone keeps the source's time zone, and clear zeroes the hour, minute, second and
        // millisecond, so setting only the date yields midnight of that day.
        final Calendar day = (Calendar) cal.clone();
        day.clear();
        day.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        return day;
    }


    /**
     * 格式化日期
     *
     * @param time 要格式化的日期
     * @param type 格式化的方式
     * @return 格式化之后的时间
     */
    public static String longToString(long time, final String type) {
        SimpleDateFormat f = new SimpleDateFormat(type);
        Date date = new Date(time);
        return f.format(date);
    }





    public static String longToString(long time, final String type,final String ltype) {

        long create_year = CalendarUtils.toGetYear(time);
        long currentYear = CalendarUtils.toGetYear(Calendar.getInstance().getTimeInMillis());
        SimpleDateFormat f;
        // A time in the current year uses type and any other year uses ltype, so a caller can pass
        // for example MM.dd for this year and yyyy.MM.dd otherwise.
        if(create_year == currentYear){
            f = new SimpleDateFormat(type);
        }else {
            f = new SimpleDateFormat(ltype);
        }
        Date date = new Date(time);
        return f.format(date);
    }


    /**
     * 获取年份
     *
     * @param time 时间戳（毫秒级）
     * @return 返回年份
     */
    public static long toGetYear(long time) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return cal.get(Calendar.YEAR);
    }
    /**
     * 计算日期差
     * @param startDate
     * @param endDate
     * @return
     */
    public static String distanceTime(long startDate,long endDate){
        String time = null;
        Log.e("time:",startDate+"\n"+endDate);
        // The result is null when startDate is 0 or earlier than endDate, so callers must handle
        // null; startDate is expected to be the later time.
        if(startDate == 0){
            return  time;
        }
        if(startDate == 0){
            return  time;
        }
        if(startDate<endDate){
            return  time;
        }
        long diff = startDate - endDate;

        // For example, a diff of 90,061,000 ms gives 1 day, 1 hour and 1 minute, which is returned
        // as "1天1小时", while a diff of 600,000 ms returns "10分钟".
        long day = diff / MS_PER_DAY;
        long hour = (diff - day * MS_PER_DAY) / (60*60*1000);
        long min = ((diff - day * MS_PER_DAY) - hour * (60*60*1000))/ (60*1000);
        // Minutes are shown only when the gap is under one hour, and seconds are always dropped.
        if(day>0||hour>0){
            time = day+"天"+hour+"小时";
        }else {
            time = String.valueOf(min)+"分钟";
        }
        return time;
    }


    /**
     * 判断早中晚好
     * 小于11点为早上好
     * 大于11点小于13点为中午好
     * 大于13点小于17点为下午好
     * 大于17小于24点为晚上好
     */
    public static String getGreetingsWord() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23, and each boundary hour belongs to the later greeting: 11
        // gives 中午好, 13 gives 下午好, and 17 or later gives 晚上好.
        if (hour >= 0 && hour < 11) {
            return "早上好!";
        } else if (11 <= hour && hour < 13) {
            return "中午好!";
        } else if (13 <= hour && hour < 17) {
            return "下午好!";
        } else {
            return "晚上好!";
        }
    }
}
