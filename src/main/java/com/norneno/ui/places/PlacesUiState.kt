/*
 * Immutable state for the places screen, from which the visible list is derived on every read of
 * filteredPlaces.
 */
package com.norneno.ui.places

import com.norneno.data.model.Place
import java.util.Date

data class PlacesUiState(
    val places: List<Place> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val lastUpdated: Date? = null,
    val regionName: String = "NorneNo",
    val searchQuery: String = ""
) {
    val filteredPlaces: List<Place>
        get() = if (searchQuery.isBlank()) {
            places
        } else {
            places.filter {
                it.name.contains(searchQuery, ignoreCase = true) ||
                    it.city.contains(searchQuery, ignoreCase = true)
            }
        }
}
