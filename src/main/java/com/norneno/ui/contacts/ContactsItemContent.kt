/*
 * Adds one clickable row per contact to the caller's lazy list, each followed by a divider. A tap
 * navigates to the detail route built from that contact's id.
 */
package com.norneno.ui.contacts

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.norneno.data.model.Contact
import com.norneno.ui.navigation.Screen

// One list row per contact; tapping a row opens its detail screen.
internal fun LazyListScope.contactItems(contacts: List<Contact>, navController: NavController) {
    items(contacts) { contact ->
        ContactListItem(contact) {
            // With default options, each tap pushes another detail destination onto the back
            // stack.
            navController.navigate(Screen.ContactDetail.createRoute(contact.id))
        }
        // The divider is inset 16 dp on both sides and also follows the last row.
        HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
    }
}
