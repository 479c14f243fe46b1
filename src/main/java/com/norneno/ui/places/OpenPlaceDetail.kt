package com.norneno.ui.places

import androidx.navigation.NavController
import com.norneno.data.model.Place
import com.norneno.ui.navigation.Screen

/**
 * List-item click handler that opens the place's detail screen.
 */
internal class OpenPlaceDetail(
  private val navController: NavController,
  private val place: Place,
) : () -> Unit {

  override fun invoke() {
    // Only the id goes into the route, so the detail screen works from the id, not this Place
    // object.
    navController.navigate(Screen.PlaceDetail.createRoute(place.id))
  }
}
