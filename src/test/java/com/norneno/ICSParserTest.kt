/*
 * Checks the calendar parser by wrapping the given property lines in a single event with a fixed
 * uid and summary. It then reads back the start times of the expanded occurrences. The cases cover
 * weekly and monthly recurrence rules, a long-running daily series, time zone conversion, and the
 * place and tags taken from the location and description.
 */
package com.norneno

import com.norneno.data.service.ICSParser
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ICSParserTest {
    /**
     * Uses the JVM default zone, so start times given without a zone compare exactly as written.
     */
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

    /**
     * Joins the lines with CRLF, the line ending of the calendar format.
     */
    private fun parse(vararg lines: String) =
        ICSParser().parse((listOf("BEGIN:VCALENDAR", "BEGIN:VEVENT", "UID:e", "SUMMARY:Termin") + lines + listOf("END:VEVENT", "END:VCALENDAR")).joinToString("\r\n"))

    private fun starts(vararg lines: String) = parse(*lines).map { format.format(it.startDate) }

    @Test
    fun weeklyRulesFollowBydayCountUntilAndExdate() {
        // A Monday start with Monday and Wednesday and COUNT=4 yields both days in two consecutive
        // weeks.
        assertEquals(
            listOf("2026-01-05 10:00", "2026-01-07 10:00", "2026-01-12 10:00", "2026-01-14 10:00"),
            starts("DTSTART:20260105T100000", "RRULE:FREQ=WEEKLY;BYDAY=MO,WE;COUNT=4")
        )
        // Excluded days still count toward COUNT.
        assertEquals(
            listOf("2026-01-04 10:00", "2026-01-18 10:00"),
            starts("DTSTART:20260104T100000", "RRULE:FREQ=WEEKLY;COUNT=3", "EXDATE:20260111T100000")
        )
        // INTERVAL=2 skips every other week, and UNTIL stops the series after three fortnightly
        // Mondays.
        assertEquals(
            listOf("2026-01-05 18:00", "2026-01-19 18:00", "2026-02-02 18:00"),
            starts("DTSTART:20260105T180000", "RRULE:FREQ=WEEKLY;INTERVAL=2;UNTIL=20260215T000000Z")
        )
    }

    @Test
    fun monthlyRulesFindTheOrdinalWeekdayTheDayAndTheSetPosition() {
        // -1FR selects the last Friday of each month.
        assertEquals(
            listOf("2026-01-30 19:00", "2026-02-27 19:00", "2026-03-27 19:00"),
            starts("DTSTART:20260130T190000", "RRULE:FREQ=MONTHLY;BYDAY=-1FR;COUNT=3")
        )
        // Series that start in the middle of a month.
        assertEquals(
            listOf("2026-01-13 19:00", "2026-02-10 19:00", "2026-03-10 19:00"),
            starts("DTSTART:20260113T190000", "RRULE:FREQ=MONTHLY;BYDAY=2TU;COUNT=3")
        )
        // This start is a Friday that is not the last one of its month, so it is not emitted and
        // the series begins at the next matching day.
        assertEquals(
            listOf("2026-01-30 19:00", "2026-02-27 19:00"),
            starts("DTSTART:20260116T190000", "RRULE:FREQ=MONTHLY;BYDAY=-1FR;COUNT=2")
        )
        // Months without a 31st are left out.
        assertEquals(
            listOf("2026-01-31 10:00", "2026-03-31 10:00", "2026-05-31 10:00"),
            starts("DTSTART:20260131T100000", "RRULE:FREQ=MONTHLY;COUNT=3")
        )
        // The last weekday of each month.
        assertEquals(
            listOf("2026-01-30 09:00", "2026-02-27 09:00", "2026-03-31 09:00"),
            starts("DTSTART:20260130T090000", "RRULE:FREQ=MONTHLY;BYDAY=MO,TU,WE,TH,FR;BYSETPOS=-1;COUNT=3")
        )
    }

    @Test
    fun aDailySeriesBegunLongAgoStillReachesThePresent() {
        // The start lies 600 days in the past at 10:00 and carries no zone.
        val start = SimpleDateFormat("yyyyMMdd'T'100000", Locale.US).format(Date(System.currentTimeMillis() - 600 * 86_400_000L))
        // Passes only if expanding an open-ended daily rule gets past the hundreds of past
        // occurrences and yields at least one after now.
        assertTrue(parse("DTSTART:$start", "RRULE:FREQ=DAILY").any { it.startDate.after(Date()) })
    }

    @Test
    fun timesFollowTheirZoneAndTheDescriptionGivesPlaceAndTags() {
        // The escaped comma becomes a plain comma, and the escaped n starts a new description
        // line, which separates the Ort line from the tags.
        val event = parse(
            "DTSTART;TZID=America/New_York:20260105T100000", "DTEND:20260105T170000Z",
            "LOCATION:Gemeindehaus\\, Saal", "DESCRIPTION:Ort: Kleiner Saal\\nMit #Musik und #jugend"
        ).single()
        val utc = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // New York is five hours behind UTC in January, so 10:00 there becomes 15:00 UTC.
        assertEquals("2026-01-05 15:00", utc.format(event.startDate))
        // The end carries Z, so it stays 17:00 UTC.
        assertEquals("2026-01-05 17:00", utc.format(event.endDate!!))
        assertEquals("Gemeindehaus, Saal", event.locationRaw)
        // The place is read from the Ort line of the description, not from LOCATION.
        assertEquals("Kleiner Saal", event.place)
        // Tags lose their hash sign and are lowercased, so #Musik becomes musik.
        assertEquals(setOf("musik", "jugend"), event.tags)
    }
}
