/*
 * Shows the news tab. It collects NewsViewModel's state and passes its title, loading flag, error
 * and timestamp to TabScreen. The list has one clickable column per item, each with a title, an
 * optional date and a summary. A tap hands the item's link to openUri with ACTION_VIEW, so another
 * app can show it.
 */
package com.norneno.ui.news

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.norneno.ui.common.TabScreen
import com.norneno.ui.common.openUri
import java.text.SimpleDateFormat
import java.util.Locale

/** The region's news, newest first; a tap opens the item's link. */
@Composable
fun NewsScreen(viewModel: NewsViewModel) {
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // Remembered, so one formatter serves every row of this screen. A post at 14:05 on 3 March
    // 2026 shows as 03.03.2026 14:05.
    val dateFormat = remember { SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.GERMAN) }

    TabScreen(state.regionName, state.isLoading, state.error, state.lastUpdated) {
        items(state.items) { item ->
            Column(
                Modifier.fillMaxWidth()
                    .clickable { context.openUri(Intent.ACTION_VIEW, item.link) }
                    .padding(16.dp, 12.dp)
            ) {
                Text(item.title, style = MaterialTheme.typography.titleMedium)
                // Items without a date get no date line at all, not an empty one.
                item.date?.let { Text(dateFormat.format(it), style = MaterialTheme.typography.labelSmall) }
                // Capped at three lines so a long summary doesn't stretch its row.
                Text(item.summary, style = MaterialTheme.typography.bodyMedium, maxLines = 3)
            }
            // A divider after every item, the last one included, inset to the rows' horizontal
            // padding.
            HorizontalDivider(Modifier.padding(horizontal = 16.dp))
        }
    }
}
