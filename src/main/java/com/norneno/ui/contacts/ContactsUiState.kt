package com.norneno.ui.contacts

import com.norneno.data.model.Contact
import java.util.Date

data class ContactsUiState(
    val contacts: List<Contact> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val lastUpdated: Date? = null,
    val regionName: String = "NorneNo",
    val searchQuery: String = ""
) {
    /**
     * Recomputed on every read. A blank query keeps all contacts; otherwise the untrimmed query
     * must appear in name or role, ignoring case.
     */
    val filteredContacts: List<Contact>
        get() = if (searchQuery.isBlank()) {
            contacts
        } else {
            contacts.filter {
                it.name.contains(searchQuery, ignoreCase = true) ||
                    it.role?.contains(searchQuery, ignoreCase = true) == true
            }
        }
}
