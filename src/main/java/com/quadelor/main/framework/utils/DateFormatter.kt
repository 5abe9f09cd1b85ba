/*
 * Builds date texts for the screens and formats or parses the API's date strings. Screen texts use
 * the given locale. API strings use Locale.US, so their output does not change with the device's
 * default locale. A null date formats as an empty string, and an unparsable or null API string
 * parses to null.
 */
package com.quadelor.main.framework.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date texts of the screens and the date formats of the site's API. A null locale means the default one.
 */
object DateFormatter {

    private const val LOCALE_DATE = "yyyy-MM-dd"
    private const val LOCALE_DATE_TIME = "yyyy-MM-dd HH:mm:ss"

    /**
     * A new SimpleDateFormat on each call, so no formatter state is shared between threads.
     */
    private fun format(pattern: String, date: Date?, locale: Locale?): String =
            if (date == null) "" else SimpleDateFormat(pattern, locale ?: Locale.getDefault()).format(date)

    fun formatDateWithFullMonthNameAndYear(date: Date?, locale: Locale?): String = format("d MMMM yyyy", date, locale)

    fun formatDateWithFullMonthName(date: Date, locale: Locale?): String = format("d MMMM", date, locale)

    fun formatDateOnlyTime(date: Date?, locale: Locale?): String = format("HH:mm", date, locale)

    fun formatLocaleDateWithoutTime(date: Date?): String = format(LOCALE_DATE, date, Locale.US)

    /**
     * This pattern includes the time, unlike the one formatLocaleDateWithoutTime writes.
     */
    fun parseLocaleDate(date: String?): Date? = try {
        date?.let { SimpleDateFormat(LOCALE_DATE_TIME, Locale.US).parse(it) }
    } catch (e: ParseException) {
        null
    }

    /**
     * "<today>, HH:mm" or "<yesterday>, HH:mm" for the last two days, else the full date.
     */
    fun formatHumanDate(date: Date, locale: Locale?, today: String, yesterday: String): String {
        val day = Calendar.getInstance().apply { time = date }
        val now = Calendar.getInstance()
        // Midnight-to-midnight difference, rounded so a 23- or 25-hour day across a
        // daylight-saving change still counts as 1. Yesterday at 23:50 gives 1, and a future date
        // gives a negative count and the full date.
        val daysAgo = Math.round((startOfDay(now) - startOfDay(day)) / (24 * 60 * 60 * 1000.0))
        return when (daysAgo) {
            0L -> "$today, ${formatDateOnlyTime(date, locale)}"
            1L -> "$yesterday, ${formatDateOnlyTime(date, locale)}"
            else -> formatDateWithFullMonthNameAndYear(date, locale)
        }
    }

    /**
     * Works on a clone, so the caller's calendar keeps its time.
     */
    private fun startOfDay(calendar: Calendar): Long = (calendar.clone() as Calendar).apply {
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
