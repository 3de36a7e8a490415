/*
 * Converts between date strings, Date objects and epoch milliseconds with SimpleDateFormat, and
 * builds short Chinese labels for timestamps. Each method builds its own formatter on each call.
 * The parsing methods print a ParseException and return a fallback: null, 0, false or today's
 * weekday. formatTime chooses a label by comparing calendar fields of the current time and the
 * given time, then hands formatting to getTime.
 */
package com.syvanix.oa.utils;

import com.blankj.utilcode.util.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 定义常量
     **/
    private static String YMD = "yyyy-MM-dd";
    /**
     * Zero-padded date-time pattern used by stringToDateLong, Date2String and checkDate.
     */
    private static String YMD_HMS = "yyyy-MM-dd HH:mm:ss";
    /**
     * Lets checkDate also accept a month written as a single digit.
     */
    private static String YMD_HMS_UNPADDED_MONTH = "yyyy-M-dd HH:mm:ss";

    /**
     * 根据日期获取对应的星期
     */
    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // If parsing fails, cal keeps the current time, so the method returns today's weekday
        // rather than failing.
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        Date date = null;
        try {
            date = f.parse(datetime);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes weekDays
        // directly. For example, a Monday gives 2, then index 1, then 星期一.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    /**
     * 字符串类型---》日期类型
     **/
    public static Date stringToDate(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat(YMD);
        Date date = null;
        try {
            // parse reads only a leading "yyyy-MM-dd", so trailing text such as a time is ignored.
            // Unparseable text leaves date null, and that null is returned.
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static long stringToDateLong(String dateString) {
        SimpleDateFormat sdf = new SimpleDateFormat(YMD_HMS);
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A failed parse returns 0, which cannot be told apart from the epoch itself.
        return date == null ? 0 : date.getTime();
    }

    /**
     * 把日期装换成对应得字符串类型
     **/
    public static String Date2String(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(YMD_HMS);
        return sdf.format(date);
    }

    /**
     * 检验字符串是否是日期格式
     **/
    public static boolean checkDate(String s) {
        SimpleDateFormat sdf = new SimpleDateFormat(YMD_HMS);
        SimpleDateFormat unpaddedMonthFormat = new SimpleDateFormat(YMD_HMS_UNPADDED_MONTH);
        boolean isDate = false;
        Date date;
        try {
            // Both patterns must parse, or the catch returns false. Parsing is lenient, so
            // out-of-range fields such as month 13 roll over instead of failing.
            date = sdf.parse(s);
            Date unpaddedMonthDate = unpaddedMonthFormat.parse(s);
            String formatted = sdf.format(date);
            String unpaddedFormatted = unpaddedMonthFormat.format(unpaddedMonthDate);
            // Formatting the parsed dates back and comparing them with the input rejects
            // rolled-over values and extra trailing text. A one-digit month only matches the
            // unpadded round trip, and a padded one matches the first.
            if (s.equals(formatted) || s.equals(unpaddedFormatted)) {
                isDate = true;
            }
        } catch (Exception e) {
            return isDate;
        }
        return isDate;
    }

    public static String formatTime(final long timeInMillis) {
        String result = "";
        final String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        try {
            Calendar nowTime = Calendar.getInstance();
            Calendar msgTime = Calendar.getInstance();
            msgTime.setTimeInMillis(timeInMillis);

            int nowYear = nowTime.get(Calendar.YEAR);
            int msgYear = msgTime.get(Calendar.YEAR);
            if (nowYear == msgYear) {
                int nowMonth = nowTime.get(Calendar.MONTH);
                int msgMonth = msgTime.get(Calendar.MONTH);
                if (nowMonth == msgMonth) {
                    int nowWeek = nowTime.get(Calendar.WEEK_OF_MONTH);
                    int msgWeek = msgTime.get(Calendar.WEEK_OF_MONTH);
                    // WEEK_OF_MONTH follows the default locale's first day of the week. So "same
                    // week" means the same calendar row, not the last seven days.
                    if (nowWeek == msgWeek) {
                        int nowDay = nowTime.get(Calendar.DAY_OF_MONTH);
                        int msgDay = msgTime.get(Calendar.DAY_OF_MONTH);
                        // Example: a time on the 10th read on the 13th of the same week gives 3,
                        // which shows the 10th's weekday name. A future time in the same week
                        // gives a negative difference and falls to the full date.
                        switch (nowDay - msgDay) {
                            case 0:
                                result = getTime(timeInMillis, "HH:mm");
                                break;
                            case 1:
                                result = "昨天";
                                break;
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                result = weekDays[msgTime.get(Calendar.DAY_OF_WEEK) - 1];
                                break;
                            default:
                                result = getTime(timeInMillis, "yyyy年MM月dd日");
                                break;
                        }
                    } else {
                        result = getTime(timeInMillis, "yyyy年MM月dd日");
                    }
                } else {
                    result = getTime(timeInMillis, "yyyy年MM月dd日");
                }
            } else {
                result = getTime(timeInMillis, "yyyy年MM月dd日");
            }
            return result;
        } catch (Exception e) {
            // Any exception is logged and an empty string is returned.
            LogUtils.e("getTimeString", e.getMessage());
        }
        return "";
    }

    public static String gethourandmin(long recTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(new Date(recTime));
    }

    public static String getTime(long recTime, String format) {
        // Uses the default time zone and locale. getyeartime formats the same way.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(recTime));
    }

    public static String getyeartime(long recTime, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(recTime));
    }
}
