/*
 * Turns iCalendar text into ChurchEvent objects and expands recurring events into single
 * instances. parse joins folded lines, collects the properties of each VEVENT block and builds one
 * master event at END:VEVENT. When the master's RRULE parses, expandRecurrence replaces it with
 * concrete instances. Expansion walks period by period from DTSTART: generateCandidatesForPeriod
 * yields the dates inside the current period, BYSETPOS trims them, and advanceCalendar steps to
 * the next period. All calendar arithmetic uses the device's default time zone and locale, so
 * instance times, EXDATE matching and instance ids follow that zone.
 */
package com.norneno.data.service

import com.norneno.data.model.ChurchEvent
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class ICSParser {

    /**
     * Holds the parsed RRULE parts. interval is at least 1, and a null count or until leaves that
     * bound to the expansion caps. A list stays empty when its part is missing or none of its
     * items parse.
     */
    private data class RRule(
        val freq: Freq,
        val interval: Int = 1,
        val count: Int? = null,
        val until: Date? = null,
        val byDay: List<DaySpec> = emptyList(),
        val byMonthDay: List<Int> = emptyList(),
        val bySetPos: List<Int> = emptyList(),
        val byMonth: List<Int> = emptyList()   // 1-12, empty = every month
    )

    /**
     * An ordinal of null means every such weekday in the period. day holds a java.util.Calendar
     * weekday constant taken from dayMap.
     */
    private data class DaySpec(val ordinal: Int?, val day: Int)

    private enum class Freq { DAILY, WEEKLY, MONTHLY, YEARLY }

    /**
     * Properties are collected only between BEGIN:VEVENT and END:VEVENT, so lines outside, such as
     * calendar headers, are skipped. An event without a non-blank SUMMARY or a parseable DTSTART
     * is dropped. An event whose RRULE fails to parse is kept as a single event.
     */
    fun parse(icsText: String): List<ChurchEvent> {
        val events = mutableListOf<ChurchEvent>()
        val lines = unfoldLines(icsText)

        // Per-event state is reset at each BEGIN:VEVENT so nothing carries over from one event to
        // the next.
        var inEvent = false
        var uid = ""
        var summary = ""
        var dtstart: Date? = null
        var dtend: Date? = null
        var location: String? = null
        var description: String? = null
        var rruleRaw: String? = null
        // EXDATE lines may repeat, and each may list several comma-separated dates; all of them
        // accumulate here.
        val exdates = mutableListOf<Date>()

        for (line in lines) {
            when {
                line == "BEGIN:VEVENT" -> {
                    inEvent = true
                    uid = ""; summary = ""; dtstart = null; dtend = null
                    location = null; description = null; rruleRaw = null
                    exdates.clear()
                }
                line == "END:VEVENT" -> {
                    if (inEvent && summary.isNotBlank() && dtstart != null) {
                        val (place, tags) = extractPlaceAndTags(description)
                        // A missing UID gets a random one, so the ids of such events differ on
                        // every parse.
                        val baseUid = uid.ifBlank { UUID.randomUUID().toString() }
                        val baseEvent = ChurchEvent(
                            id = baseUid,
                            title = summary.trim(),
                            startDate = dtstart,
                            endDate = dtend,
                            locationRaw = location,
                            place = place,
                            description = description?.trim(),
                            tags = tags
                        )
                        if (rruleRaw != null) {
                            val rrule = parseRRule(rruleRaw)
                            if (rrule != null) {
                                // EXDATEs are compared by local day, so each is reduced to its
                                // midnight timestamp.
                                val exDays = exdates.map { normalizeToDay(it) }.toSet()
                                events.addAll(expandRecurrence(baseEvent, rrule, exDays, dtstart, dtend))
                            } else {
                                events.add(baseEvent)
                            }
                        } else {
                            events.add(baseEvent)
                        }
                    }
                    inEvent = false
                }
                inEvent -> {
                    val colon = line.indexOf(':')
                    // continue moves on to the next line of the for loop, so a line without a
                    // colon is ignored.
                    if (colon < 0) continue
                    val rawKey = line.substring(0, colon)
                    // Only the first colon splits name from value, so values that contain colons
                    // survive. rawKey keeps parameters such as TZID for date parsing, while key
                    // drops them: 'DTSTART;VALUE=DATE' becomes 'DTSTART'.
                    val key = rawKey.uppercase().substringBefore(";")
                    val value = line.substring(colon + 1).trim()

                    when (key) {
                        "UID" -> uid = value
                        "SUMMARY" -> summary = unescapeIcs(value)
                        "LOCATION" -> location = unescapeIcs(value).ifBlank { null }
                        "DESCRIPTION" -> description = unescapeIcs(value).ifBlank { null }
                        "DTSTART" -> dtstart = parseIcsDate(rawKey, value)
                        "DTEND" -> dtend = parseIcsDate(rawKey, value)
                        "RRULE" -> rruleRaw = value
                        "EXDATE" -> value.split(",").forEach { v ->
                            parseIcsDate(rawKey, v.trim())?.let { exdates.add(it) }
                        }
                    }
                }
            }
        }

        return events
    }

    // ── RRULE parsing ─────────────────────────────────────────────────────────

    private fun parseRRule(raw: String): RRule? {
        // Splits NAME=value pairs on ';'. Names are upper-cased but values are not, so FREQ must
        // already be upper case. A later duplicate name overwrites an earlier one.
        val parts = mutableMapOf<String, String>()
        for (segment in raw.split(";")) {
            val eq = segment.indexOf('=')
            if (eq < 0) {
                parts[segment] = ""
                continue
            }
            parts[segment.substring(0, eq).uppercase()] = segment.substring(eq + 1)
        }

        // A missing or unknown FREQ returns null, which parse treats as a non-recurring event.
        val freqStr = parts["FREQ"] ?: return null
        val freq = when (freqStr) {
            "DAILY" -> Freq.DAILY
            "WEEKLY" -> Freq.WEEKLY
            "MONTHLY" -> Freq.MONTHLY
            "YEARLY" -> Freq.YEARLY
            else -> return null
        }

        // Example: 'FREQ=MONTHLY;INTERVAL=0;BYDAY=2TU' gives MONTHLY, interval 1 (0 is raised to
        // 1) and byDay [DaySpec(2, TUESDAY)]. UNTIL is parsed without a TZID, so a value without Z
        // is read in the default zone.
        return RRule(
            freq       = freq,
            interval   = parts["INTERVAL"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1,
            count      = parts["COUNT"]?.toIntOrNull(),
            until      = parts["UNTIL"]?.let { parseIcsDate("UNTIL", it) },
            byDay      = parts["BYDAY"]?.split(",")?.mapNotNull { parseDaySpec(it.trim()) } ?: emptyList(),
            byMonthDay = parts["BYMONTHDAY"]?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList(),
            bySetPos   = parts["BYSETPOS"]?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList(),
            byMonth    = parts["BYMONTH"]?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()
        )
    }

    // e.g. "-1TH", "2MO", "TU" → DaySpec(nullOrNumber, Calendar weekday int)
    private fun parseDaySpec(s: String): DaySpec? {
        // The day code is the last two characters and any prefix is the ordinal. A prefix that is
        // not a number, as in 'XMO', yields no ordinal rather than rejecting the entry.
        if (s.length < 2) return null
        val dayStr = s.takeLast(2).uppercase()
        val dayInt = dayMap[dayStr] ?: return null
        val numStr = s.dropLast(2)
        val ordinal = if (numStr.isEmpty()) null else numStr.toIntOrNull()
        return DaySpec(ordinal, dayInt)
    }

    /**
     * Maps weekday codes to Calendar weekday constants; an unknown code makes parseDaySpec drop
     * the entry.
     */
    private val dayMap = mapOf(
        "MO" to Calendar.MONDAY,
        "TU" to Calendar.TUESDAY,
        "WE" to Calendar.WEDNESDAY,
        "TH" to Calendar.THURSDAY,
        "FR" to Calendar.FRIDAY,
        "SA" to Calendar.SATURDAY,
        "SU" to Calendar.SUNDAY
    )

    companion object {
        // Instances are generated only up to a year after the current time, even when UNTIL is
        // later.
        private const val MAX_EXPANSION_DAYS = 365
        // Caps the returned instances. The period loop in expandRecurrence runs at most ten times
        // this many periods.
        private const val MAX_OCCURRENCES = 500
    }

    // ── Recurrence expansion ──────────────────────────────────────────────────

    private fun expandRecurrence(
        master: ChurchEvent,
        rule: RRule,
        exdateDays: Set<Long>,
        dtstart: Date,
        dtend: Date?
    ): List<ChurchEvent> {
        val occurrences = mutableListOf<ChurchEvent>()
        // Each instance keeps the master's length. An end not after the start gives 0, and the
        // instance then reuses the master's end unchanged.
        val durationMs = if (dtend != null) dtend.time - dtstart.time else 0L

        val now = Calendar.getInstance()
        now.add(Calendar.DAY_OF_YEAR, MAX_EXPANSION_DAYS)
        // The effective horizon is the earlier of UNTIL and one year from now.
        val limitDate = if (rule.until != null && rule.until.before(now.time)) rule.until else now.time

        val maxCount = rule.count ?: Int.MAX_VALUE
        var generated = 0
        // cal marks the start of the current period and is moved only by advanceCalendar.
        val cal = Calendar.getInstance().apply { time = dtstart }

        outer@ for (iter in 0 until MAX_OCCURRENCES * 10) {
            val candidates = generateCandidatesForPeriod(cal, rule, dtstart)
            for (candidate in candidates) {
                if (generated >= maxCount) break@outer
                if (candidate.after(limitDate)) break@outer
                // Candidates earlier than DTSTART, such as a weekday before it in the first
                // period, are skipped and do not count toward COUNT.
                if (candidate.before(dtstart)) continue
                // EXDATE matches by local calendar day, not exact time, so any exclusion on the
                // same day drops the instance; excluded instances still count toward COUNT.
                if (normalizeToDay(candidate) in exdateDays) { generated++; continue }

                occurrences.add(
                    ChurchEvent(
                        id = formatInstanceId(master.id, candidate),
                        title = master.title,
                        startDate = candidate,
                        endDate = if (durationMs > 0) Date(candidate.time + durationMs) else master.endDate,
                        locationRaw = master.locationRaw,
                        place = master.place,
                        description = master.description,
                        tags = master.tags
                    )
                )
                generated++
                // Past the cap the oldest instance goes, so a long-running series still reaches
                // the present.
                if (occurrences.size > MAX_OCCURRENCES) occurrences.removeAt(0)
            }
            advanceCalendar(cal, rule)
            // Stops once the next period starts past the horizon.
            if (cal.time.after(limitDate)) break
        }

        return occurrences
    }

    private fun generateCandidatesForPeriod(cal: Calendar, rule: RRule, dtstart: Date): List<Date> {
        // baseTime supplies the time of day and, for plain MONTHLY, the day of month. It always
        // holds DTSTART, unlike cal, which moves each period.
        val baseTime = Calendar.getInstance().apply { time = dtstart }
        return when (rule.freq) {
            Freq.DAILY -> listOf(cal.time)

            Freq.WEEKLY -> {
                if (rule.byDay.isEmpty()) {
                    listOf(cal.time)
                } else {
                    // Each BYDAY weekday is found by moving forward 0 to 6 days from cal, so the
                    // period is the seven days starting at cal rather than a calendar week. With
                    // cal on a Wednesday and BYDAY=MO,WE, the candidates are that Wednesday and
                    // the following Monday.
                    rule.byDay.map { ds ->
                        val targetDay = ds.day
                        val candidate = cal.clone() as Calendar
                        val currentDow = candidate.get(Calendar.DAY_OF_WEEK)
                        var diff = targetDay - currentDow
                        if (diff < 0) diff += 7
                        if (diff > 0) candidate.add(Calendar.DAY_OF_YEAR, diff)
                        copyTimeOfDay(baseTime, candidate)
                        candidate.time
                    }.sorted()
                }
            }

            Freq.MONTHLY -> {
                if (rule.byDay.isNotEmpty()) {
                    // In a mixed list, a DaySpec without an ordinal is resolved as ordinal 1 by
                    // resolveMonthlyByDay. When BYSETPOS is present, ordinals are ignored and
                    // every matching weekday becomes a candidate.
                    val hasOrdinal = rule.byDay.any { it.ordinal != null }
                    if (hasOrdinal && rule.bySetPos.isEmpty()) {
                        // Specific ordinal + day-of-week: e.g. 2TU (2nd Tue), -1FR (last Fri)
                        rule.byDay.mapNotNull { ds ->
                            resolveMonthlyByDay(cal, ds, baseTime)
                        }.sorted()
                    } else {
                        // No ordinal or BYSETPOS present → all weekdays of that type in month,
                        // then BYSETPOS filters the sorted candidate list
                        rule.byDay.flatMap { ds ->
                            allWeekdaysInMonth(cal, ds.day, baseTime)
                        }.sorted()
                    }
                } else if (rule.byMonthDay.isNotEmpty()) {
                    // Each BYMONTHDAY value resolves in the current month. Values that do not
                    // exist there, such as 31 in a 30-day month, yield nothing.
                    rule.byMonthDay.mapNotNull { day ->
                        resolveMonthlyByMonthDay(cal, day, baseTime)
                    }.sorted()
                } else {
                    // The day of DTSTART, not of the period, which an earlier short month may
                    // have clamped; months without that day have no instance.
                    listOfNotNull(resolveMonthlyByMonthDay(cal, baseTime.get(Calendar.DAY_OF_MONTH), baseTime))
                }
            }

            Freq.YEARLY -> {
                if (rule.byMonth.isNotEmpty()) {
                    // cal advances whole years from DTSTART, so this month is always DTSTART's
                    // month, and BYMONTH either admits or rejects every period.
                    val currentMonth = cal.get(Calendar.MONTH) + 1 // Calendar.MONTH is 0-11
                    if (currentMonth !in rule.byMonth) {
                        emptyList()
                    } else if (rule.byDay.isNotEmpty()) {
                        val hasOrdinal = rule.byDay.any { it.ordinal != null }
                        if (hasOrdinal) {
                            rule.byDay.mapNotNull { ds -> resolveMonthlyByDay(cal, ds, baseTime) }.sorted()
                        } else {
                            rule.byDay.flatMap { ds -> allWeekdaysInMonth(cal, ds.day, baseTime) }.sorted()
                        }
                    } else {
                        listOf(cal.time)
                    }
                } else {
                    // Without BYMONTH, BYDAY and BYMONTHDAY are not read, and each year yields the
                    // date cal holds.
                    listOf(cal.time)
                }
            }
        }.let { candidates ->
            applyBySetPos(candidates, rule.bySetPos)
        }
    }

    /**
     * Finds the nth weekday of cal's month, counting from the start for positive ordinals and from
     * the end for negative ones. It returns null when that weekday does not exist in the month.
     */
    private fun resolveMonthlyByDay(periodCal: Calendar, ds: DaySpec, sourceCal: Calendar): Date? {
        val month = periodCal.get(Calendar.MONTH)
        val ordinal = ds.ordinal ?: 1
        val cal = periodCal.clone() as Calendar
        if (ordinal > 0) {
            cal.set(Calendar.DAY_OF_MONTH, 1)
            // Reading a field recomputes the week fields from the 1st, so the weekday resolves
            // within the week holding the 1st, which can lie in the previous month.
            cal.get(Calendar.DAY_OF_MONTH)
            cal.set(Calendar.DAY_OF_WEEK, ds.day)
            // If DAY_OF_WEEK stayed in prior month (due to first overflow), advance 1 week
            if (cal.get(Calendar.MONTH) != month) cal.add(Calendar.WEEK_OF_YEAR, 1)
            // Example: in a month whose 1st is a Thursday, with weeks starting on Sunday, setting
            // TUESDAY lands in the previous month. The extra week moves it to the 6th, and ordinal
            // 2 adds one more week to reach the 13th. A 5th Friday in a month with four Fridays
            // leaves the month and returns null.
            cal.add(Calendar.WEEK_OF_YEAR, ordinal - 1)
            if (cal.get(Calendar.MONTH) != month) return null
        } else {
            cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
            // As above, so the weekday resolves within the week holding the last day.
            cal.get(Calendar.DAY_OF_MONTH)
            cal.set(Calendar.DAY_OF_WEEK, ds.day)
            // If DAY_OF_WEEK went into the next month (due to last-day overflow), back up 1 week
            if (cal.get(Calendar.MONTH) != month) cal.add(Calendar.WEEK_OF_YEAR, -1)
            // An ordinal of -1 backs up no weeks and -2 backs up one week. An ordinal of 0 also
            // lands in this branch and gives weeksBack -1, so it resolves like -1.
            val weeksBack = (-(ordinal + 1))
            if (weeksBack > 0) cal.add(Calendar.WEEK_OF_YEAR, -weeksBack)
            if (cal.get(Calendar.MONTH) != month) return null
        }
        // The time of day comes from DTSTART, not from cal.
        copyTimeOfDay(sourceCal, cal)
        return cal.time
    }

    /**
     * Example for a 30-day month: 15 gives the 15th, 31 gives null, -1 gives the 30th and -30 the
     * 1st, while -31 computes 0 and gives null.
     */
    private fun resolveMonthlyByMonthDay(periodCal: Calendar, day: Int, sourceCal: Calendar): Date? {
        val maxDay = periodCal.getActualMaximum(Calendar.DAY_OF_MONTH)
        val targetDay = if (day > 0) {
            if (day <= maxDay) day else return null
        } else {
            val negDay = maxDay + day + 1
            if (negDay >= 1) negDay else return null
        }
        val cal = periodCal.clone() as Calendar
        cal.set(Calendar.DAY_OF_MONTH, targetDay)
        copyTimeOfDay(sourceCal, cal)
        return cal.time
    }

    /**
     * Walks from the 1st to the first matching weekday, then collects that weekday weekly while
     * still in the same month, giving four or five dates.
     */
    private fun allWeekdaysInMonth(periodCal: Calendar, dayOfWeek: Int, sourceCal: Calendar): List<Date> {
        val targetMonth = periodCal.get(Calendar.MONTH)
        val result = mutableListOf<Date>()
        val start = periodCal.clone() as Calendar
        start.set(Calendar.DAY_OF_MONTH, 1)
        while (start.get(Calendar.DAY_OF_WEEK) != dayOfWeek) {
            start.add(Calendar.DAY_OF_MONTH, 1)
        }
        while (start.get(Calendar.MONTH) == targetMonth) {
            val dated = start.clone() as Calendar
            // Use DTSTART's time of day for each occurrence
            copyTimeOfDay(sourceCal, dated)
            result.add(dated.time)
            start.add(Calendar.WEEK_OF_YEAR, 1)
        }
        return result
    }

    // Filters a candidate list (sorted) down to entries at the given BYSETPOS positions.
    // Positive: 1 = first candidate, 2 = second, etc.
    // Negative: -1 = last candidate, -2 = second-to-last, etc.
    private fun applyBySetPos(candidates: List<Date>, bySetPos: List<Int>): List<Date> {
        if (bySetPos.isEmpty() || candidates.isEmpty()) return candidates
        val sorted = candidates.sorted()
        // Example: with the 22 weekdays of a month as candidates, BYSETPOS=-1 keeps only the last
        // one (index 21), and BYSETPOS=1,-1 keeps the first and the last. Positions beyond the
        // list are dropped.
        return bySetPos.mapNotNull { pos ->
            val idx = when {
                pos > 0 && pos <= sorted.size -> pos - 1
                pos < 0 && -pos <= sorted.size -> sorted.size + pos
                else -> -1
            }
            if (idx >= 0) sorted[idx] else null
        }.sorted()
    }

    /**
     * Moves cal by INTERVAL units of the frequency. WEEKLY steps whole weeks from cal's current
     * day, which keeps the seven-day BYDAY windows aligned to DTSTART's weekday.
     */
    private fun advanceCalendar(cal: Calendar, rule: RRule) {
        when (rule.freq) {
            Freq.DAILY -> cal.add(Calendar.DAY_OF_YEAR, rule.interval)
            Freq.WEEKLY -> cal.add(Calendar.WEEK_OF_YEAR, rule.interval)
            Freq.MONTHLY -> cal.add(Calendar.MONTH, rule.interval)
            Freq.YEARLY -> cal.add(Calendar.YEAR, rule.interval)
        }
    }

    /**
     * Copies wall-clock fields in the default zone, so instances keep DTSTART's local time of day
     * across daylight-saving changes rather than a fixed offset in milliseconds.
     */
    private fun copyTimeOfDay(source: Calendar, target: Calendar) {
        target.set(Calendar.HOUR_OF_DAY, source.get(Calendar.HOUR_OF_DAY))
        target.set(Calendar.MINUTE, source.get(Calendar.MINUTE))
        target.set(Calendar.SECOND, source.get(Calendar.SECOND))
        target.set(Calendar.MILLISECOND, source.get(Calendar.MILLISECOND))
    }

    /**
     * Returns local midnight of the date's day in the default zone, so two times on the same day
     * give the same key.
     */
    private fun normalizeToDay(date: Date): Long {
        val cal = Calendar.getInstance().apply { time = date }
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.timeInMillis
    }

    private fun formatInstanceId(baseId: String, date: Date): String {
        // A new SimpleDateFormat is built on each call and formats in the default zone.
        return "${baseId}_${SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US).format(date)}"
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private fun unfoldLines(text: String): List<String> {
        // Joins folded lines: a line starting with a space or tab continues the previous one, with
        // that first character removed. Empty lines are dropped. A leading-space line at the
        // start, or right after an empty line, is kept as its own line.
        val result = mutableListOf<String>()
        val sb = StringBuilder()
        for (line in text.lines()) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && sb.isNotEmpty()) {
                sb.append(line.substring(1))
            } else {
                if (sb.isNotEmpty()) result.add(sb.toString())
                sb.clear()
                sb.append(line)
            }
        }
        if (sb.isNotEmpty()) result.add(sb.toString())
        return result
    }

    private fun parseIcsDate(key: String, value: String): Date? {
        // Accepts three forms: UTC times ending in Z; local times with T, read in the zone named
        // by a TZID parameter or else the default zone; and date-only values, read as midnight in
        // the default zone. Any parse error gives null.
        return if (value.endsWith("Z")) {
            runCatching {
                SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
                    .apply { timeZone = TimeZone.getTimeZone("UTC") }
                    .parse(value)
            }.getOrNull()
        } else if (value.contains("T")) {
            val tzid = Regex("TZID=([^;:]+)").find(key)?.groupValues?.get(1)
            // TimeZone.getTimeZone returns GMT for an unknown ID instead of throwing, so an
            // unrecognized TZID reads the time as GMT.
            val tz = tzid?.let { runCatching { TimeZone.getTimeZone(it) }.getOrNull() } ?: TimeZone.getDefault()
            runCatching {
                SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US)
                    .apply { timeZone = tz }
                    .parse(value)
            }.getOrNull()
        } else {
            runCatching {
                SimpleDateFormat("yyyyMMdd", Locale.US)
                    .apply { timeZone = TimeZone.getDefault() }
                    .parse(value)
            }.getOrNull()
        }
    }

    /**
     * Undoes iCalendar text escapes: \n or \N becomes a newline, and escaped comma, semicolon and
     * backslash become the plain characters.
     */
    private fun unescapeIcs(value: String): String = value
        .replace("\\n", "\n")
        .replace("\\N", "\n")
        .replace("\\,", ",")
        .replace("\\;", ";")
        .replace("\\\\", "\\")

    /**
     * Tags are every '#' word of letters, digits, underscore, hyphen, German umlauts or ß,
     * lower-cased and deduplicated. The place is the rest of the line after the first 'Ort:',
     * matched case-insensitively, because '.' stops at a line break. Without a description, the
     * place is null and the tag set is empty.
     */
    private fun extractPlaceAndTags(description: String?): Pair<String?, Set<String>> {
        if (description == null) return null to emptySet()
        val tags = mutableSetOf<String>()
        for (m in Regex("#([A-Za-z0-9_äöüÄÖÜß-]+)").findAll(description)) {
            tags.add(m.groupValues[1].lowercase())
        }
        val placeMatch = Regex("(?i)Ort:\\s*(.+)").find(description)
        val place = placeMatch?.groupValues?.get(1)?.trim()
        return place to tags
    }
}
