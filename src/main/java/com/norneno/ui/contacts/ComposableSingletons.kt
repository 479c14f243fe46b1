/*
 * Holds fixed composable lambdas (texts, icons and spacers) as fields of one object, so each
 * lambda is created once and can be passed as slot content wherever the matching scope is
 * available. The receiver type decides where a field fits: RowScope lambdas go into row-based
 * slots such as button content, and LazyItemScope lambdas are meant to be emitted as items of a
 * lazy list.
 */
package com.norneno.ui.contacts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Static composable content shared by the contacts screens.
internal object ComposableSingletons {
    val searchPlaceholder: @Composable () -> Unit = {
        Text("Kontakt suchen \u2026")
    }

    val searchIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Search, contentDescription = null)
    }

    val detailTitle: @Composable () -> Unit = {
        Text("Kontakt")
    }

    val backButtonLabel: @Composable RowScope.() -> Unit = {
        Text("\u2039 Zur\u00fcck")
    }

    /**
     * Adds an 8 dp gap as a list item above the rows.
     */
    val listTopSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(8.dp))
    }

    val callButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Anrufen")
    }

    val emailButtonLabel: @Composable RowScope.() -> Unit = {
        Text("E-Mail")
    }

    /**
     * The 16 dp icon and the 4 dp spacer keep the icon small and set apart from the label.
     */
    val websiteButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Language, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("Website besuchen")
    }

    /**
     * Adds 24 dp of space below the last row.
     */
    val listBottomSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(24.dp))
    }
}
