/*
 * Holds fixed composable lambdas for the event detail screen's title, labels, button contents and
 * poster placeholders. Each is a property of a singleton object, so every caller shares one
 * instance instead of building a new lambda. RowScope receivers fit the content slots of Row-based
 * buttons, and the SubcomposeAsyncImageScope receivers fit Coil's loading and error slots.
 */
package com.norneno.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImageScope

object ComposableSingletonsEventDetailScreen {

    val detailsTitle: @Composable () -> Unit = {
        Text("Details")
    }

    /**
     * The "‹" character is part of the text itself, not a separate icon.
     */
    val backButtonLabel: @Composable RowScope.() -> Unit = {
        Text("‹ Zurück")
    }

    /**
     * This icon shows no visible text, so contentDescription is what screen readers announce.
     */
    val shareIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Share, contentDescription = "Teilen")
    }

    val calendarLabel: @Composable () -> Unit = {
        Text("Kalender")
    }

    val posterLabel: @Composable () -> Unit = {
        Text("Plakat")
    }

    /**
     * The description is null because the following Text already names the action; the 16 dp icon
     * and 4 dp gap keep it compact.
     */
    val addToCalendarButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.CalendarMonth, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("In Kalender")
    }

    val shareButtonContent: @Composable RowScope.() -> Unit = {
        Icon(Icons.Default.Share, contentDescription = null, modifier = Modifier.size(16.dp))
        Spacer(Modifier.width(4.dp))
        Text("Teilen")
    }

    /**
     * The Loading state argument is ignored, so only an indeterminate spinner shows.
     */
    val loadingPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit = {
        CircularProgressIndicator()
    }

    /**
     * Alpha 0.5 dims the theme's onSurface color so the failure note reads as secondary.
     */
    val errorPlaceholder: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit = {
        Text(
            "Plakat konnte nicht geladen werden.",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
        )
    }

    val okButtonText: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    val closeButtonText: @Composable RowScope.() -> Unit = {
        Text("Schließen")
    }

}
