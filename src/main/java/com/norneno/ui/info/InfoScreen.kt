/*
 * Draws the Info tab as a TabScreen list: a notice, two entries that navigate to the legal pages,
 * the installed version and a cache-clear entry. Tapping the clear entry only sets confirmClear,
 * and the AlertDialog drawn after the list reacts to it. Confirming closes the dialog first and
 * then launches onClearCache in the screen's remembered coroutine scope. That scope is cancelled
 * when the screen leaves composition, which also cancels clearing still in progress.
 */
package com.norneno.ui.info

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import com.norneno.ui.common.TabScreen
import com.norneno.ui.navigation.Screen
import kotlinx.coroutines.launch

/**
 * The note, the legal pages, the app's version and clearing the cache; [onClearCache] runs once
 * the user confirms.
 */
@Composable
fun InfoScreen(navController: NavController, onClearCache: suspend () -> Unit) {
    val context = LocalContext.current
    // Read once for as long as this composable stays in composition. versionName may be null, and
    // the version row then shows an empty string.
    val version = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
    // Shows the dialog while true. Confirm, cancel and dismissing outside the dialog all reset it.
    var confirmClear by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val s = ComposableSingletonsInfoScreen

    // Passes constants for loading, error and timestamp, because this tab loads nothing.
    TabScreen("Info", isLoading = false, error = null, lastUpdated = null) {
        item(content = s.noticeHeader)
        item(content = s.noticeCard)
        item(content = s.legalHeader)
        // The Box gives the click to an item lambda that has none of its own. Navigating pushes
        // the legal page, so back returns to Info.
        item { Box(Modifier.clickable { navController.navigate(Screen.Impressum.route) }) { s.impressumItem() } }
        item { Box(Modifier.clickable { navController.navigate(Screen.Datenschutz.route) }) { s.datenschutzItem() } }
        item(content = s.appHeader)
        item { ListItem(headlineContent = s.versionHeadline, trailingContent = { Text(version ?: "") }) }
        item {
            ListItem(
                headlineContent = { Text("Lokalen Cache leeren") },
                modifier = Modifier.clickable { confirmClear = true }
            )
        }
    }

    // Drawn outside TabScreen, so the dialog overlays the list instead of being one of its items.
    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = s.clearCacheDialogTitle,
            text = s.clearCacheDialogText,
            confirmButton = {
                TextButton(onClick = {
                    confirmClear = false
                    scope.launch { onClearCache() }
                }, content = s.clearCacheButtonLabel)
            },
            dismissButton = { TextButton(onClick = { confirmClear = false }, content = s.cancelButtonLabel) }
        )
    }
}
