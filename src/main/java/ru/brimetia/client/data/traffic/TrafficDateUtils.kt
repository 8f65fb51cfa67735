/*
 * Turns epoch milliseconds into yyyy-MM-dd day strings in UTC and shifts such strings by whole
 * days.
 */
package ru.brimetia.client.data.traffic

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal object TrafficDateUtils {
    fun todayUtc(nowMs: Long = System.currentTimeMillis()): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(Date(nowMs))

    fun minusDays(
        day: String,
        days: Long,
    ): String {
        // A fresh formatter is built on each call because SimpleDateFormat instances are not safe
        // to share across threads.
        val fmt =
            SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        // The calendar and the formatter both use UTC, so shifting a day can never cross into a
        // different local date.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US)
        // An unparsable day falls back to the current date
        cal.time =
            try {
                fmt.parse(day)
            } catch (e: Exception) {
                null
            } ?: Date()
        // A negative days value moves the date forward instead of back.
        cal.add(Calendar.DAY_OF_YEAR, -days.toInt())
        return fmt.format(cal.time)
    }
}
