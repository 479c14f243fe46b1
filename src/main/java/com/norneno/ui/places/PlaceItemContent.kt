package com.norneno.ui.places

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norneno.data.model.Place

/**
 * Lazy list item content: a [PlaceListItem] row that opens the place's detail screen,
 * followed by a horizontally inset divider.
 */
internal class PlaceItemContent(
  private val items: List<Place>,
  private val navController: NavController,
) {

  @Composable
  fun Content(scope: LazyItemScope, i: Int) {
    // i must be a valid index into items.
    val place = items[i]
    // Keyed on navController and place, so recompositions reuse one handler until either changes.
    val onClick = remember(navController, place) { OpenPlaceDetail(navController, place) }
    PlaceListItem(place, onClick)
    HorizontalDivider(Modifier.padding(horizontal = 16.dp))
  }
}
