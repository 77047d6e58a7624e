/*
 * Converts date and time strings between fixed SimpleDateFormat patterns, for display and for age
 * or elapsed-time labels. Most public functions parse the input with one pattern and format the
 * resulting Date with another. When parsing throws a ParseException they return the input
 * unchanged, except convertTimeFormat, which returns null. calculateYearDifference and
 * convertTimeStampToDayMonthYearFormatThree return an empty string for null input. The pattern
 * fields are the only shared state, and no function needs another to be called first.
 */
package com.valvolia.akoneya.utils

import android.annotation.SuppressLint
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object DateUtils {
    /**
     * Each pattern below except YYYY_MM_DD is built once and reused by every call that names it.
     * Locale.ENGLISH keeps month names and AM/PM markers in English whatever the device language.
     */
    @SuppressLint("ConstantLocale")
    private val YYYY_MM_DD_HH_mm_ss: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val HH_mm_ss: SimpleDateFormat = SimpleDateFormat("HH:mm:ss", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val DD_MMM_YYYY: SimpleDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val DD_MMM_YYYY_TWO: SimpleDateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val DD: SimpleDateFormat = SimpleDateFormat("dd", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val MM: SimpleDateFormat = SimpleDateFormat("MM", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val MMMM: SimpleDateFormat = SimpleDateFormat("MMMM", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val YYYY_MM: SimpleDateFormat = SimpleDateFormat("yyyy-MM", Locale.ENGLISH)

    // A new one on each use: the holiday screen parses dates on a worker thread while the main thread binds rows.
    @get:SuppressLint("ConstantLocale")
    private val YYYY_MM_DD: SimpleDateFormat get() = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val MMMM_DD: SimpleDateFormat = SimpleDateFormat("MMMM dd", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val YYYY: SimpleDateFormat = SimpleDateFormat("yyyy", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val DD_MMMM_YYYY: SimpleDateFormat = SimpleDateFormat("dd-MMMM-yyyy", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val H_MM_A: SimpleDateFormat = SimpleDateFormat("h:mm a", Locale.ENGLISH)

    /**
     * The spaces around the colon are part of the output, so a time reads like 02 : 05 PM rather
     * than 02:05 PM.
     */
    @SuppressLint("ConstantLocale")
    private val DD_MMM_YYYY_HH_MM_A: SimpleDateFormat = SimpleDateFormat("dd-MMM-yyyy hh : mm a", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val HH_MM: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)

    @SuppressLint("ConstantLocale")
    private val H_a: SimpleDateFormat = SimpleDateFormat("h a", Locale.ENGLISH)

    /**
     * Age comes from the year alone: the yyyy-MM-dd input is parsed, reformatted as yyyy and
     * subtracted from the current calendar year, so month and day are ignored. A birth year 30
     * below the current one gives "30 Years" even if the birthday is still ahead. Unparseable
     * input comes back as is.
     */
    fun calculateYearDifference(dob: String?): String {
        val currentYear: Int = Calendar.getInstance()[Calendar.YEAR]
        val birthYear: String
        try {
            // Null input returns an empty string before any parsing is tried.
            dob ?: return ""
            val date = YYYY_MM_DD.parse(dob)!!
            birthYear = YYYY.format(date)
        } catch (e: ParseException) {
            return dob.toString()
        }
        return "${currentYear - birthYear.toInt()} Years"
    }

    /**
     * Parses HH:mm and keeps only the hour with its marker, so 14:30 becomes 2 PM and the minutes
     * are lost.
     */
    fun convert24HourTo12HourFormat(originalDate: String): String {
        val outputFormatter = H_a
        val date: Date?
        try {
            date = HH_MM.parse(originalDate)!!
        } catch (e: ParseException) {
            return originalDate
        }

        return outputFormatter.format(date)
    }

    /**
     * Wraps the current epoch milliseconds, giving the same instant as a new Date().
     */
    fun convertSystemTimeToCurrentDate(): Date {
        val currentDate = System.currentTimeMillis()
        return Date(currentDate)
    }


    /**
     * Reverses H_MM_A into 24-hour time: 2:30 PM becomes 14:30. On a parse failure the stack trace
     * is printed and null is returned rather than the input.
     */
    fun convertTimeFormat(time: String): String? {
        return try {
            val formatDate = H_MM_A.parse(time)
            if (formatDate != null) {
                HH_MM.format(formatDate)

            } else null
        } catch (e: ParseException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Every exception is caught inside, so a bad date comes back unchanged rather than being
     * thrown.
     */
    @Throws(ParseException::class)
    fun convertTimeStampToDay(originalDate: String): String {
        try {

            val formatDate = YYYY_MM_DD.parse(originalDate)

            if (formatDate != null) {

                return DD.format(formatDate)
            }
        } catch (e: Exception) {

        }

        return originalDate
    }

    /**
     * Expects a full yyyy-MM-dd HH:mm:ss timestamp. The time part is dropped and the result is a
     * two-digit day, three-letter English month and four-digit year joined by hyphens.
     */
    fun convertTimeStampToDayMonthYearFormat(originalDate: String): String {
        val outputFormatter = DD_MMM_YYYY
        val date: Date?
        try {
            date = YYYY_MM_DD_HH_mm_ss.parse(originalDate)!!
        } catch (e: ParseException) {
            return originalDate
        }
        return outputFormatter.format(date)
    }


    /**
     * Parses the same yyyy-MM-dd input as the age calculation but prints the full month name, for
     * example dd-MMMM-yyyy. Null input yields an empty string.
     */
    fun convertTimeStampToDayMonthYearFormatThree(dob: String?): String {
        val outputFormatter = DD_MMMM_YYYY
        val date: Date?
        try {
            dob ?: return ""
            date = YYYY_MM_DD.parse(dob)!!
        } catch (e: ParseException) {
            return dob.toString()
        }

        return outputFormatter.format(date)
    }

    fun convertTimeStampToDayMonthYearHourMinutePeriod(originalDate: String): String {
        val dayMonthYearHourPeriod = DD_MMM_YYYY_HH_MM_A
        val date: Date?
        try {
            date = YYYY_MM_DD_HH_mm_ss.parse(originalDate)!!
        } catch (e: ParseException) {
            return originalDate
        }

        return dayMonthYearHourPeriod.format(date)
    }


    /**
     * Parses HH:mm:ss and drops the seconds, so 14:05:00 becomes 2:05 PM.
     */
    fun convertTimeStampToHourMinutePeriod(originalDate: String): String {
        val outputFormatter = H_MM_A
        val date: Date?
        try {
            date = HH_mm_ss.parse(originalDate)!!
        } catch (e: ParseException) {
            return originalDate
        }
        return outputFormatter.format(date)
    }

    /**
     * Works like convertTimeStampToDay but returns the two-digit month. Every exception is
     * swallowed, so the declared ParseException never leaves.
     */
    @Throws(ParseException::class)
    fun convertTimeStampToMonth(originalDate: String): String {
        try {
            val formatDate = YYYY_MM_DD.parse(originalDate)
            if (formatDate != null) {
                return MM.format(formatDate)
            }
        } catch (e: Exception) {

        }

        return originalDate
    }

    /**
     * Works like convertTimeStampToMonth but returns the four-digit year. Any failure again
     * returns the input unchanged.
     */
    @Throws(ParseException::class)
    fun convertTimeStampToYear(originalDate: String): String {
        try {

            val formatDate = YYYY_MM_DD.parse(originalDate)

            if (formatDate != null) {

                return YYYY.format(formatDate)
            }
        } catch (e: Exception) {

        }

        return originalDate
    }

    /**
     * Inverse of convertTimestampToDayMonthYearFormat: reads dd-MMM-yyyy with an English short
     * month and writes yyyy-MM-dd.
     */
    fun convertTimeStampToYearMonthDay(originalDate: String): String {
        val dayMonthYear = DD_MMM_YYYY
        val yearMonth = YYYY_MM_DD
        val date: Date?
        try {
            date = dayMonthYear.parse(originalDate)!!
        } catch (e: ParseException) {
            return originalDate
        }
        return yearMonth.format(date)
    }

    /**
     * Builds a relative label from the time elapsed between a yyyy-MM-dd HH:mm:ss value and now.
     * Each unit is a truncated whole count of the same difference, checked from the smallest unit
     * up.
     */
    fun convertTimeToAgo(serverTimeStr: String?): String? {
        if (!MessageUtils.isNotEmpty(serverTimeStr)) {
            return ""
        }

        try {
            val serverDate = YYYY_MM_DD_HH_mm_ss.parse(serverTimeStr!!)
            val difference = Date().time - serverDate?.time!!
            var seconds = TimeUnit.MILLISECONDS.toSeconds(difference)
            var minutes = TimeUnit.MILLISECONDS.toMinutes(difference)
            var hours = TimeUnit.MILLISECONDS.toHours(difference)

            // Worked cases: 45 seconds gives Just now, 90 seconds gives 1 m ago, and 5 hours 59
            // minutes gives 5 h ago. Twenty-four hours or more falls back to the dd-MMM-yyyy date.
            // A time later than now gives a negative difference and so also reads Just now.
            return when {
                seconds < 60 -> {
                    "Just now"
                }
                minutes < 60 -> {
                    "$minutes m ago"
                }
                hours < 24 -> {
                    "$hours h ago"
                }
                else -> {
                    convertTimeStampToDayMonthYearFormat(serverTimeStr)
                }
            }

        } catch (e: ParseException) {
            e.printStackTrace()
        }
        // Reached only when parsing throws a ParseException, so the raw input is shown instead of
        // a label.
        return serverTimeStr
    }

    fun convertTimestampToDayMonthYearFormat(originalDate: String): String {
        val dayMonthYear = DD_MMM_YYYY
        val yearMonth = YYYY_MM_DD
        val date: Date?
        try {
            date = yearMonth.parse(originalDate)!!
        } catch (e: ParseException) {
            return originalDate
        }
        return dayMonthYear.format(date)
    }

    /**
     * Output is the full month name and two-digit day, with no year.
     */
    fun convertTimestampToHolidayDayMonthDayFormat(originalDate: String): String {
        val monthDayYear = MMMM_DD
        val yearMonthDay = YYYY_MM_DD
        val date: Date?
        try {
            date = yearMonthDay.parse(originalDate)!!
        } catch (e: ParseException) {
            return originalDate
        }
        return monthDayYear.format(date)
    }

    fun convertTimestampToHolidayDayMonthFormat(originalDate: String): String {
        val monthFormat = MMMM
        val yearMonthDay = YYYY_MM_DD
        val date: Date?
        try {
            date = yearMonthDay.parse(originalDate)!!
        } catch (e: ParseException) {
            return originalDate
        }
        return monthFormat.format(date)
    }

    /**
     * Despite the name, the output is yyyy-MM: the day is dropped and only year and month remain.
     */
    fun convertTimestampToHolidayDayMonthYearFormat(originalDate: String): String {
        val monthFormat = YYYY_MM
        val yearMonthDay = YYYY_MM_DD
        val date: Date?
        try {
            date = yearMonthDay.parse(originalDate)!!
        } catch (e: ParseException) {
            return originalDate
        }
        return monthFormat.format(date)
    }

    /**
     * Joins the parts with hyphens and reuses the yyyy-MM-dd parser, so the result is dd-MMM-yyyy,
     * or the joined string itself if it does not parse.
     */
    fun convertTimestampToYearMonthDay(year: String, month: String, day: String): String {
        val timestampToDate = "$year-$month-$day"
        return convertTimestampToDayMonthYearFormat(timestampToDate)
    }


}
