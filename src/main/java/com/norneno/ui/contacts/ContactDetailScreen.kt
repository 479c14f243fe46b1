/*
 * Shows one contact on the shared detail frame. A row is added only for each field the contact
 * has, and a button only for each phone number, email address or website that is present. Each
 * button builds a URI and passes it to openUri, which hands it to whichever app handles that
 * action.
 */
package com.norneno.ui.contacts

import android.content.Intent
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.norneno.data.model.Contact
import com.norneno.ui.common.DetailScreen
import com.norneno.ui.common.openUri

/** A contact: name, role, notes and tags, with a button for each way to reach them. */
@Composable
fun ContactDetailScreen(contact: Contact, onBack: () -> Unit) {
    val context = LocalContext.current
    // The fixed labels come from ComposableSingletons, so the same instances are passed on every
    // recomposition.
    DetailScreen(ComposableSingletons.detailTitle, ComposableSingletons.backButtonLabel, onBack) {
        item { Text(contact.name, style = MaterialTheme.typography.titleLarge) }
        // A null role or notes adds no row, so no blank gap appears.
        contact.role?.let { item { Text(it, style = MaterialTheme.typography.titleSmall) } }
        contact.notes?.let { item { Text(it) } }
        // Gson leaves a list that the JSON lacks null, whatever the type says.
        val tags = contact.tags.orEmpty()
        // Tags are joined by spaces, each with a # prefix, giving "#jugend #musik".
        if (tags.isNotEmpty()) item { Text(tags.joinToString(" ") { "#$it" }) }
        contact.phone?.let { phone ->
            item {
                Button(
                    onClick = { context.openUri(Intent.ACTION_DIAL, "tel:$phone") },
                    content = ComposableSingletons.callButtonLabel
                )
            }
        }
        contact.email?.let { email ->
            item {
                Button(
                    onClick = { context.openUri(Intent.ACTION_SENDTO, "mailto:$email") },
                    content = ComposableSingletons.emailButtonLabel
                )
            }
        }
        contact.website?.let { url ->
            item {
                OutlinedButton(
                    onClick = { context.openUri(Intent.ACTION_VIEW, url) },
                    content = ComposableSingletons.websiteButtonContent
                )
            }
        }
    }
}
