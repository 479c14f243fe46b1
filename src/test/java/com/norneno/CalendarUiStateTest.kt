/*
 * Checks CalendarUiState's derived values with no Android or UI, on seven events around Wednesday,
 * 11 March 2026, 12:00. Each test copies the base state with a filter, reference date or event
 * list changed. It then compares the ids in filteredEvents, the place and tag lists, placeCounts
 * or the grouping by day. The expected lists also fix the order: events by start time, places and
 * tags alphabetically.
 */
package com.norneno

import com.norneno.data.model.ChurchEvent
import com.norneno.ui.calendar.CalendarUiState
import com.norneno.ui.calendar.TimeFilter
import java.text.SimpleDateFormat
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test

class CalendarUiStateTest {
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
    /**
     * The id is also passed as the second argument. The start is parsed with the yyyy-MM-dd HH:mm
     * pattern, and tags become a set.
     */
    private fun event(id: String, start: String, place: String? = null, location: String? = null, vararg tags: String) =
        ChurchEvent(id, id, format.parse(start)!!, null, location, place, null, tags.toSet())

    // The reference day is Wednesday, 11 March 2026.
    private val events = listOf(
        event("mon-before", "2026-03-09 09:00", place = "Kirche", tags = arrayOf("musik")),
        event("tue", "2026-03-10 18:00", location = "Saal"),
        event("today-early", "2026-03-11 08:00", place = "Kirche", location = "Kirchplatz 1", tags = arrayOf("jugend")),
        event("sun", "2026-03-15 10:00", place = "Kirche", tags = arrayOf("musik", "jugend")),
        event("mon-after", "2026-03-16 10:00"),
        event("month-end", "2026-03-31 19:00", location = "Saal"),
        event("april", "2026-04-01 10:00", place = "Kirche")
    )
    /**
     * Reference at noon, so the ALL case shows whether an earlier event on the same day is kept.
     */
    private val state = CalendarUiState(events = events, referenceDate = format.parse("2026-03-11 12:00")!!)

    private fun ids(s: CalendarUiState) = s.filteredEvents.map { it.id }

    @Test
    fun timeFiltersKeepTheDayTheGermanWeekTheMonthOrEverythingFromTheReferenceDay() {
        // TODAY keeps only 11 March. WEEK runs from Monday the 9th to Sunday the 15th. MONTH drops
        // only April. ALL starts from the reference day, so it drops the 9th and 10th but keeps
        // today-early at 08:00.
        assertEquals(listOf("today-early"), ids(state.copy(selectedTimeFilter = TimeFilter.TODAY)))
        assertEquals(listOf("mon-before", "tue", "today-early", "sun"), ids(state.copy(selectedTimeFilter = TimeFilter.WEEK)))
        assertEquals(events.dropLast(1).map { it.id }, ids(state.copy(selectedTimeFilter = TimeFilter.MONTH)))
        assertEquals(listOf("today-early", "sun", "mon-after", "month-end", "april"), ids(state.copy(selectedTimeFilter = TimeFilter.ALL)))
    }

    @Test
    fun placeAndTagFiltersCombineWithTheTimeFilter() {
        val month = state.copy(selectedTimeFilter = TimeFilter.MONTH)
        // An event's place is its place, or its location when place is null. So Kirche matches
        // today-early despite its location, and Saal matches tue and month-end.
        assertEquals(listOf("mon-before", "today-early", "sun"), ids(month.copy(selectedPlace = "Kirche")))
        assertEquals(listOf("tue", "month-end"), ids(month.copy(selectedPlace = "Saal")))
        // Any one selected tag is enough: mon-before has only musik, and today-early has only
        // jugend.
        assertEquals(listOf("mon-before", "today-early", "sun"), ids(month.copy(selectedTags = setOf("musik", "jugend"))))
        // From 14 March under ALL, sun, mon-after, month-end and april remain. Only sun has place
        // Kirche and the tag musik.
        assertEquals(listOf("sun"), ids(month.copy(selectedPlace = "Kirche", selectedTags = setOf("musik"), referenceDate = format.parse("2026-03-14 12:00")!!, selectedTimeFilter = TimeFilter.ALL)))
        // Sorted and without duplicates. mon-after has no place and adds no entry.
        assertEquals(listOf("Kirche", "Saal"), month.allPlaces)
        assertEquals(listOf("jugend", "musik"), month.allTags)
        // Counts ignore the selected place, so every place keeps its count.
        assertEquals(mapOf("Kirche" to 3, "Saal" to 2), month.copy(selectedPlace = "Saal").placeCounts)
        // Tags do narrow the counts: with jugend, only today-early and sun remain, both at Kirche.
        assertEquals(mapOf("Kirche" to 2), month.copy(selectedTags = setOf("jugend")).placeCounts)
    }

    @Test
    fun eventsAreGroupedByDayInTimeOrder() {
        // tue-late adds a second event on 10 March, so the test covers ordering within a day.
        val week = state.copy(events = events + event("tue-late", "2026-03-10 20:00"))
        // Days are midnight keys in ascending order, one per day that has an event under the base
        // state's filter.
        assertEquals(listOf("2026-03-09 00:00", "2026-03-10 00:00", "2026-03-11 00:00", "2026-03-15 00:00"), week.sortedDays.map { format.format(it) })
        // Within a day, events keep start-time order: 18:00 before 20:00.
        assertEquals(listOf("tue", "tue-late"), week.groupedEvents.getValue(week.sortedDays[1]).map { it.id })
    }
}
