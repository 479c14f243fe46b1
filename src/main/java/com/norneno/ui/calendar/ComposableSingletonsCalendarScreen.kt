/*
 * Holds the calendar screen's fixed texts, icons and one menu, each created once as a lambda
 * stored in a val. CalendarScreen passes these same instances to buttons, chips and menu items, so
 * recomposition never swaps in new lambdas.
 */
package com.norneno.ui.calendar

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * Each lambda is created once when the object initializes and is then shared by every caller.
 */
object ComposableSingletonsCalendarScreen {

    /**
     * The content description is the only label screen readers get for this icon button.
     */
    val exportIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Share, contentDescription = "Exportieren")
    }

    /**
     * The body reads sendPdfText and sendCsvText only when composed, after initialization, so
     * referring to later properties works.
     */
    val topBarActions: @Composable RowScope.() -> Unit = {
        var menuExpanded by remember { mutableStateOf(false) }
        IconButton(onClick = { menuExpanded = true }) {
            exportIcon()
        }
        DropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false }
        ) {
            DropdownMenuItem(
                text = sendPdfText,
                onClick = { menuExpanded = false }
            )
            DropdownMenuItem(
                text = sendCsvText,
                onClick = { menuExpanded = false }
            )
        }
    }

    /**
     * The single-character arrows serve as the labels of the previous and next TextButtons.
     */
    val prevArrow: @Composable RowScope.() -> Unit = {
        Text("‹")
    }

    val nextArrow: @Composable RowScope.() -> Unit = {
        Text("›")
    }

    val sendPdfText: @Composable () -> Unit = {
        Text("Als PDF senden")
    }

    val sendCsvText: @Composable () -> Unit = {
        Text("Als CSV senden")
    }

    /**
     * Used both as the place button's label when no place is chosen and as the first menu item.
     */
    val allLocationsText: @Composable () -> Unit = {
        Text("Alle Orte")
    }

}
