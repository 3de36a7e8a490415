/*
 * Converts epoch-millisecond timestamps to and from display text. It gives a relative Chinese
 * label measured against the current clock, and pattern-driven parsing and formatting with
 * SimpleDateFormat under Locale.CHINA. Every call builds its own formatter, so nothing is shared
 * between calls.
 */
package com.ralvelor.base.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * 将时间转换成刚刚/几分钟/几天等
     * @param timeStamp Long
     * @return String
     */
    fun convertTimeToFormat(timeStamp: Long): String {
        // Both values are truncated to whole seconds before subtracting; a future timestamp gives
        // a negative count, matches no range and keeps the default label.
        val elapsedSeconds = System.currentTimeMillis() / 1000 - timeStamp / 1000
        var result: String = "刚刚"
        // Ranges are inclusive and touch at their ends, so the earlier branch wins: exactly 60 s
        // stays 刚刚, 3600 s gives 60分钟前 and 7200 s gives 2小时前. Months count as 30 days and years as
        // 360.
        if (elapsedSeconds in 0L..60L) {
            result = "刚刚"
        } else
            if (elapsedSeconds in 60L..60 * 60L) {
                result = (elapsedSeconds / 60).toString()
                result += "分钟前"
            } else
                if (elapsedSeconds in 60 * 60L..24 * 60 * 60L) {
                    result = (elapsedSeconds / (60 * 60)).toString()
                    result += "小时前"
                } else
                    if (elapsedSeconds in 24 * 60 * 60L..30 * 24 * 60 * 60L) {
                        result = (elapsedSeconds / (60 * 60 * 24)).toString()
                        result += "天前"
                    } else
                        if (elapsedSeconds in 30 * 24 * 60 * 60L..12 * 30 * 24 * 60 * 60L) {
                            result = (elapsedSeconds / (60 * 60 * 24 * 30)).toString()
                            result += "个月前"
                        } else
                            if (elapsedSeconds >= 12 * 30 * 24 * 60 * 60) {
                                result = (elapsedSeconds / (60 * 60 * 24 * 30 * 12)).toString()
                                result += "年前"
                            }
        return result
    }

    /**
     * 将 dateString 按照 pattern 格式解析成日期时间毫秒值。
     */
    @Throws(ParseException::class)
    fun getStringToDate(dateString: String, pattern: String): Long {
        val dateFormat = SimpleDateFormat(pattern, Locale.CHINA)
        val date = dateFormat.parse(dateString)
        return date!!.time
    }

    /**
     * 将 date(Long) 按照 pattern 格式转换成日期时间字符串。
     */
    fun getDateToString(date: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.CHINA).format(Date(date))
    }
}
