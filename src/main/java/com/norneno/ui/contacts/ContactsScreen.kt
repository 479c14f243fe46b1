/*
 * Lists the region's contacts under a search field. Typing calls setSearchQuery, and the list
 * shows state.filteredContacts for the new query. A tap on a row goes through navController to the
 * contact's detail screen.
 */
package com.norneno.ui.contacts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norneno.data.model.Contact
import com.norneno.ui.common.SearchField
import com.norneno.ui.common.TabScreen

/** The region's contacts by name, with a search over name and role; a tap opens the contact. */
@Composable
fun ContactsScreen(viewModel: ContactsViewModel, navController: NavController) {
    val state by viewModel.uiState.collectAsState()
    TabScreen(
        state.regionName, state.isLoading, state.error, state.lastUpdated,
        header = { SearchField(state.searchQuery, viewModel::setSearchQuery, ComposableSingletons.searchPlaceholder, ComposableSingletons.searchIcon) }
    ) {
        // Spacer items pad the list's top and bottom inside the scroll area.
        item(content = ComposableSingletons.listTopSpacer)
        contactItems(state.filteredContacts, navController)
        item(content = ComposableSingletons.listBottomSpacer)
    }
}

/** One row of the contacts list: the name, with the role under it. */
@Composable
fun ContactListItem(contact: Contact, onClick: () -> Unit) {
    // The whole row is clickable, with padding inside the click area, so the ripple covers the
    // full width.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp, 12.dp)) {
        Text(contact.name, style = MaterialTheme.typography.titleMedium)
        contact.role?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
    }
}
