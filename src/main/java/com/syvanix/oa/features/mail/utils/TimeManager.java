/*
 * Formats a millisecond timestamp for the mail screens in the device's default time zone; zero and
 * negative values give an empty string.
 */
package com.syvanix.oa.features.mail.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 邮件时间的显示格式。
 */
public class TimeManager {
    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * 如 "2020年01月22日 09:30 星期三"；没有时间(-1)时为空
     */
    public static String getWeekTime2(long time) {
        if (time <= 0) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes WEEK: a
        // Wednesday gives 4, then WEEK[3], 星期三. A fresh SimpleDateFormat per call avoids sharing
        // that non-thread-safe class.
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(new Date(time)) + " " + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 如 "2020-01-22 09:30"；没有时间(-1)时为空
     */
    public static String getMailTime(long time) {
        if (time <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
