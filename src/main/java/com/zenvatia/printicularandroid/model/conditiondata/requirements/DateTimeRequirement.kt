/*
 * Compares the current instant with optional bounds given as text, reading each bound through a
 * fixed list of date patterns.
 */
package com.zenvatia.printicularandroid.model.conditiondata.requirements

import com.zenvatia.printicularandroid.model.PrinticularOrder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Met while now lies between the start and end dates; a missing date leaves that side open, a
 * date that cannot be read fails the condition.
 */
class DateTimeRequirement(
    private val endDate: String?,
    private val startDate: String?
) : Condition {
    override val conditionType: ConditionType = ConditionType.DATE_TIME_REQUIREMENT

    override fun doesMeetCondition(printicularOrder: PrinticularOrder): Boolean {
        val now = Date()
        // Both bounds are inclusive, so a now equal to start or end still passes, and a blank
        // bound is treated like null.
        return try {
            val start = startDate?.takeIf { it.isNotBlank() }?.let { parse(it) }
            val end = endDate?.takeIf { it.isNotBlank() }?.let { parse(it) }
            (start == null || !now.before(start)) && (end == null || !now.after(end))
        } catch (e: ParseException) {
            false
        }
    }

    private fun parse(date: String): Date {
        // The first pattern that parses wins, with the most detailed tried first. A date-only
        // string fails the four time patterns and reads as midnight UTC.
        for (pattern in PATTERNS) {
            val format = SimpleDateFormat(pattern, Locale.US)
            // UTC applies to patterns without a zone; the XXX patterns use the offset written in
            // the string.
            format.timeZone = TimeZone.getTimeZone("UTC")
            try {
                return format.parse(date)!!
            } catch (e: ParseException) {
                // next pattern
            }
        }
        throw ParseException(date, 0)
    }

    companion object {
        private val PATTERNS = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
    }
}
