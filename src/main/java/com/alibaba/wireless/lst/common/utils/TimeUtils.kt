/*
 * Formats epoch-millisecond timestamps with a pattern in the default locale. It also checks
 * whether a timestamp falls on the current calendar day in the default time zone.
 */
package com.alibaba.wireless.lst.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object TimeUtils {
    fun formatTimestamp(timestamp: Long, pattern: String = "MM.dd HH:mm"): String {
        // A new formatter is created on each call, because SimpleDateFormat instances are not
        // thread-safe.
        val f = SimpleDateFormat(
            pattern,
            Locale.getDefault()
        )
        val date = Date(timestamp)
        return f.format(date)
    }

    fun isToday(timestamp: Long): Boolean {
        val now = Calendar.getInstance()
        val year = now[Calendar.YEAR]
        val month = now[Calendar.MONTH]
        val day = now[Calendar.DAY_OF_MONTH]

        // Today's fields must be read before this line, because the same Calendar is reused for
        // the timestamp.
        now.setTimeInMillis(timestamp)
        val year1 = now[Calendar.YEAR]
        val month1 = now[Calendar.MONTH]
        val day1 = now[Calendar.DAY_OF_MONTH]

        return year == year1 && month == month1 && day == day1
    }
}
