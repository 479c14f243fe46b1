/*
 * Holds fixed composable lambdas for an info screen: the text of a clear-cache confirmation dialog
 * and its buttons, list rows for two legal pages, a version headline, and section headers plus a
 * notice card for a lazy list. Nothing here keeps state; callers pass these values into slot
 * parameters and decide when they run. The receiver types tie each lambda to the slot it fits: Row
 * for button labels, Column for card content, lazy item scope for list entries. Some lambdas build
 * on others, so the item and card values depend on the headline, chevron and content values.
 */
package com.norneno.ui.info

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * As an object, each lambda is created once, and the same instance is handed out on every use.
 */
internal object ComposableSingletonsInfoScreen {
    internal val clearCacheDialogText: @Composable () -> Unit = {
        Text(text = "Gespeicherte Daten für Termine, News, Orte und Kontakte werden gelöscht.")
    }

    /**
     * The RowScope receiver matches the content slot of Material3 buttons, so this can be passed
     * straight in as a button's content.
     */
    internal val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Abbrechen")
    }

    /**
     * The theme's error color is read when the label composes, so it follows the active color
     * scheme.
     */
    internal val clearCacheButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = "Cache leeren",
            color = MaterialTheme.colorScheme.error,
        )
    }

    internal val clearCacheDialogTitle: @Composable () -> Unit = {
        Text(text = "Lokalen Cache wirklich leeren?")
    }

    internal val impressumChevron: @Composable () -> Unit = {
        Text(text = "›")
    }

    internal val impressumHeadline: @Composable () -> Unit = {
        Text(text = "Impressum")
    }

    /**
     * The headline and chevron properties are read only when this lambda runs, not when it is
     * built.
     */
    internal val impressumItem: @Composable () -> Unit = {
        ListItem(headlineContent = impressumHeadline, trailingContent = impressumChevron)
    }

    internal val datenschutzChevron: @Composable () -> Unit = {
        Text(text = "›")
    }

    internal val datenschutzHeadline: @Composable () -> Unit = {
        Text(text = "Datenschutz")
    }

    internal val datenschutzItem: @Composable () -> Unit = {
        ListItem(headlineContent = datenschutzHeadline, trailingContent = datenschutzChevron)
    }

    /**
     * Only the label is defined here; the version value itself must come from the caller.
     */
    internal val versionHeadline: @Composable () -> Unit = {
        Text(text = "Version")
    }

    /**
     * The three section headers share this padding and style, so a change here should also be made
     * in legalHeader and appHeader.
     */
    internal val noticeHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Hinweis",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
    }

    /**
     * The onSurface color at alpha 0.5 dims the notice next to the regular list text.
     */
    internal val noticeCardContent: @Composable ColumnScope.() -> Unit = {
        Text(
            text = "Diese App befindet sich aktuell in einer geschlossenen Testphase und ist kein offizielles Angebot der Beispielgemeinde Nordstadt oder der Mustergemeinde Südtal.",
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            style = MaterialTheme.typography.bodySmall,
        )
    }

    /**
     * The Spacer sits in the same lazy item after the card, adding a 24dp gap below it.
     */
    internal val noticeCard: @Composable LazyItemScope.() -> Unit = {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 0.dp), content = noticeCardContent
        )
        Spacer(modifier = Modifier.height(24.dp))
    }

    internal val legalHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "Rechtliches",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
    }

    internal val appHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = "App",
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
