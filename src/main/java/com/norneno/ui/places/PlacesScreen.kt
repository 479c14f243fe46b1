/*
 * Lists the region's places under a search field that sends every edit to setSearchQuery on the
 * view model. It draws filteredPlaces from the collected state. Rows are emitted by index through
 * a PlaceItemContent built from the same list and the NavController. PlaceListItem draws a single
 * clickable row.
 */
package com.norneno.ui.places

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norneno.data.model.Place
import com.norneno.ui.common.SearchField
import com.norneno.ui.common.TabScreen

/** The region's places by name, with a search over name and city; a tap opens the place. */
@Composable
fun PlacesScreen(viewModel: PlacesViewModel, navController: NavController) {
    val state by viewModel.uiState.collectAsState()
    TabScreen(
        state.regionName, state.isLoading, state.error, state.lastUpdated,
        header = { SearchField(state.searchQuery, viewModel::setSearchQuery, ComposableSingletonsPlacesScreen.searchPlaceholder, ComposableSingletonsPlacesScreen.searchIcon) }
    ) {
        // Read once, so the item count and PlaceItemContent see the same list during this pass.
        val places = state.filteredPlaces
        // Rebuilt every time the list content runs, from the filtered list current at that time.
        val itemContent = PlaceItemContent(places, navController)
        item(content = ComposableSingletonsPlacesScreen.listTopSpacer)
        // Emitted by count, so i is an index into places, and itemContent draws the row at that
        // index.
        items(places.size) { i -> itemContent.Content(this, i) }
    }
}

/** One row of the places list: the name, with room and city under it. */
@Composable
fun PlaceListItem(place: Place, onClick: () -> Unit) {
    // The click goes on before the padding, so the padded area responds to taps too.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp, 12.dp)) {
        Text(place.name, style = MaterialTheme.typography.titleMedium)
        // A null room is dropped. A room of Saal in city X shows "Saal · X"; without a room the
        // line is just "X".
        Text(listOfNotNull(place.room, place.city).joinToString(" · "), style = MaterialTheme.typography.bodySmall)
    }
}
