/*
 * Shared frames for the app's screens. TabScreen stacks a header, loading bar, error, a list
 * taking the remaining height and a last-update footer under a top bar. DetailScreen puts a
 * padded, spaced list under a top bar with a back button. The caller supplies the list rows
 * through LazyListScope lambdas, while these frames own the Scaffold, background and padding.
 * openUri hands a URI to another app.
 */
package com.norneno.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.norneno.ui.theme.appBackground
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A tab: top bar with the title, the header (search or filters), a progress bar while loading,
 * the error, the list, and the time of the last update under it, all over [appBackground].
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TabScreen(
    title: String,
    isLoading: Boolean,
    error: String?,
    lastUpdated: Date?,
    actions: @Composable RowScope.() -> Unit = {},
    header: @Composable ColumnScope.() -> Unit = {},
    content: LazyListScope.() -> Unit
) {
    // The actions slot is the caller's row of icon buttons at the end of the top bar.
    Scaffold(topBar = { TopAppBar(title = { Text(title) }, actions = actions) }) { padding ->
        Column(Modifier.fillMaxSize().background(appBackground()).padding(padding)) {
            // The header comes before the progress bar, so search fields or filters stay in place
            // while loading.
            header()
            if (isLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
            // The error is shown alongside the list rather than instead of it, so rows already
            // loaded stay visible.
            if (error != null) {
                Text(error, Modifier.padding(16.dp, 8.dp), color = MaterialTheme.colorScheme.error)
            }
            // weight(1f) lets the list take only the space left over, keeping the footer on
            // screen.
            LazyColumn(Modifier.weight(1f), content = content)
            if (lastUpdated != null) {
                // A new formatter is built on each recomposition and uses the default time zone.
                Text(
                    "Zuletzt aktualisiert: " + SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN).format(lastUpdated),
                    Modifier.padding(16.dp, 4.dp),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    }
}

/** A screen opened from a list: top bar with its title and back button, then a padded list. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DetailScreen(
    title: @Composable () -> Unit,
    backLabel: @Composable RowScope.() -> Unit,
    onBack: () -> Unit,
    content: LazyListScope.() -> Unit
) {
    // The back button's label comes from the caller and onBack runs on tap.
    Scaffold(
        topBar = { TopAppBar(title = title, navigationIcon = { TextButton(onClick = onBack, content = backLabel) }) }
    ) { padding ->
        LazyColumn(
            Modifier.fillMaxSize().background(appBackground()).padding(padding),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            content = content
        )
    }
}

/** The search field over a tab's list. */
@Composable
fun SearchField(
    query: String,
    onQueryChange: (String) -> Unit,
    placeholder: @Composable () -> Unit,
    icon: @Composable () -> Unit
) {
    // singleLine stops the Enter key from adding a line break, so the field stays one row high.
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp),
        placeholder = placeholder,
        leadingIcon = icon,
        singleLine = true
    )
}

/** Hands a link to whichever app shows it: browser, dialer, mail or maps. */
fun Context.openUri(action: String, uri: String) {
    // If no app handles the intent, startActivity throws ActivityNotFoundException, and nothing
    // here catches it.
    startActivity(Intent(action, Uri.parse(uri)))
}
