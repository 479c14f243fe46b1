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
    val version = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
    var confirmClear by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val s = ComposableSingletonsInfoScreenKt

    TabScreen("Info", isLoading = false, error = null, lastUpdated = null) {
        item(content = s.lambda_824333486)
        item(content = s.lambda_648005229)
        item(content = s.lambda_1015551384)
        item { Box(Modifier.clickable { navController.navigate(Screen.Impressum.route) }) { s.lambda_2078326466() } }
        item { Box(Modifier.clickable { navController.navigate(Screen.Datenschutz.route) }) { s.lambda_1967292743() } }
        item(content = s.lambda_1176990000)
        item { ListItem(headlineContent = s.lambda_1249684823, trailingContent = { Text(version ?: "") }) }
        item {
            ListItem(
                headlineContent = { Text("Lokalen Cache leeren") },
                modifier = Modifier.clickable { confirmClear = true }
            )
        }
    }

    if (confirmClear) {
        AlertDialog(
            onDismissRequest = { confirmClear = false },
            title = s.lambda_2122412924,
            text = s.lambda_1469958533,
            confirmButton = {
                TextButton(onClick = {
                    confirmClear = false
                    scope.launch { onClearCache() }
                }, content = s.lambda_15856893)
            },
            dismissButton = { TextButton(onClick = { confirmClear = false }, content = s.lambda_1389334785) }
        )
    }
}
