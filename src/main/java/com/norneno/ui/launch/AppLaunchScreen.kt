/*
 * Lets the user pick a region on first start. A LaunchedEffect loads the region list once. Until
 * it returns, the list shows a spinner, and a thrown exception replaces the spinner with its
 * message. Tapping a row only sets the local selected state. The button, enabled once a row is
 * selected, stores the choice with selectRegion and calls onRegionSelected only after that suspend
 * call has returned.
 */
package com.norneno.ui.launch

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norneno.data.config.ConfigService
import com.norneno.ui.theme.appBackground
import kotlinx.coroutines.launch

/**
 * First start: lists the regions of the region index; the chosen one is stored and
 * [onRegionSelected] opens the main screen. A failed load shows its error instead of the list.
 */
@Composable
fun AppLaunchScreen(configService: ConfigService, onRegionSelected: () -> Unit) {
    // null means not loaded yet. An empty list is different: it shows only the header and no rows.
    var regions by remember { mutableStateOf<List<ConfigService.RegionOption>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Compared with each row by equality, so the row's selectable state and its radio button
    // always agree.
    var selected by remember { mutableStateOf<ConfigService.RegionOption?>(null) }
    val scope = rememberCoroutineScope()

    // Keyed on Unit, so the load runs when the screen enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        try {
            regions = configService.loadRegions()
        } catch (e: Exception) {
            // Falls back to toString when the exception has no message, so error is never null
            // after a failure.
            error = e.message ?: e.toString()
        }
    }

    Scaffold(topBar = ComposableSingletonsAppLaunchScreen.topBar) { padding ->
        Column(
            Modifier.fillMaxSize().background(appBackground()).padding(padding).padding(horizontal = 16.dp)
        ) {
            LazyColumn(Modifier.weight(1f)) {
                item(content = ComposableSingletonsAppLaunchScreen.regionListHeader)
                // A local copy, so the compiler can treat it as non-null inside items(loaded).
                val loaded = regions
                when {
                    // Checked first: after a failure, regions is still null, and the error message
                    // must win over the spinner.
                    error != null -> item { Text(error!!, color = MaterialTheme.colorScheme.error) }
                    loaded == null -> item { CircularProgressIndicator() }
                    else -> items(loaded) { region ->
                        Row(
                            Modifier.fillMaxWidth()
                                .selectable(selected = region == selected, onClick = { selected = region })
                                .padding(vertical = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // onClick is null so the selectable Row handles the tap. A tap
                            // anywhere on the row, not only on the radio, picks the region.
                            RadioButton(selected = region == selected, onClick = null)
                            Text(region.name, Modifier.padding(start = 8.dp))
                        }
                    }
                }
            }
            Button(
                onClick = {
                    val region = selected ?: return@Button
                    scope.launch {
                        // Awaited before onRegionSelected, so the region is stored by the time the
                        // next screen starts.
                        configService.selectRegion(region.id, region.configURL)
                        onRegionSelected()
                    }
                },
                enabled = selected != null,
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                content = ComposableSingletonsAppLaunchScreen.applyButtonLabel
            )
        }
    }
}
