/*
 * Draws one place as a DetailScreen list. The room, address, website and map rows appear only when
 * their values exist. The map button opens a geo: URI whose query joins the non-blank name,
 * address and city, so an app that handles geo: can search for the place.
 */
package com.norneno.ui.places

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.norneno.data.model.Place
import com.norneno.ui.common.DetailScreen
import com.norneno.ui.common.openUri

/** A place: name, room, address and city, with its website and a map search for it. */
@Composable
fun PlaceDetailScreen(place: Place, onBack: () -> Unit) {
    val context = LocalContext.current
    // Nulls and blank parts are dropped before joining. For example, name Stadtkirche, address
    // Kirchplatz 1 and a blank city give "Stadtkirche, Kirchplatz 1".
    val mapQuery = listOfNotNull(place.name, place.address, place.city).filter { it.isNotBlank() }.joinToString(", ")
    // The name appears twice: as the bar title here and as the large heading below.
    DetailScreen({ Text(place.name) }, ComposableSingletonsPlacesScreen.backButtonLabel, onBack) {
        item { Text(place.name, style = MaterialTheme.typography.titleLarge) }
        place.room?.let { item { Text(it) } }
        place.address?.let { item { Text(it) } }
        item { Text(place.city) }
        place.website?.let { url ->
            item {
                Button(
                    onClick = { context.openUri(Intent.ACTION_VIEW, url) },
                    content = ComposableSingletonsPlacesScreen.websiteButtonContent
                )
            }
        }
        // Skipped when every part is blank or null, because an empty geo query would find nothing.
        if (mapQuery.isNotEmpty()) {
            item {
                OutlinedButton(
                    onClick = { context.openUri(Intent.ACTION_VIEW, "geo:0,0?q=" + Uri.encode(mapQuery)) },
                    content = ComposableSingletonsPlacesScreen.mapsButtonContent
                )
            }
        }
    }
}
