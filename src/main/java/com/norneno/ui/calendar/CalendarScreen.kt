/*
 * Shows the selected region's events grouped by day, beneath time, place and tag filters. All data
 * comes from viewModel.uiState; every chip, arrow and menu choice calls a setter on the view
 * model, and the screen recomposes from the new state. The export menu hands state.filteredEvents
 * to shareEvents, so the file holds exactly the events the filters currently show. The fixed texts
 * and icons are taken from ComposableSingletonsCalendarScreen, so the same lambda instances are
 * passed on every recomposition.
 */
package com.norneno.ui.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norneno.ui.common.TabScreen
import com.norneno.ui.navigation.Screen
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The region's events by day, with the time, place and tag filters; the top bar's menu sends the
 * events shown as CSV or PDF.
 */
@Composable
fun CalendarScreen(viewModel: CalendarViewModel, navController: NavController) {
    // Each new value the view model emits triggers a recomposition that reads the whole state
    // afresh.
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val s = ComposableSingletonsCalendarScreen
    // remember keeps these formatters across recompositions instead of building new ones each
    // time.
    val dayFormat = remember { SimpleDateFormat("EEEE, dd.MM.yyyy", Locale.GERMAN) }
    val timeFormat = remember { SimpleDateFormat("HH:mm", Locale.GERMAN) }
    // Menu open flags are local UI state; they survive recomposition but not leaving the screen.
    var exportMenu by remember { mutableStateOf(false) }
    var placeMenu by remember { mutableStateOf(false) }

    TabScreen(
        state.regionName, state.isLoading, state.error, state.lastUpdatedAt,
        actions = {
            IconButton(onClick = { exportMenu = true }, content = s.exportIcon)
            DropdownMenu(expanded = exportMenu, onDismissRequest = { exportMenu = false }) {
                // Each item closes the menu before sharing, so the menu is already gone when the
                // chooser opens.
                DropdownMenuItem(text = s.sendPdfText, onClick = {
                    exportMenu = false
                    shareEvents(context, state.filteredEvents, pdf = true)
                })
                DropdownMenuItem(text = s.sendCsvText, onClick = {
                    exportMenu = false
                    shareEvents(context, state.filteredEvents, pdf = false)
                })
            }
        },
        header = {
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), Arrangement.spacedBy(4.dp)) {
                // One chip per TimeFilter entry, in declaration order; only the chip equal to the
                // selected filter is marked.
                TimeFilter.entries.forEach { filter ->
                    FilterChip(
                        selected = state.selectedTimeFilter == filter,
                        onClick = { viewModel.setTimeFilter(filter) },
                        label = { Text(filter.label) }
                    )
                }
            }
            Row(Modifier.padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The previous and next arrows appear only for a bounded filter; ALL has no period
                // to step through.
                if (state.selectedTimeFilter != TimeFilter.ALL) {
                    val ref = state.referenceDate
                    // The view model gets the moved date; with the week filter, 15.03.2026 becomes
                    // 08.03.2026.
                    TextButton(onClick = { viewModel.setReferenceDate(shift(ref, state.selectedTimeFilter, -1)) }, content = s.prevArrow)
                    // Unlike dayFormat, this formatter is created anew on each recomposition.
                    Text(SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(ref))
                    TextButton(onClick = { viewModel.setReferenceDate(shift(ref, state.selectedTimeFilter, 1)) }, content = s.nextArrow)
                }
                // The Box anchors the dropdown to the button, so the menu opens at its position.
                Box {
                    OutlinedButton(onClick = { placeMenu = true }) {
                        val place = state.selectedPlace
                        // With no place selected, the shared "Alle Orte" text is shown; a place
                        // name is cut to one line.
                        if (place == null) s.allLocationsText() else Text(place, maxLines = 1)
                    }
                    DropdownMenu(expanded = placeMenu, onDismissRequest = { placeMenu = false }) {
                        // Choosing this item passes null, which clears the place filter.
                        DropdownMenuItem(text = s.allLocationsText, onClick = {
                            placeMenu = false
                            viewModel.setPlace(null)
                        })
                        // A place missing from placeCounts shows as "(0)" rather than failing.
                        val counts = state.placeCounts
                        state.allPlaces.forEach { place ->
                            DropdownMenuItem(text = { Text("$place (${counts[place] ?: 0})") }, onClick = {
                                placeMenu = false
                                viewModel.setPlace(place)
                            })
                        }
                    }
                }
            }
            if (state.allTags.isNotEmpty()) {
                // The tag row is left out entirely when no event has tags.
                Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 8.dp), Arrangement.spacedBy(4.dp)) {
                    state.allTags.forEach { tag ->
                        FilterChip(
                            selected = tag in state.selectedTags,
                            onClick = { viewModel.toggleTag(tag) },
                            label = { Text("#$tag") }
                        )
                    }
                }
            }
        }
    ) {
        // getValue throws for a missing key, so every day in sortedDays must have an entry in
        // groupedEvents.
        val grouped = state.groupedEvents
        // Each day adds one header item, followed by one item per event of that day.
        state.sortedDays.forEach { day ->
            item {
                Text(
                    dayFormat.format(day),
                    Modifier.padding(16.dp, 12.dp, 16.dp, 4.dp),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelLarge
                )
            }
            items(grouped.getValue(day)) { event ->
                Row(
                    Modifier.fillMaxWidth()
                        .clickable { navController.navigate(Screen.EventDetail.createRoute(event.id)) }
                        .padding(16.dp, 8.dp)
                ) {
                    Text(timeFormat.format(event.startDate), Modifier.padding(end = 12.dp))
                    Column {
                        Text(event.title, style = MaterialTheme.typography.titleMedium)
                        (event.place ?: event.locationRaw)?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                    }
                }
            }
        }
    }
}

/** Moves the reference date one day, week or month, as the time filter counts. */
private fun shift(date: Date, filter: TimeFilter, amount: Int): Date {
    // TODAY steps by day, WEEK by week; every other filter falls to month.
    val field = when (filter) {
        TimeFilter.TODAY -> Calendar.DAY_OF_YEAR
        TimeFilter.WEEK -> Calendar.WEEK_OF_YEAR
        else -> Calendar.MONTH
    }
    // Calendar.add clamps to the month's end, so one month back from 31.03.2026 gives 28.02.2026.
    return Calendar.getInstance().apply { time = date; add(field, amount) }.time
}
