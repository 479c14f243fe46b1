/*
 * Holds the calendar screen's immutable state and derives what the user sees from it. The stored
 * fields hold the loaded events, the load status and three filter choices: time, place and tags.
 * The computed getters recompute on every read. They filter and sort the events, then group the
 * result by calendar day. placeCounts applies the same time and tag checks but ignores the chosen
 * place, so each place can show how many events it would yield.
 */
package com.norneno.ui.calendar

import com.norneno.data.model.ChurchEvent
import java.util.Date

data class CalendarUiState(
    val events: List<ChurchEvent> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val lastUpdatedAt: Date? = null,
    val regionName: String = "NorneNo",

    // Filter
    val selectedTimeFilter: TimeFilter = TimeFilter.WEEK,
    val selectedPlace: String? = null,
    val selectedTags: Set<String> = emptySet(),
    val referenceDate: Date = Date()
) {
    // Gefilterte Events
    val filteredEvents: List<ChurchEvent>
        get() {
            val ref = referenceDate

            return events.filter { event ->
                // 1. Zeitfilter
                val timeMatch = when (selectedTimeFilter) {
                    TimeFilter.TODAY  -> isSameDay(event.startDate, ref)
                    TimeFilter.WEEK   -> isSameWeek(event.startDate, ref)
                    TimeFilter.MONTH  -> isSameMonth(event.startDate, ref)
                    // ALL has no upper bound: it keeps every event that starts at or after
                    // midnight of the reference day, so only earlier days drop out.
                    TimeFilter.ALL    -> event.startDate >= startOfDay(ref)
                }
                // 2. Ort-Filter
                val place = event.place ?: event.locationRaw
                // The place falls back to locationRaw when place is null. A null selectedPlace
                // disables this filter, and an event with neither value passes only in that case.
                val placeMatch = selectedPlace == null ||
                    place == selectedPlace
                // 3. Tag-Filter
                val tagMatch = selectedTags.isEmpty() ||
                    selectedTags.any { it in event.tags }

                // Selected tags are OR-combined, e.g. the selection {A, B} keeps an event tagged
                // only B. An event is kept only when all three checks hold.
                timeMatch && placeMatch && tagMatch
            }.sortedBy { it.startDate }
        }

    // Alle einzigartigen Orte
    val allPlaces: List<String>
        get() = events.mapNotNull { it.place ?: it.locationRaw }
            .distinct()
            .sorted()

    // Alle einzigartigen Tags
    val allTags: List<String>
        get() = events.flatMap { it.tags }
            .distinct()
            .sorted()

    // Events gruppiert nach Tag
    val groupedEvents: Map<Date, List<ChurchEvent>>
        get() {
            val result = mutableMapOf<Date, MutableList<ChurchEvent>>()
            // Because filteredEvents is already sorted by start, each day's list stays in start
            // order. Keys are midnight of each event's day in the default time zone.
            filteredEvents.forEach { event ->
                val day = startOfDay(event.startDate)
                result.getOrPut(day) { mutableListOf() }.add(event)
            }
            return result
        }

    // Sortierte Tage
    val sortedDays: List<Date>
        get() = groupedEvents.keys.sorted()

    // Anzahl Events pro Ort (Zeit- und Tag-Filter, ohne Ort-Filter)
    val placeCounts: Map<String, Int>
        get() {
            val ref = referenceDate
            val counts = mutableMapOf<String, Int>()
            // Filters like filteredEvents but without the place check, so the counts do not
            // collapse to the selected place.
            events.filter { event ->
                val timeMatch = when (selectedTimeFilter) {
                    TimeFilter.TODAY  -> isSameDay(event.startDate, ref)
                    TimeFilter.WEEK   -> isSameWeek(event.startDate, ref)
                    TimeFilter.MONTH  -> isSameMonth(event.startDate, ref)
                    TimeFilter.ALL    -> event.startDate >= startOfDay(ref)
                }
                val tagMatch = selectedTags.isEmpty() || selectedTags.any { it in event.tags }
                timeMatch && tagMatch
            }.forEach { event ->
                val place = event.place ?: event.locationRaw
                // Events with neither place nor locationRaw are not counted.
                if (place != null) counts[place] = (counts[place] ?: 0) + 1
            }
            return counts
        }
}
